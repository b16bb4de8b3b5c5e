/*
 * An ImageView whose zoom, pan and tap handling are delegated to a PhotoViewAttacher; every change
 * of image or size calls update so the attacher refits the new content.
 */
package com.evdazo.f3.android.util.udview.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher's constructor switches this view to MATRIX scale type while mAttacher is
		// still null, so that call reaches ImageView.
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public ScaleType getScaleType() {
		return mAttacher != null ? ScaleType.FIT_CENTER : super.getScaleType();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Once the attacher exists, scale type changes are dropped and getScaleType reports
		// FIT_CENTER, the fit the base matrix uses.
		if (mAttacher == null) {
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The null check covers calls made while mAttacher is still unassigned, as during the
		// superclass constructor.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}
}
