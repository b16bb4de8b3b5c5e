package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evdazo.f3.android.util.base.LogUtil;

/**
 * 放 PhotoView 的 ViewPager。双指缩放时 ViewPager 的 onInterceptTouchEvent 会因为手指序号变化抛
 * IllegalArgumentException（pointerIndex out of range），这里吞掉它，当作不拦截。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtil.d(HackyViewPager.class, "onInterceptTouchEvent: " + e);
			return false;
		}
	}
}
