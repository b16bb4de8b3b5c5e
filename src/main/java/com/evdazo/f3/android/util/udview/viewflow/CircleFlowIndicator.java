/*
 * Draws one dot per ViewFlow page, with a brighter dot that follows the scroll. ViewFlow calls
 * setViewFlow when attached, onScrolled on every scroll change and onSwitched after a page change.
 * These store the scroll, page width and position that onDraw turns into the active dot's offset.
 * The dot count is refreshed, and a new layout requested, only when it changes.
 */
package com.evdazo.f3.android.util.udview.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每页一个圆点，当前页的圆点随滑动移动。
 * 页数超过 {@link #MAX_DOTS}（例如无限循环的适配器）时不画圆点。
 */
public class CircleFlowIndicator extends View {
	private static final int MAX_DOTS = 20;

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mSpacing;

	private ViewFlow mViewFlow;
	private int mCurrentScroll = 0;
	private int mFlowWidth = 0;
	private int mCurrentPosition = 0;
	private int mDotCount = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		init();
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in dp: radius 3.5 and gap 6, so one dot step is 13 dp.
		mRadius = 3.5f * density;
		mSpacing = 6f * density;
		mPaintInactive.setStyle(Paint.Style.FILL);
		mPaintInactive.setColor(0x80FFFFFF);
		mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(0xFFFFFFFF);
	}

	/** ViewFlow.setFlowIndicator 时调用 */
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		mFlowWidth = view.getWidth();
		updateDotCount();
		invalidate();
	}

	/**
	 * ViewFlow 滚动时调用
	 * @param h 以适配器位置计的横向滚动量（位置 × 页宽）
	 */
	public void onScrolled(int h, int v, int oldh, int oldv) {
		mCurrentScroll = h;
		if (mViewFlow != null) {
			mFlowWidth = mViewFlow.getWidth();
		}
		invalidate();
	}

	/** ViewFlow 切换到新的一页时调用 */
	public void onSwitched(View view, int position) {
		mCurrentPosition = position;
		if (mViewFlow != null) {
			mFlowWidth = mViewFlow.getWidth();
			mCurrentScroll = position * mFlowWidth;
		}
		updateDotCount();
		invalidate();
	}

	private void updateDotCount() {
		int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
		// More than MAX_DOTS pages gives zero dots, which draws nothing and measures only the
		// padding and the dot height.
		int dots = count <= MAX_DOTS ? count : 0;
		if (dots != mDotCount) {
			mDotCount = dots;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		if (mDotCount > 0) {
			// Example at density 2: five dots of radius 7 with gaps of 12 take 70 + 48 = 118 px
			// plus padding.
			width += (int) Math.ceil(mDotCount * 2 * mRadius + (mDotCount - 1) * mSpacing);
		}
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A single page draws no dots.
		if (mDotCount <= 1) {
			return;
		}
		float step = 2 * mRadius + mSpacing;
		float left = getPaddingLeft() + mRadius;
		float cy = getPaddingTop() + mRadius;
		for (int i = 0; i < mDotCount; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, mPaintInactive);
		}
		float offset;
		if (mFlowWidth > 0) {
			// Scroll in pixels is converted to dot steps: with page width 1080, scroll 1620 and
			// step 26, the active dot sits 39 px right, halfway between dots 0 and 1.
			offset = (float) mCurrentScroll * step / mFlowWidth;
		} else {
			offset = mCurrentPosition * step;
		}
		// Clamped so overscroll never places the active dot outside the row.
		offset = Math.max(0, Math.min(offset, (mDotCount - 1) * step));
		canvas.drawCircle(left + offset, cy, mRadius, mPaintActive);
	}
}
