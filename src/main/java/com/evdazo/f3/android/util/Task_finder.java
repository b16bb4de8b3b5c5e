/*
 * Uploads one file as a multipart POST with a 30-second timeout, to a URL built from a base URL
 * and a query string. execute resolves the URL's scheme and host through ClientConfig.server and
 * appends the URL-encoded query. It then puts the file as an image/jpeg part named "image" and
 * sends it through a shared client, which delivers the handler's callbacks. If the file can't be
 * opened, nothing is sent and the handler gets start, failure and finish directly instead.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.module.ecc.MultiFileRequestParams;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Task_finder {
    private static final String TAG = "Task_finder";
    private static final String FILE_FIELD = "image";

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(30000);
    }

    private final String mUrl;
    private final String mParams;
    private final File mFile;
    private final AsyncHttpResponseHandler mHandler;

    public Task_finder(String url, String params, File file, AsyncHttpResponseHandler handler) {
        this.mUrl = url;
        this.mParams = params;
        this.mFile = file;
        this.mHandler = handler;
    }

    public void execute() {
        // The encoded query is appended right after the resolved URL; no separator is added here.
        String url = getAbsoluteUrl(mUrl) + encodeQuery(mParams);
        LogUtil.d(TAG, "upload " + mFile + " to " + url);
        RequestParams params = new MultiFileRequestParams();
        try {
            params.put(FILE_FIELD, new FileInputStream(mFile), mFile.getName(), "image/jpeg");
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "upload file missing: " + mFile);
            // Calls the three callbacks in the same order the client would, but synchronously on
            // the calling thread and only when a handler was given.
            if (mHandler != null) {
                mHandler.onStart();
                mHandler.onFailure(e, "上传的文件不存在");
                mHandler.onFinish();
            }
            return;
        }
        client.post(url, params, mHandler);
    }

    private static String getAbsoluteUrl(String url) {
        int schemeEnd = url.indexOf("://");
        int hostEnd = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        if (hostEnd < 0) {
            // A URL with no "://", or with no '/' after the host, is returned unchanged.
            return url;
        }
        return ClientConfig.server(url.substring(0, hostEnd + 1)) + url.substring(hostEnd + 1);
    }

    private static String encodeQuery(String query) {
        if (query == null || query.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each pair is split at its first '=' and both sides are encoded, and empty pairs are
        // dropped: "k=a=b&&c d" becomes "k=a%3Db&c+d".
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                sb.append(encode(pair));
            } else {
                sb.append(encode(pair.substring(0, eq))).append('=').append(encode(pair.substring(eq + 1)));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so in practice this branch is not reached.
            return s;
        }
    }
}
