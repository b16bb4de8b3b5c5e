package com.evdazo.f3.android.util.async_http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求参数. Text fields, and optionally file streams. Without files the fields go out as an
 * application/x-www-form-urlencoded body (or as the query string of a GET); with files the whole
 * request is a multipart/form-data body, one part per field and one per file. A null key or value
 * is left out, as the fields of a partly filled form are.
 */
public class RequestParams {

    protected static final String ENCODING = "UTF-8";

    /** Text fields, in the order they were put. */
    protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    /** File parts, in the order they were put. */
    protected final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    /**
     * The boundary is random per instance, so the Content-Type header and the body it writes
     * always agree.
     */
    private final String boundary = "----F3Boundary" + UUID.randomUUID().toString().replace("-", "");

    public RequestParams() {
    }

    /** Adds (or replaces) a text field; a null key or value is ignored. */
    public void put(String key, String value) {
        // A second put with the same key replaces the earlier value but keeps the key's first
        // position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * Adds a file part read from the stream when the request is sent (the stream is closed
     * then). fileName is the file name given in the part; contentType its Content-Type.
     */
    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            // A file put under an existing key replaces the earlier part.
            fileParams.put(key, new FilePart(stream, fileName, contentType));
        }
    }

    /** A copy of the text fields, in the order they were put. */
    public Map<String, String> getUrlParams() {
        return new LinkedHashMap<String, String>(urlParams);
    }

    /** The fields as key=value pairs joined by '&' (files as key=FILE), for the log. */
    @Override
    public String toString() {
        // Nothing here is URL-encoded, so the output is not a valid query string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        for (Map.Entry<String, FilePart> e : fileParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append("=FILE");
        }
        return sb.toString();
    }

    /** The query string of a GET: the text fields, URL-encoded. */
    protected String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // URLEncoder form-encodes, so "a b" becomes "a+b" and "&" becomes "%26".
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /** Whether the body is multipart/form-data: here when there is a file. */
    protected boolean isMultipart() {
        return !fileParams.isEmpty();
    }

    /** The Content-Type of the POST body. */
    protected String getContentType() {
        if (isMultipart()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return "application/x-www-form-urlencoded; charset=" + ENCODING;
    }

    /** Writes the POST body. */
    protected void writeBody(OutputStream out) throws IOException {
        if (isMultipart()) {
            writeMultipart(out);
        } else {
            out.write(getParamString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The Content-Type written for a file part; subclasses may refine the caller's value. */
    protected String partContentType(FilePart part, byte[] data) {
        return part.contentType != null ? part.contentType : "application/octet-stream";
    }

    /**
     * Text parts come first and files after, each in put order. Every part ends with CRLF, and the
     * body ends with the closing "--boundary--" line.
     */
    private void writeMultipart(OutputStream out) throws IOException {
        for (Map.Entry<String, String> e : urlParams.entrySet()) {
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n");
            head.append("Content-Type: text/plain; charset=").append(ENCODING).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, FilePart> e : fileParams.entrySet()) {
            FilePart part = e.getValue();
            // The whole file is read into memory before its headers are written.
            byte[] data = part.read();
            // With no file name given, the field key is used as the filename.
            String fileName = part.fileName != null ? part.fileName : e.getKey();
            StringBuilder head = new StringBuilder();
            head.append("--").append(boundary).append("\r\n");
            head.append("Content-Disposition: form-data; name=\"").append(e.getKey())
                    .append("\"; filename=\"").append(fileName).append("\"\r\n");
            head.append("Content-Type: ").append(partContentType(part, data)).append("\r\n");
            head.append("Content-Transfer-Encoding: binary\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * UTF-8 is always supported, so the fallback does not run in practice.
     */
    protected static String encode(String s) {
        try {
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A file put with {@link RequestParams#put(String, InputStream, String, String)}. */
    protected static class FilePart {
        public final String fileName;
        public final String contentType;
        private final InputStream stream;
        private byte[] data;

        FilePart(InputStream stream, String fileName, String contentType) {
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /** The whole content; the stream is read (and closed) once. */
        public synchronized byte[] read() throws IOException {
            if (data == null) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = stream.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    data = bos.toByteArray();
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return data;
        }
    }
}
