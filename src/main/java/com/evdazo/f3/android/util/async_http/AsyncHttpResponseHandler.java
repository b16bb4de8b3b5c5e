/*
 * Base class for AsyncHttpClient callbacks. The client's worker thread calls the send methods, and
 * each one posts the matching on-method to the main Looper. Overridden callbacks therefore run on
 * the UI thread in the order they were sent.
 */
package com.evdazo.f3.android.util.async_http;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {
    /**
     * Bound to the main Looper explicitly, so the handler can be constructed on any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncHttpResponseHandler() {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    /**
     * Subclasses can override either onSuccess; this one forwards to the content-only form unless
     * it is replaced.
     */
    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onFailure(Throwable error, String content) {
    }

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
