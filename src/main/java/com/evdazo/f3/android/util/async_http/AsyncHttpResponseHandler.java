package com.evdazo.f3.android.util.async_http;

import android.os.Handler;
import android.os.Looper;

/**
 * 网络请求回调. The HTTP work runs on a background thread (see {@link AsyncHttpClient}); every
 * callback below is delivered on the main thread, through a Handler on the main Looper, in the
 * order onStart, then onSuccess or onFailure, then onFinish. Subclasses override the callbacks
 * they need; each default body does nothing except that onSuccess(int, String) passes the content
 * on to onSuccess(String).
 */
public class AsyncHttpResponseHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncHttpResponseHandler() {
    }

    /** Called before the request is sent. */
    public void onStart() {
    }

    /** Called after onSuccess or onFailure, whatever the outcome. */
    public void onFinish() {
    }

    /** Called with the body of a successful (2xx) reply. */
    public void onSuccess(String content) {
    }

    /** Called with the status code and body of a successful (2xx) reply; passes the body on to onSuccess(String). */
    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    /**
     * Called when the request fails: no connection, a time-out, or a reply outside 2xx. content is
     * the reply body when there is one, otherwise null.
     */
    public void onFailure(Throwable error, String content) {
    }

    // Delivery from the worker thread of AsyncHttpClient to the main thread.

    void sendStartMessage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendSuccessMessage(final int statusCode, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, content);
            }
        });
    }

    void sendFailureMessage(final Throwable error, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(error, content);
            }
        });
    }

    void sendFinishMessage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }
}
