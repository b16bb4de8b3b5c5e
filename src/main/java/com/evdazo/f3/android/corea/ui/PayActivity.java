package com.evdazo.f3.android.corea.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdazo.f3.ec608978.android.R;

public class PayActivity extends UI {

    private static final String TAG_URL = "url";
    private static final String TAG = "PayActivity";

    /**
     * Page script can call this because the activity itself is registered as the "native" bridge
     * object.
     */
    @JavascriptInterface
    public void success() {
        PayActivity.this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initUIResource() {
        setContentView(R.layout.framework_pay_webview);
        WebView webView = (WebView) findViewById(R.id.tt_view_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(PayActivity.this, "native");
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(getIntent().getStringExtra(TAG_URL));
        super.initUIResource();
    }


    public static void show(Context context, String mUrl) {
        context.startActivity(createIntent(context, mUrl));
    }

    public static Intent createIntent(Context context, String mUrl) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_URL, mUrl);
        return intent;
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String data) {
            // The marker is compared exactly, so a query string or trailing slash will not match.
            // Any other address is loaded into this same WebView.
            if (data.equals("ios://payFinish")) {
                success();
                view.loadUrl("");
            } else {
                view.loadUrl(data);
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.e(TAG, "WebViewSslError:" + error);
            // Cancelling stops loading any page whose certificate check fails; the error is only
            // logged.
            handler.cancel();
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "WebViewError:" + errorCode + description);
        }
    }
}
