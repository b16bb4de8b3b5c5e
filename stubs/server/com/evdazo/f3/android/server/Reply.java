package com.evdazo.f3.android.server;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

/**
 * A reply of the replacement server: status (200 unless set), content type and body.
 */
public final class Reply {
    private int status = HttpURLConnection.HTTP_OK;
    private final String contentType;
    private final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Reply json(Object value) {
        return new Reply("application/json; charset=UTF-8", utf8(JSON.toJSONString(value)));
    }

    public static Reply text(String text) {
        return new Reply("text/plain; charset=UTF-8", utf8(text));
    }

    public static Reply xml(String xml) {
        return new Reply("text/xml; charset=UTF-8", utf8(xml));
    }

    public static Reply html(String html) {
        return new Reply("text/html; charset=UTF-8", utf8(html));
    }

    public static Reply bytes(byte[] data, String contentType) {
        return new Reply(contentType, data);
    }

    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
