// Stand-in for xUtils' com.lidroid.xutils.http.RequestParams: the query-string parameters of an HttpUtils request.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds query parameters only; xUtils' RequestParams also carries headers and bodies.
 */
public class RequestParams {
    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();

    public RequestParams() {
    }

    public void addQueryStringParameter(String name, String value) {
        if (name != null) {
            queryStringParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
        }
    }

    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryStringParams;
    }
}
