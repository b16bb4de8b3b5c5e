package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 列表控件。列表头里的轮播图横向滑动时调用 setHeaderScolling(true)，这一次手势里列表不再拦截触摸，
 * 轮播图可以一直滑动；手指抬起后恢复。
 */
public class TTListView extends ListView {

	private boolean mHeaderScrolling;

	public TTListView(Context context) {
		super(context);
	}

	public TTListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TTListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 列表头正在横向滑动 */
	public void setHeaderScolling(boolean scrolling) {
		mHeaderScrolling = scrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mHeaderScrolling = false;
		}
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mHeaderScrolling = false;
			return intercept;
		}
		return intercept && !mHeaderScrolling;
	}
}
