/*
 * Shows a web page in this screen. It sets the bar title from the intent's "title" extra, using an
 * empty title when that is missing, enables JavaScript and loads the "url" extra before the base
 * setup runs.
 */
package com.evdazo.f3.android.corea.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.ec608978.android.R;

public class WebViewUI extends UI {
    @Override
    public void initUIResource() {
        setContentView(R.layout.framework_webview);
        String title = getIntent().getStringExtra("title");
        tbSetBarTitleText(title == null ? "" : title);
        WebView webView = (WebView) findViewById(R.id.tt_view_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
        super.initUIResource();
    }
}
