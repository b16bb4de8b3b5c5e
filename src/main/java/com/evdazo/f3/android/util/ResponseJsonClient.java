package com.evdazo.f3.android.util;

import java.util.Map;

import android.content.ContentValues;

import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

/**
 * 异步提交表单, 回复为JSON文本. Posts the values to the url in the background and hands the reply
 * text to the handler on the main thread (onStart, onSuccess(status, text) or onFailure,
 * onFinish).
 */
public class ResponseJsonClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(15 * 1000);
    }

    /**
     * Posts values to url. asJson false sends them as an application/x-www-form-urlencoded form;
     * true sends them as one JSON object (application/json). Null values are left out.
     */
    public static void post(String url, ContentValues values, boolean asJson,
            AsyncHttpResponseHandler handler) {
        RequestParams params = asJson ? new JsonRequestParams() : new RequestParams();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.valueSet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        LogUtil.d("ResponseJsonClient post:" + url + "?" + params);
        client.post(url, params, handler);
    }
}
