/*
 * Posts a ContentValues map to a URL as form fields or, when asJson is set, as a JSON object body.
 * Every call goes through one shared AsyncHttpClient. The values are copied into RequestParams,
 * the request is logged, and the client then delivers the handler's callbacks.
 */
package com.evdazo.f3.android.util;

import java.util.Map;

import android.content.ContentValues;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

public class ResponseJsonClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        // 15 000 ms serves as both the connect and read timeout for every post made through this
        // shared client.
        client.setTimeout(15 * 1000);
    }

    public static void post(String url, ContentValues values, boolean asJson,
            AsyncHttpResponseHandler handler) {
        RequestParams params = asJson ? new JsonRequestParams() : new RequestParams();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.valueSet()) {
                if (e.getValue() != null) {
                    // Null values are skipped. Every other value is turned into text, so an
                    // Integer 5 goes out as "5", even inside a JSON body.
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        LogUtil.d("ResponseJsonClient post:" + url + "?" + params);
        client.post(url, params, handler);
    }
}
