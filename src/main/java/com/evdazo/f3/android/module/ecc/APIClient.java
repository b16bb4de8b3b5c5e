/*
 * Static helper that sends GET and POST requests through one shared asynchronous HTTP client. Each
 * call turns a relative path into a full URL on the configured server, adds fixed client and ecid
 * parameters to the caller's params, logs them and hands the response to the caller's handler.
 * getAliPayUrl builds a payment URL string the same way but sends nothing.
 */
package com.evdazo.f3.android.module.ecc;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.async_http.AsyncHttpClient;
import com.evdazo.f3.android.util.async_http.AsyncHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.RequestParams;
import com.evdazo.f3.android.util.base.LogUtil;

public class APIClient {
    private static final String TAG = APIClient.class.getSimpleName();
    private static final String HOST_URL = "https://host.example/";

    /**
     * Created once when the class loads and shared by every request; the static block sets its
     * timeout to 10000 before any call can use it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.getHttpClient();
    	client.setTimeout(10000);
    }

    /**
     * Adds client and ecid to the caller's own params object, so reusing that object carries them
     * along; params must not be null.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        params.put("client", "android");
        params.put("ecid", "608978");
        LogUtil.d(APIClient.class, "get:" + url);
        LogUtil.d(APIClient.class, "" + params);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        params.put("client", "android");
        params.put("ecid", "608978");
        LogUtil.d(APIClient.class, "post:" + url);
        LogUtil.d(APIClient.class, "" + params);
        LogUtil.d(url + "&" + params);
        client.post(url, params, responseHandler);
    }

    /**
     * Drops one leading slash so the path joins the server base without a doubled separator:
     * '/x/y' and 'x/y' both become the base followed by 'x/y'. Only one slash is removed, and a
     * null path throws from startsWith.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return (relativeUrl.startsWith("/") ? ClientConfig.server(HOST_URL) + relativeUrl.substring(1) : ClientConfig.server(HOST_URL) + relativeUrl);
    }

    /**
     * Only builds the string; orderId is appended as is, without URL encoding.
     */
    public static String getAliPayUrl(String orderId) {
        return ClientConfig.server("https://host.example/") + "mealorderclient/meal_orderclient!alipayOrder.action?orderCode="+orderId+"";
    }
}
