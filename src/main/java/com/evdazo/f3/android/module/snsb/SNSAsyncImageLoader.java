package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdazo.f3.android.util.AsyncImageLoader;

/**
 * Loads images at 220 by 220 through AsyncImageLoader and passes each bitmap, with its ImageView,
 * to the caller's callback.
 */
public class SNSAsyncImageLoader {
	private static final int SIZE = 220;

	private Context context;

	private AsyncImageLoader loader = new AsyncImageLoader(SIZE, SIZE);

	public interface ImageCallback {
		void imageLoaded(ImageView imageView, Bitmap imageBitmap);
	}

	public SNSAsyncImageLoader(Context context) {
		this.context = context;
	}

	public Bitmap loadData(final ImageView imageView, final String url, final ImageCallback callback) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return loader.loadDrawable(url, true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap) {
				Object tag = imageView.getTag();
				// A view whose tag now names another URL has been reused, so the late bitmap is
				// dropped. An untagged view always receives it.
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
