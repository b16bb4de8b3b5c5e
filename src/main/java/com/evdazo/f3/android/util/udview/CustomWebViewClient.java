/*
 * Intercepts link navigation in a WebView. Image links open in the app's image viewer, and other
 * http and https links go to an external activity via ACTION_VIEW. Any other scheme, or an empty
 * URL, is left for the WebView to load itself.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CustomWebViewClient extends WebViewClient {
	private static final String TAG = "CustomWebViewClient";

	private static final String[] IMAGE_SUFFIXES = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private Context context;

	public CustomWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		if (isImageUrl(url)) {
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(url);
			// The viewer gets a one-element list and starts at index 0.
			Engine.viewImage(context, urls, 0);
			return true;
		}
		String lower = url.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// A context that is not an activity needs NEW_TASK to start an activity.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.w(TAG, "no browser for " + url);
			}
			// Returns true even when no app handled the link, so the WebView does not load it
			// either.
			return true;
		}
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return shouldOverrideUrlLoading(view, request.getUrl().toString());
	}

	/**
	 * Only http and https URLs qualify. Any URL containing "fileid=" counts as an image. Otherwise
	 * the query is cut off and the path suffix is checked case-insensitively, so a path ending
	 * ".PNG?w=1" matches ".png".
	 */
	static boolean isImageUrl(String url) {
		String lower = url.toLowerCase(Locale.US);
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return false;
		}
		if (lower.contains("fileid=")) {
			return true;
		}
		String path = lower;
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		for (String suffix : IMAGE_SUFFIXES) {
			if (path.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}
