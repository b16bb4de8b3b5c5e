/*
 * A WebView that applies one fixed set of settings in every constructor: UTF-8 default text,
 * images loaded, file access, no zoom, white background and a vertical scroll bar only.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TTWebView extends WebView {
	public TTWebView(Context context) {
		super(context);
		init();
	}

	public TTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TTWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// In the layout editor preview the settings are left untouched.
		if (isInEditMode()) {
			return;
		}
		WebSettings settings = getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);
		setBackgroundColor(Color.WHITE);
		setVerticalScrollBarEnabled(true);
		setHorizontalScrollBarEnabled(false);
	}
}
