/*
 * Adds pinch zoom, drag, double-tap zoom and single-tap reporting to an ImageView by driving its
 * image matrix. mBaseMatrix fits the drawable centered in the view, mSuppMatrix holds the user's
 * zoom and pan, and mDrawMatrix is their product sent to the view. Every change to mSuppMatrix
 * goes through checkAndDisplayMatrix, which first pulls the image back inside the view and records
 * in mScrollEdge which horizontal edge it touches. onTouch feeds both gesture detectors, and
 * onScroll uses mScrollEdge to hand the gesture back to the parent when dragging past an edge.
 */
package com.evdazo.f3.android.util.udview.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
	/**
	 * Scales are relative to the fitted size, since getScale reads mSuppMatrix alone.
	 */
	public static final float MIN_SCALE = 1.0f;
	public static final float MID_SCALE = 1.75f;
	public static final float MAX_SCALE = 3.0f;

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mMatrixValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	private OnViewTapListener mViewTapListener;
	private int mScrollEdge = EDGE_BOTH;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				float scale = getScale();

				// Zooming in is allowed below MAX_SCALE and zooming out above 0.75; going under
				// 1.0 is permitted mid-pinch and undone in onTouch when the finger lifts.
				if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE * 0.75f || factor > 1f)) {
					mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// No panning happens during a pinch, so the focus point of the scale is not moved
				// as well.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				checkAndDisplayMatrix();

				ViewParent parent = mImageView.getParent();
				// distanceX is the previous minus the current position, so at the left edge a
				// value of -1 or less means the finger moves right; the parent may then take the
				// gesture, as it may whenever the image fits the width.
				if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && distanceX <= -1f)
						|| (mScrollEdge == EDGE_RIGHT && distanceX >= 1f))) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target;
				// The 0.01 margin absorbs float drift: a scale of 1.7499 still counts as MID and
				// moves on to MAX.
				if (scale < MID_SCALE - 0.01f) {
					target = MID_SCALE;
				} else if (scale < MAX_SCALE - 0.01f) {
					target = MAX_SCALE;
				} else {
					target = MIN_SCALE;
				}
				setScale(target, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void setScale(float scale, float focalX, float focalY) {
		// Example: at scale 1.75 a target of 3 gives factor 3 / 1.75 ≈ 1.714, applied around the
		// focal point.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		checkAndDisplayMatrix();
	}

	/**
	 * Both matrices are reset, so any zoom and pan is lost; without a drawable of positive size or
	 * a measured view, the base matrix stays identity.
	 */
	public void update() {
		Drawable drawable = mImageView.getDrawable();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplayMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false without a drawable lets the touch go to other handlers.
		if (mImageView.getDrawable() == null) {
			return false;
		}
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		ViewParent parent = v.getParent();
		if (action == MotionEvent.ACTION_DOWN) {
			if (parent != null) {
				// The parent is kept from intercepting from the start of the gesture; onScroll
				// releases it at an edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// A pinch that ended below 1.0 is restored to MIN_SCALE around the image's center.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
			RectF rect = getDisplayRect();
			if (rect != null) {
				setScale(MIN_SCALE, rect.centerX(), rect.centerY());
			}
		}
		return true;
	}

	private void checkAndDisplayMatrix() {
		checkMatrixBounds();
		// Base first, then the user's changes, so zoom and pan act in view coordinates on the
		// fitted image.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float height = rect.height();
		float width = rect.width();
		float deltaX = 0;
		float deltaY = 0;
		int viewHeight = getViewHeight();
		int viewWidth = getViewWidth();

		// Along each axis a smaller image is centered and a larger one has any gap at an edge
		// closed. Example: view height 1000 and image height 600 with top 100 give deltaY = 200 -
		// 100 = 100.
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else if (rect.left >= -0.5f) {
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth + 0.5f) {
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}

	private RectF getDisplayRect() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private int getViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}
}
