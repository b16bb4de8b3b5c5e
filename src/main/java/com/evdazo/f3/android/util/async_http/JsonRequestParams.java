/*
 * Request parameters whose text fields are posted as one JSON object instead of a form body. Once
 * a file is added, it falls back to the parent's multipart body and Content-Type.
 */
package com.evdazo.f3.android.util.async_http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class JsonRequestParams extends RequestParams {
    public JsonRequestParams() {
        super();
    }

    protected String getJsonString() {
        // An ordered JSONObject keeps keys in put order, so put("a","1") then put("n","2") gives
        // {"a":"1","n":"2"}; every value is a JSON string.
        JSONObject json = new JSONObject(true);
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            json.put(e.getKey(), e.getValue());
        }
        return json.toJSONString();
    }

    @Override
    protected String getContentType() {
        if (isMultipart()) {
            return super.getContentType();
        }
        return "application/json; charset=" + ENCODING;
    }

    @Override
    protected void writeBody(OutputStream out) throws IOException {
        if (isMultipart()) {
            super.writeBody(out);
        } else {
            out.write(getJsonString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
