/*
 * A ViewPager that advances one page every 4 s, wraps back to the first page, and reports taps on
 * the current page. schedule() is the single place that posts the step runnable, and it posts only
 * while the pager is attached, its window is visible and it has more than one page. Every change
 * to the adapter, attachment, visibility or touch calls schedule() again. A touch pauses stepping
 * until it ends.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class AutoScrollViewPager extends ViewPager {
	public static final int INTERVAL = 4000;

	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager source, int position);
	}

	private OnPageClickListener mOnPageClickListener;
	private boolean mAttached;
	private boolean mVisible = true;
	private boolean mTouching;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsClick;

	/**
	 * Each step moves forward with animation. From the last page it jumps to page 0 without
	 * animation; with 3 pages, item 2 goes to 0. It then re-posts itself through schedule(), which
	 * decides whether to continue.
	 */
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!mTouching && adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					setCurrentItem(0, false);
				} else {
					setCurrentItem(next, true);
				}
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		schedule();
	}

	private void schedule() {
		// Removing first keeps at most one step pending, so repeated calls restart the 4 s wait
		// instead of stacking steps.
		removeCallbacks(mScrollRunnable);
		PagerAdapter adapter = getAdapter();
		if (mAttached && mVisible && adapter != null && adapter.getCount() > 1) {
			postDelayed(mScrollRunnable, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is cleared before the callback is removed so nothing can re-post during detach.
		mAttached = false;
		removeCallbacks(mScrollRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == View.VISIBLE;
		schedule();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mIsClick = true;
			mDownX = ev.getX();
			mDownY = ev.getY();
			removeCallbacks(mScrollRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement beyond the touch slop on either axis turns the gesture into a swipe, not a
			// click.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsClick = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger rules out a click.
			mIsClick = false;
			break;
		case MotionEvent.ACTION_UP:
			mTouching = false;
			// A click reports the page shown at release, and only when the adapter has pages.
			if (mIsClick && mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
			schedule();
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			mIsClick = false;
			schedule();
			break;
		default:
			break;
		}
		// Tracking happens before the pager sees the event and never consumes it, so swiping still
		// works.
		return super.dispatchTouchEvent(ev);
	}
}
