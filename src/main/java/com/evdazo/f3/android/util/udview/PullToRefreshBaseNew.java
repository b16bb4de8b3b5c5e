/*
 * A vertical container that wraps a view supplied by a subclass, with a pull-down header and a
 * pull-up footer. Negative top and bottom padding equal to the bar height place both bars just
 * outside the visible area. The whole layout is scrolled to show them: a negative scrollY reveals
 * the header and a positive one the footer. Touch handling moves through reset, pulling,
 * release-to-refresh and refreshing, calls the refresh listener on release, and stays in
 * refreshing until onRefreshComplete scrolls back to 0. Subclasses decide when their view is at an
 * edge through isReadyForPullDown and isReadyForPullUp.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBaseNew<T extends View> extends LinearLayout {
	/**
	 * Says which edges accept a pull; BOTH allows either one.
	 */
	public enum Mode {
		PULL_DOWN_TO_REFRESH,

		PULL_UP_TO_REFRESH,

		BOTH;

		boolean canPullDown() {
			return this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullUp() {
			return this == PULL_UP_TO_REFRESH || this == BOTH;
		}
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/**
	 * The layout moves half the finger distance: scroll = drag / 2.
	 */
	private static final float FRICTION = 2.0f;
	private static final int SCROLL_DURATION = 250;
	/**
	 * Height of both the header and the footer bars, and also the pull distance needed to arm a
	 * refresh.
	 */
	private static final int HEADER_HEIGHT_DP = 56;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private static final int DIRECTION_DOWN = 1;
	private static final int DIRECTION_UP = 2;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight;

	private Mode mMode = Mode.PULL_DOWN_TO_REFRESH;
	private boolean mPullToRefreshEnabled = true;
	private int mState = STATE_RESET;

	/**
	 * Which bar the current pull or refresh uses; it picks the layout that setState updates and
	 * the refresh callback that gets called.
	 */
	private int mDirection;

	private OnRefreshListener mOnRefreshListener;
	private OnRefreshListener2 mOnRefreshListener2;

	private final int mTouchSlop;
	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;

	/**
	 * The single running scroll animation, or null; starting a new one stops the old one first.
	 */
	private SmoothScrollRunnable mSmoothScrollRunnable;

	public PullToRefreshBaseNew(Context context) {
		this(context, null);
	}

	public PullToRefreshBaseNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开立即刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);

		// Index -1 appends, so the order is header, content, footer. The content has height 0 and
		// weight 1 so it fills the space that is left.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

		// The padded content height is the view height plus two bar heights, so once the bars take
		// theirs, the content gets exactly the visible height.
		setPadding(0, -mHeaderHeight, 0, -mHeaderHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		if (mode != null) {
			mMode = mode;
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener2 = listener;
	}

	public OnRefreshListener getOnRefreshListener() {
		return mOnRefreshListener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		mPullToRefreshEnabled = enabled;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the header in the refreshing state without calling any listener. The scroll animates
	 * only once the view has a height; before layout it jumps straight to the header position.
	 */
	public void setRefreshing(boolean doScroll) {
		mDirection = DIRECTION_DOWN;
		setState(STATE_REFRESHING);
		int target = -mHeaderHeight;
		if (doScroll && getHeight() > 0) {
			smoothScrollTo(target);
		} else {
			stopSmoothScroll();
			scrollTo(0, target);
		}
	}

	/**
	 * Ends either kind of refresh, clearing any drag and jumping to 0 without animation.
	 */
	public void onRefreshComplete() {
		mIsBeingDragged = false;
		setState(STATE_RESET);
		stopSmoothScroll();
		scrollTo(0, 0);
	}

	/**
	 * The active bar shows the text for the new state, and the other bar is reset to its pull
	 * text. mDirection must be set before this is called.
	 */
	private void setState(int state) {
		mState = state;
		LoadingLayout layout = mDirection == DIRECTION_UP ? mFooterLayout : mHeaderLayout;
		LoadingLayout other = mDirection == DIRECTION_UP ? mHeaderLayout : mFooterLayout;
		switch (state) {
		case STATE_PULLING:
			layout.showPull();
			break;
		case STATE_RELEASE_TO_REFRESH:
			layout.showRelease();
			break;
		case STATE_REFRESHING:
			layout.showRefreshing();
			break;
		default:
			layout.showPull();
			break;
		}
		other.showPull();
	}

	/**
	 * No new pull can start while pulling is disabled or while a refresh is showing.
	 */
	private boolean canStartPull() {
		return mPullToRefreshEnabled && mState != STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has begun, every later event is intercepted, so the child view stops
		// receiving it.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// dy is measured from the down point until a drag starts, because mLastMotionY is not
			// updated on moves that do not qualify.
			mInitialMotionY = mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			float dy = y - mLastMotionY;
			float dx = ev.getX() - mLastMotionX;

			// A drag needs vertical travel beyond the touch slop that also exceeds horizontal
			// travel, in a direction the mode allows, with the child at that edge.
			if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
				if (dy > 0 && mMode.canPullDown() && isReadyForPullDown()) {
					mDirection = DIRECTION_DOWN;
					mLastMotionY = y;
					mIsBeingDragged = true;
				} else if (dy < 0 && mMode.canPullUp() && isReadyForPullUp()) {
					mDirection = DIRECTION_UP;
					mLastMotionY = y;
					mIsBeingDragged = true;
				}
				if (mIsBeingDragged) {
					mInitialMotionY = y;
					stopSmoothScroll();
				}
			}
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			if (ev.getEdgeFlags() != 0) {
				return false;
			}
			// Accepting the down only when some pull is possible keeps the rest of the gesture
			// coming here; otherwise the event goes unhandled.
			if ((mMode.canPullDown() && isReadyForPullDown()) || (mMode.canPullUp() && isReadyForPullUp())) {
				mInitialMotionY = mLastMotionY = ev.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// If interception did not already start a drag, the direction is chosen here from the
			// travel since the down. Small moves are consumed until one passes the slop.
			if (!mIsBeingDragged) {
				float dy = ev.getY() - mInitialMotionY;
				if (dy > mTouchSlop && mMode.canPullDown() && isReadyForPullDown()) {
					mDirection = DIRECTION_DOWN;
				} else if (dy < -mTouchSlop && mMode.canPullUp() && isReadyForPullUp()) {
					mDirection = DIRECTION_UP;
				} else {
					return true;
				}
				mIsBeingDragged = true;
				mInitialMotionY = ev.getY();
			}
			mLastMotionY = ev.getY();
			pullEvent();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Only a real ACTION_UP past the threshold triggers a refresh; a cancel or a short
				// pull animates back to 0.
				if (mState == STATE_RELEASE_TO_REFRESH && action == MotionEvent.ACTION_UP) {
					startRefreshFromPull();
				} else {
					setState(STATE_RESET);
					smoothScrollTo(0);
				}
				return true;
			}
			return false;
		default:
			return mIsBeingDragged;
		}
	}

	/**
	 * Down pulls use min(...,0) and up pulls use max(...,0), so moving back past the start stops
	 * at 0 rather than revealing the other bar. At density 2 the bar is 112 px: a 150 px pull down
	 * scrolls to -75 and shows the pull text, while a 230 px pull scrolls to -115, past 112, and
	 * shows the release text.
	 */
	private void pullEvent() {
		int scroll;
		if (mDirection == DIRECTION_DOWN) {
			scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		} else {
			scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
		}
		scrollTo(0, scroll);
		// At zero scroll the state is left unchanged.
		if (scroll != 0) {
			setState(Math.abs(scroll) >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
		}
	}

	/**
	 * Keeps the active bar in view while refreshing. OnRefreshListener2 takes precedence. The
	 * single-method listener is called only for a pull down, so a pull up with only that listener
	 * set just shows the footer.
	 */
	private void startRefreshFromPull() {
		setState(STATE_REFRESHING);
		if (mDirection == DIRECTION_DOWN) {
			smoothScrollTo(-mHeaderHeight);
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullDownToRefresh();
			} else if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh();
			}
		} else {
			smoothScrollTo(mHeaderHeight);
			if (mOnRefreshListener2 != null) {
				mOnRefreshListener2.onPullUpToRefresh();
			}
		}
	}

	private void stopSmoothScroll() {
		if (mSmoothScrollRunnable != null) {
			mSmoothScrollRunnable.stop();
			mSmoothScrollRunnable = null;
		}
	}

	/**
	 * Skips the animation when the view is already at y.
	 */
	private void smoothScrollTo(int y) {
		stopSmoothScroll();
		if (getScrollY() != y) {
			mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
			post(mSmoothScrollRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the animation so it no longer posts to a detached view.
		stopSmoothScroll();
		super.onDetachedFromWindow();
	}

	/**
	 * Animates scrollY from mFrom to mTo over 250 ms with deceleration, re-posting itself about
	 * every 16 ms.
	 */
	private final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mFrom;
		private final int mTo;
		private long mStartTime = -1;
		private boolean mRunning = true;

		SmoothScrollRunnable(int from, int to) {
			mFrom = from;
			mTo = to;
		}

		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// The clock starts at the first frame, so any delay before the first run is not
			// counted.
			if (mStartTime == -1) {
				mStartTime = now;
			}
			float fraction = Math.min(1f, (now - mStartTime) / (float) SCROLL_DURATION);
			// With the decelerate curve 1-(1-t)^2, the halfway point from -112 to 0 gives -112 +
			// 0.75*112 = -28.
			int y = mFrom + Math.round((mTo - mFrom) * mInterpolator.getInterpolation(fraction));
			scrollTo(0, y);
			if (fraction < 1f) {
				postDelayed(this, 16);
			} else {
				mRunning = false;
			}
		}

		/**
		 * The flag stops a frame that is already running, and removeCallbacks drops the one that
		 * is queued.
		 */
		void stop() {
			mRunning = false;
			removeCallbacks(this);
		}
	}

	/**
	 * A bar with a small spinner and a status label; the spinner shows only in the refreshing
	 * state.
	 */
	private static final class LoadingLayout extends LinearLayout {
		private final ProgressBar mProgressBar;
		private final TextView mTextView;
		private final String mPullText;
		private final String mReleaseText;
		private final String mRefreshingText;

		LoadingLayout(Context context, String pullText, String releaseText, String refreshingText) {
			super(context);
			mPullText = pullText;
			mReleaseText = releaseText;
			mRefreshingText = refreshingText;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);

			float density = context.getResources().getDisplayMetrics().density;
			int size = (int) (20 * density + 0.5f);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(View.GONE);
			LinearLayout.LayoutParams pbParams = new LinearLayout.LayoutParams(size, size);
			pbParams.rightMargin = (int) (8 * density + 0.5f);
			addView(mProgressBar, pbParams);

			mTextView = new TextView(context);
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mTextView.setTextColor(Color.parseColor("#666666"));
			addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			showPull();
		}

		void showPull() {
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(mPullText);
		}

		void showRelease() {
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(mReleaseText);
		}

		void showRefreshing() {
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(mRefreshingText);
		}
	}
}
