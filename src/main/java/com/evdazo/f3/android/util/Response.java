package com.evdazo.f3.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import android.content.ContentValues;

public class Response {
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private boolean result;
    private String notice;

    public Response() {
    }

    public boolean isResult() {
        return result;
    }

    public String getNotice() {
        return notice;
    }

    public Response parseXML(Document doc) {
        Response response = new Response();
        getDefaultNode(doc, response);
        return response;
    }

    protected void getDefaultNode(Document doc, Response response) {
        String resultText = getNodeByTagName(doc, "Result");
        response.result = resultText != null
                && ("true".equalsIgnoreCase(resultText.trim()) || "1".equals(resultText.trim()));
        response.notice = getNodeByTagName(doc, "Notice");
    }

    protected String getNodeByTagName(Document doc, String tagName) {
        if (doc == null) {
            return null;
        }
        NodeList list = doc.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return null;
        }
        Node node = list.item(0);
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }

    public Response execute(String url, ContentValues params, int timeout) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.valueSet()) {
                if (e.getValue() == null) continue;
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        byte[] reply = post(url, "application/x-www-form-urlencoded; charset=UTF-8",
                form.toString().getBytes(StandardCharsets.UTF_8), timeout);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new ByteArrayInputStream(reply));
        return parseXML(doc);
    }

    public org.json.JSONObject execute(String url, org.json.JSONObject request) throws Exception {
        String body = request == null ? "{}" : request.toString();
        byte[] reply = post(url, "application/json; charset=UTF-8",
                body.getBytes(StandardCharsets.UTF_8), DEFAULT_TIMEOUT);
        return new org.json.JSONObject(new String(reply, StandardCharsets.UTF_8));
    }

    private static byte[] post(String url, String contentType, byte[] body, int timeout) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", contentType);
            OutputStream out = con.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = con.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            InputStream in = con.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                return bos.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }
}
