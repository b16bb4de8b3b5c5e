/*
 * Posts request beans to the backend. Fastjson converts each bean to a JSON object, its non-null
 * fields are copied in as string parameters, and the action path is joined to a host obtained from
 * ClientConfig. One shared AsyncHttpClient, configured once in the static block, serves every
 * call, and the caller's handler receives the result.
 */
package com.evdazo.f3.android.corea.personalcentre;

import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

public class APIClient {
    private static final String HOST_URL = "https://api.example/";

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(10000);
    }

    public static void post(String action, Object bean, AsyncHttpResponseHandler responseHandler) {
        String url = getAbsoluteUrl(action);
        JsonRequestParams params = new JsonRequestParams();
        if (bean != null) {
            // Keys come from the @JSONField names on the bean's getters, so a bean's Msisdn is
            // sent as "Msisdn"; null values are omitted rather than sent as the text "null".
            JSONObject json = (JSONObject) JSON.toJSON(bean);
            for (Map.Entry<String, Object> e : json.entrySet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        LogUtil.d("post:" + url + "&" + params);
        client.post(url, params, responseHandler);
    }

    private static String getAbsoluteUrl(String action) {
        String host = ClientConfig.server(HOST_URL);
        // Strips one leading slash, so "/a" and "a" both resolve to host + "a"; no slash is added,
        // so the host is used exactly as returned.
        return action.startsWith("/") ? host + action.substring(1) : host + action;
    }
}
