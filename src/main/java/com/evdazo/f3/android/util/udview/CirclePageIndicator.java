/*
 * Draws a row of filled dots, one per page, with the current page in opaque white and the rest in
 * translucent white. The count comes from setItemCount when set, otherwise from the linked pager's
 * adapter. The pager moves the highlighted dot through onPageSelected, and setCurrentItem can move
 * the pager the other way.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mGap;

	private ViewPager mViewPager;

	/**
	 * -1 means no fixed count, so getCount reads the adapter instead.
	 */
	private int mItemCount = -1;
	private int mCurrentItem;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 3.5f * density;
		mGap = 8 * density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(Color.parseColor("#88FFFFFF"));
		mPaintCurrent.setStyle(Paint.Style.FILL);
		mPaintCurrent.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		if (viewPager != null) {
			// setOnPageChangeListener replaces any listener already set on that pager.
			viewPager.setOnPageChangeListener(this);
			mCurrentItem = viewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	public void setItemCount(int count) {
		mItemCount = count;
		// Keeps the highlighted index inside the new count; a count of 0 sets it to 0.
		if (mCurrentItem >= getCount()) {
			mCurrentItem = Math.max(0, getCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int item) {
		mCurrentItem = item;
		// Only in-range indexes that differ from the pager's current item are forwarded, so an
		// out-of-range index moves only the highlight, possibly onto no dot.
		if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getCurrentItem() != item
				&& item >= 0 && item < mViewPager.getAdapter().getCount()) {
			mViewPager.setCurrentItem(item);
		}
		invalidate();
	}

	private int getCount() {
		if (mItemCount >= 0) {
			return mItemCount;
		}
		if (mViewPager != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null) {
				return adapter.getCount();
			}
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// At density 2 (radius 7 px, gap 16 px), four dots need 4*14 + 3*16 + 1 = 105 px plus
		// padding. The +1 covers the fraction the int cast drops.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mGap + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float total = count * 2 * mRadius + (count - 1) * mGap;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centres the dot row in the content area. When the view is narrower than the row, left
		// falls below the padding and the dots are clipped evenly on both sides.
		float left = getPaddingLeft() + (contentWidth - total) / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < count; i++) {
			// Dot i's centre is one radius in from left, plus i steps of one diameter and one gap.
			float cx = left + mRadius + i * (2 * mRadius + mGap);
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentItem ? mPaintCurrent : mPaintPage);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentItem = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
