package com.evdazo.f3.android.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;

/**
 * A request to the replacement server. param(name) looks in one map that merges, in this order
 * (later wins), the query string, an application/x-www-form-urlencoded body, the text fields of a
 * multipart/form-data body and the top-level fields of a JSON body (each as its text).
 */
public final class Request {

    private final String method;
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, List<byte[]>> fileLists = new LinkedHashMap<String, List<byte[]>>();
    private JSONObject json;

    Request(HttpExchange exchange, String path) throws IOException {
        this.method = exchange.getRequestMethod();
        this.path = path;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.US);
        if (body.length > 0) {
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(contentType));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (type.contains("json") || text.startsWith("{")) {
                    json = JSON.parseObject(text, Feature.OrderedField);
                    if (json != null) {
                        for (String key : json.keySet()) {
                            String value = json.getString(key);
                            if (value != null) params.put(key, value);
                        }
                    }
                }
            }
        }
    }

    /** GET, POST, ... */
    public String method() {
        return method;
    }

    /** The path after the leading '/', e.g. "mealshopclient/meal_shopclient!listShop". */
    public String path() {
        return path;
    }

    /** The named parameter from the query, form, multipart fields or JSON body; null if absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** All parameters, merged as param(name) sees them. */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The JSON body as an object, or null when the body was not a JSON object. */
    public JSONObject json() {
        return json;
    }

    /** The bytes of the multipart file part with this name, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Every file part of that name, in order (a form may send several under one name). */
    public List<byte[]> files(String name) {
        return fileLists.getOrDefault(name, Collections.<byte[]>emptyList());
    }

    /** The names of the multipart file parts, in order. */
    public Set<String> fileNames() {
        return Collections.unmodifiableSet(files.keySet());
    }

    // --- parsing ---

    private void parseUrlEncoded(String s) {
        if (s == null || s.length() == 0) return;
        for (String pair : s.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            // skip the CRLF after the delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            parsePart(body, start, end);
            pos = next;
        }
    }

    private void parsePart(byte[] body, int start, int end) {
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int headerEnd = indexOf(body, crlf2, start);
        if (headerEnd < 0 || headerEnd > end) return;
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        int dataStart = headerEnd + 4;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        String name = null;
        String fileName = null;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            }
        }
        if (name == null) return;
        if (fileName != null) {
            files.put(name, data);
            fileLists.computeIfAbsent(name, k -> new ArrayList<byte[]>()).add(data);
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The value of attr="..." in a header line (not matching a longer name such as filename for name). */
    private static String attribute(String line, String attr) {
        for (String part : line.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
