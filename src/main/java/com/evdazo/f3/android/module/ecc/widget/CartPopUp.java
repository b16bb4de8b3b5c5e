/*
 * A bottom cart panel that expands or collapses over 200 ms each time the cart button is tapped or
 * closeDrawer is called. onFinishInflate finds the cart button, price text and list by id and then
 * runs init to work out the sizes, so those ids must exist in the inflated layout. ScrollRunnable
 * holds the open state. Posted every 16 ms, it moves the panel and list height between 60dp and
 * three fifths of the screen while the price margin moves the other way. The listener hears the
 * new state when an animation starts.
 */
package com.evdazo.f3.android.module.ecc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.util.ScreenUtils;
import com.evdazo.f3.ec608978.android.R;

public class CartPopUp extends RelativeLayout implements View.OnClickListener {

    public interface OnDrawerStateChanged {
        public void onChanged(boolean isOpen);
    }

    private View mCartView;
    private View mPriceView;
    private View mContentView;
    private int mMaxHeight;
    private int mMinHeight;
    private int mPriceMaxMarginLeft;
    private int mPriceMinMarginLeft;
    
    private OnDrawerStateChanged mOnChangedListener;

    public void setOnChangedListener(OnDrawerStateChanged onChangedListener) {
        mOnChangedListener = onChangedListener;
    }

    public CartPopUp(Context context) {
        super(context);
    }

    public CartPopUp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartPopUp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {
        // The open height is three fifths of the screen: a 1920 px screen gives 1920*3/5 = 1152
        // px.
        mMaxHeight = ScreenUtils.getScreenHeight(getContext()) * 3 / 5;
        mMinHeight = ScreenUtils.dip2px(getContext(), 60);
        // The price view's margin from the layout is the closed-state margin, and it shrinks to
        // 10dp while the panel is open. mPriceView must already be found when init runs.
        mPriceMaxMarginLeft = ((LayoutParams)mPriceView.getLayoutParams()).leftMargin;
        mPriceMinMarginLeft = ScreenUtils.dip2px(getContext(), 10);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The runnable is created before the click listener is set, because both onClick and
        // closeDrawer call start on it.
        mScrollRunnable = new ScrollRunnable();
        mCartView = findViewById(R.id.cart_btn);
        mPriceView = findViewById(R.id.total_money_tv);
        mContentView = findViewById(R.id.cart_list_lv);
        mCartView.setOnClickListener(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cart_btn:
            mScrollRunnable.start();
            break;
        default:
            break;
        }
    }

    public void closeDrawer() {
        mScrollRunnable.start();
    }
    
    private ScrollRunnable mScrollRunnable;

    private class ScrollRunnable implements Runnable {
        private static final long DELAY_TIME = 16;
        /**
         * True while no animation is running. start does nothing unless this is true, so taps
         * during the 200 ms are ignored.
         */
        boolean mIsFinish = true;
        long mStartTime;
        long mPeriodTime;
        private boolean mIsDrawerOpen = false;

        @Override
        public void run() {
            // Progress comes from elapsed time, so a late frame still lands on the right height.
            long spaceTime = System.currentTimeMillis() - mStartTime;
            long targetHeight;
            long targetMargin;
            if (mIsDrawerOpen) {
                // Once the period has passed, the view snaps to the closed end values and flips
                // the state, which stops further posts.
                if (spaceTime > mPeriodTime) {
                    targetHeight = mMinHeight;
                    targetMargin = mPriceMaxMarginLeft;
                    mIsDrawerOpen = false;
                    mIsFinish = true;
                } else {
                    // Linear interpolation: with 1152 px open, 180 px closed and 100 of 200 ms
                    // elapsed, passHeight is 100*972/200 = 486, so the height is 666 px.
                    long passHeight = spaceTime * (mMaxHeight - mMinHeight) / mPeriodTime;
                    targetHeight = mMaxHeight - passHeight;
                    long passMargin = spaceTime * (mPriceMaxMarginLeft - mPriceMinMarginLeft) / mPeriodTime;
                    targetMargin = mPriceMinMarginLeft + passMargin;
                }
            } else {
                if (spaceTime > mPeriodTime) {
                    targetHeight = mMaxHeight;
                    targetMargin = mPriceMinMarginLeft;
                    mIsFinish = true;
                    mIsDrawerOpen = true;
                } else {
                    long passHeight = spaceTime * (mMaxHeight - mMinHeight) / mPeriodTime;
                    targetHeight = mMinHeight + passHeight;
                    long passMargin = spaceTime * (mPriceMaxMarginLeft - mPriceMinMarginLeft) / mPeriodTime;
                    targetMargin = mPriceMaxMarginLeft - passMargin;
                }
            }
            // The list and this panel get the same height. This view's own layout params must also
            // be RelativeLayout params, or the cast fails.
            LayoutParams layoutParams = (LayoutParams) mContentView.getLayoutParams();
            layoutParams.height = (int) targetHeight;
            mContentView.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.height = (int) targetHeight;
            setLayoutParams(layoutParams);

            layoutParams = (LayoutParams)mPriceView.getLayoutParams();
            layoutParams.leftMargin = (int)targetMargin;
            mPriceView.setLayoutParams(layoutParams);
            
            invalidate();
            // Reposts only while unfinished; the final frame has already set mIsFinish.
            if (!mIsFinish) {
                postDelayed(this, DELAY_TIME);
            }
        }

        void start() {
            if (mIsFinish) {
                mIsFinish = false;
                // Each run lasts 200 ms, and the first frame comes one 16 ms delay after the call.
                mPeriodTime = 200;
                mStartTime = System.currentTimeMillis();
                postDelayed(this, DELAY_TIME);
                if (mOnChangedListener != null) {
                    // Reports the state being moved to, the opposite of mIsDrawerOpen, before run
                    // flips it.
                    mOnChangedListener.onChanged(!mIsDrawerOpen);
                }
            }
        }
    }
}
