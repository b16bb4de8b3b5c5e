package com.evdazo.f3.android.corea.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.ec608978.android.R;

public class SettingAboutUI extends UI {
	public static final String ABOUT_URL = "aboutUrl";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_setting_about);
		super.onCreate(savedInstanceState);
		tbSetBarTitleText(R.string.about);
		TextView versionTv = (TextView) findViewById(R.id.about_version_tv);
		versionTv.setText(getString(R.string.Global_AppName) + " v" + Engine.getVersionName(this));

		String about = getIntent().getStringExtra(ABOUT_URL);
		// A missing extra becomes an empty string, so the checks below never see null.
		about = about == null ? "" : about.trim();
		mWebView = (WebView) findViewById(R.id.about_webview);
		if (about.startsWith("http://") || about.startsWith("https://")) {
			// Only the part before the first comma is loaded, trimmed; with no comma the whole
			// value is used.
			int comma = about.indexOf(',');
			String url = comma > 0 ? about.substring(0, comma).trim() : about;
			findViewById(R.id.about_text_sv).setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.loadUrl(url);
		} else {
			TextView textTv = (TextView) findViewById(R.id.about_text_tv);
			textTv.setText(TextUtils.isEmpty(about) ? "暂无介绍" : about);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through web history only while the page is visible and has an earlier entry;
		// otherwise the screen closes.
		if (mWebView != null && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
