package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdazo.f3.android.util.AsyncImageLoader;

/**
 * 圈子图片异步加载: like {@link AsyncImageLoader}, and the callback also gets the ImageView.
 */
public class SNSAsyncImageLoader {

	/** 圈子头像的解码尺寸 */
	private static final int SIZE = 220;

	private Context context;

	private AsyncImageLoader loader = new AsyncImageLoader(SIZE, SIZE);

	/**
	 * 图片回调，在主线程调用；加载失败时 imageBitmap 为 null
	 */
	public interface ImageCallback {
		void imageLoaded(ImageView imageView, Bitmap imageBitmap);
	}

	public SNSAsyncImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns the cached bitmap at once; otherwise returns null and calls back later, unless the
	 * view's tag has been set to another url meanwhile.
	 */
	public Bitmap loadData(final ImageView imageView, final String url, final ImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return loader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				Object tag = imageView.getTag();
				if (tag != null && !url.equals(tag)) {
					return;
				}
				if (callback != null) {
					callback.imageLoaded(imageView, bitmap);
				}
			}
		});
	}
}
