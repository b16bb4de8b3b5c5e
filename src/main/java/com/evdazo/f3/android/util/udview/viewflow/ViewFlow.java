/*
 * A horizontal pager over an Adapter that keeps only a window of up to five page views as children
 * laid out one page width apart: the selected one and up to SIDE_BUFFER on each side. Touch drags
 * scroll the children, and a release snaps to a page through mScroller. When the snap finishes,
 * computeScroll calls postViewSwitched, which slides the window by one adapter position, reusing
 * the dropped view, and resets the scroll to the selected child. setSelection rebuilds the whole
 * window and also runs on every adapter change. After each switch the indicator, the caption
 * TextView and the item-selected listener are notified.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewFlow extends AdapterView<Adapter> {
	private static final int SIDE_BUFFER = 2;
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Index of the selected page within mLoadedViews, which matches its child index since views
	 * join the list and the children on the same side.
	 */
	private int mCurrentBufferIndex;
	/**
	 * Adapter position of the selected page; its difference from mCurrentBufferIndex converts
	 * child scroll into adapter scroll.
	 */
	private int mCurrentAdapterIndex;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mTouchSlop;
	private int mMaximumVelocity;
	/**
	 * Child index the scroll rests on; mNextScreen holds the snap target until the scroll
	 * finishes.
	 */
	private int mCurrentScreen;
	private int mNextScreen = INVALID_SCREEN;
	private int mLastScrollDirection;

	private Adapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private CircleFlowIndicator mIndicator;
	private TextView mTextView;
	private ScrollCallBack mScrollCallBack;

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		if (mIndicator != null) {
			mIndicator.setViewFlow(this);
		}
	}

	public void setText(TextView textView) {
		mTextView = textView;
		updateText();
	}

	public void setScollCallBack(ScrollCallBack scrollCallBack) {
		mScrollCallBack = scrollCallBack;
	}

	public int getViewsCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets the full width, so each child is one page.
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// Unless the height is exact, it comes from the tallest loaded child.
			height = Math.min(maxHeight, heightSize);
		} else {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Children sit one width apart, so page i starts at scrollX = i × width.
				child.layout(childLeft, 0, childLeft + width, b - t);
				childLeft += width;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			mScroller.forceFinished(true);
			// A width change would leave the scroll between pages, so it is rescaled to the
			// current page.
			scrollTo(mCurrentScreen * w, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running snap takes over at once as a scroll, stopping the
			// animation.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && startsHorizontalDrag(x, y)) {
				startScrolling(x);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		// The gesture is taken from the children only after it turns into a horizontal drag, so
		// taps still reach the pages.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST && startsHorizontalDrag(x, y)) {
				startScrolling(x);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				final int scrollX = getScrollX();
				// Scrolling is clamped to the loaded children: never left of 0 and never past the
				// last child's right edge.
				if (deltaX < 0) {
					if (scrollX > 0) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
				} else if (deltaX > 0) {
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - scrollX - getWidth();
					if (availableToScroll > 0) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A fling faster than 1000 px/s moves one page in its direction, and slower
				// releases snap to the nearest page; positive velocity means the finger moves
				// right, which shows the previous page.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}
		return true;
	}

	private boolean startsHorizontalDrag(float x, float y) {
		float dx = Math.abs(x - mLastMotionX);
		float dy = Math.abs(y - mLastMotionY);
		// A drag starts only beyond the touch slop and when it is more horizontal than vertical,
		// leaving vertical gestures to the parent.
		return dx > mTouchSlop && dx > dy;
	}

	private void startScrolling(float x) {
		mTouchState = TOUCH_STATE_SCROLLING;
		mLastMotionX = x;
		ViewParent parent = getParent();
		if (parent != null) {
			// Once paging starts, the parent may no longer intercept the rest of the gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		if (mScrollCallBack != null) {
			mScrollCallBack.doScollCallBack();
		}
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Example: adapter index 5 at buffer index 2 with width 1080 adds 3240, so a child
			// scroll of 2160 reaches the indicator as 5400, page 5.
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		if (screenWidth == 0) {
			return;
		}
		// Rounds to the nearest page: width 1000 and scrollX 1600 give 2100 / 1000 = 2.
		snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
	}

	private void snapToScreen(int whichScreen) {
		mLastScrollDirection = whichScreen - mCurrentScreen;
		if (!mScroller.isFinished()) {
			// While a snap is running, a new one is not started.
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		final int newX = whichScreen * getWidth();
		final int delta = newX - getScrollX();
		// The duration is 2 ms per pixel, so 500 px takes one second.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mLastScrollDirection);
		}
	}

	private void setVisibleView(int indexInBuffer) {
		mCurrentScreen = Math.max(0, Math.min(indexInBuffer, getChildCount() - 1));
		mScroller.forceFinished(true);
		// Forcing the scroller to finish and jumping puts the view exactly on the page, with no
		// animation.
		scrollTo(mCurrentScreen * getWidth(), 0);
		invalidate();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					// On any data change the window is rebuilt at the same position, which
					// setSelection clamps to the new count.
					setSelection(mCurrentAdapterIndex);
				}

				@Override
				public void onInvalidated() {
					setSelection(mCurrentAdapterIndex);
				}
			};
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at position 0.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	@Override
	public void setSelection(int position) {
		// Any pending snap is dropped because the children are about to be replaced.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		ArrayList<View> recycleViews = new ArrayList<View>();
		while (!mLoadedViews.isEmpty()) {
			View recycled = mLoadedViews.remove();
			recycleViews.add(recycled);
			// Old views are detached but kept, so makeAndAddView can hand them to the adapter as
			// convert views.
			detachViewFromParent(recycled);
		}
		int count = getViewsCount();
		// With an empty adapter, all old views are removed and both indices reset to 0.
		if (count == 0) {
			for (View view : recycleViews) {
				removeDetachedView(view, false);
			}
			mCurrentAdapterIndex = 0;
			mCurrentBufferIndex = 0;
			requestLayout();
			notifySwitched();
			return;
		}
		position = Math.max(0, Math.min(position, count - 1));
		View currentView = makeAndAddView(position, true, takeFirst(recycleViews));
		mLoadedViews.addLast(currentView);
		// Pages are added outward in pairs: position 0 of 10 loads 0, 1 and 2 and leaves the
		// current view at buffer index 0, while position 5 loads 3 to 7 with it at index 2.
		for (int offset = 1; offset <= SIDE_BUFFER; offset++) {
			int leftIndex = position - offset;
			int rightIndex = position + offset;
			if (leftIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(leftIndex, false, takeFirst(recycleViews)));
			}
			if (rightIndex < count) {
				mLoadedViews.addLast(makeAndAddView(rightIndex, true, takeFirst(recycleViews)));
			}
		}
		mCurrentBufferIndex = mLoadedViews.indexOf(currentView);
		mCurrentAdapterIndex = position;
		// Leftover views that were not reused are removed for good.
		for (View view : recycleViews) {
			removeDetachedView(view, false);
		}
		requestLayout();
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	private static View takeFirst(ArrayList<View> views) {
		return views.isEmpty() ? null : views.remove(0);
	}

	private void postViewSwitched(int direction) {
		// Zero means the snap returned to the same page, so the window stays as it is.
		if (direction == 0) {
			return;
		}
		int count = getViewsCount();
		View recycleView = null;
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			// Example moving forward from position 2 to 3 with 10 pages: the view for position 0
			// is dropped, the buffer index returns to 2, and position 5 is built in the dropped
			// view.
			if (mCurrentAdapterIndex > SIDE_BUFFER) {
				recycleView = mLoadedViews.removeFirst();
				detachViewFromParent(recycleView);
				mCurrentBufferIndex--;
			}
			int newBufferIndex = mCurrentAdapterIndex + SIDE_BUFFER;
			if (newBufferIndex < count) {
				mLoadedViews.addLast(makeAndAddView(newBufferIndex, true, recycleView));
				recycleView = null;
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			// Moving back, the last view is dropped only when more than SIDE_BUFFER pages lie
			// right of the new position, and adding a view in front shifts the buffer index up by
			// one.
			if (count - 1 - mCurrentAdapterIndex > SIDE_BUFFER) {
				recycleView = mLoadedViews.removeLast();
				detachViewFromParent(recycleView);
			}
			int newBufferIndex = mCurrentAdapterIndex - SIDE_BUFFER;
			if (newBufferIndex >= 0) {
				mLoadedViews.addFirst(makeAndAddView(newBufferIndex, false, recycleView));
				recycleView = null;
				mCurrentBufferIndex++;
			}
		}
		// A dropped view with no new page to fill, near the ends, is removed.
		if (recycleView != null) {
			removeDetachedView(recycleView, false);
		}
		requestLayout();
		setVisibleView(mCurrentBufferIndex);
		notifySwitched();
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View view = mAdapter.getView(position, convertView, this);
		if (view == null) {
			view = new View(getContext());
		}
		// Only a view the adapter returned unchanged is reattached; a convert view it did not use
		// is removed, since it is still a detached child.
		boolean recycled = convertView != null && view == convertView;
		if (convertView != null && !recycled) {
			removeDetachedView(convertView, false);
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		if (recycled) {
			// addToEnd picks the end or the front of the child list, matching the side of
			// mLoadedViews the view joins.
			attachViewToParent(view, addToEnd ? -1 : 0, params);
		} else {
			addViewInLayout(view, addToEnd ? -1 : 0, params, true);
		}
		return view;
	}

	private void notifySwitched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
		updateText();
		View selected = getSelectedView();
		// The listener is skipped when no page is loaded.
		if (getOnItemSelectedListener() != null && selected != null) {
			getOnItemSelectedListener().onItemSelected(this, selected, mCurrentAdapterIndex,
					mAdapter.getItemId(mCurrentAdapterIndex));
		}
	}

	private void updateText() {
		if (mTextView == null) {
			return;
		}
		CharSequence text = null;
		View selected = getSelectedView();
		if (selected != null) {
			// The caption prefers the page's content description, then an adapter item that is a
			// CharSequence, else an empty string.
			text = selected.getContentDescription();
		}
		if (text == null && mAdapter != null && mCurrentAdapterIndex < getViewsCount()) {
			Object item = mAdapter.getItem(mCurrentAdapterIndex);
			if (item instanceof CharSequence) {
				text = (CharSequence) item;
			}
		}
		mTextView.setText(text == null ? "" : text);
	}
}
