package com.evdazo.f3.android.util.udview.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大的 ImageView，缩放和触摸由 {@link PhotoViewAttacher} 处理。图片按 FIT_CENTER 显示。
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	/** 缩放由 PhotoViewAttacher 用矩阵完成，对外表现为 FIT_CENTER */
	@Override
	public ScaleType getScaleType() {
		return mAttacher != null ? ScaleType.FIT_CENTER : super.getScaleType();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// 父类构造时可能按 XML 设置；PhotoViewAttacher 创建后始终保持 MATRIX
		if (mAttacher == null) {
			super.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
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
