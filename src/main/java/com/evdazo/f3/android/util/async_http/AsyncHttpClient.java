/*
 * Runs HTTP GET and POST requests with HttpURLConnection on a shared pool of background threads
 * and reports the results to an AsyncHttpResponseHandler. get puts the parameters in the query
 * string and sends no body, while post writes the body and content type that RequestParams builds.
 * For each request the handler is sent start, then success for a 2xx status or failure otherwise,
 * then finish, including when an exception occurs. The timeout is read when a request is queued
 * and serves as both connect and read timeout.
 */
package com.evdazo.f3.android.util.async_http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncHttpClient {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * One pool serves every client instance. Idle threads are reused and new ones are created on
     * demand with no upper bound.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncHttpClient-" + count.incrementAndGet());
            // Threads are daemons, numbered in creation order, so pending requests do not keep the
            // process from exiting.
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * volatile, so a value set on one thread is seen by submit on another.
     */
    private volatile int timeout = DEFAULT_TIMEOUT;

    public AsyncHttpClient() {
    }

    public AsyncHttpClient getHttpClient() {
        return this;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        String query = params == null ? "" : params.getParamString();
        String fullUrl = url;
        if (query.length() > 0) {
            // Uses '&' if the URL already has a query: "/s?x=1" with a=2 becomes "/s?x=1&a=2".
            fullUrl = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        submit("GET", fullUrl, null, responseHandler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // A null params becomes an empty RequestParams, so a POST always sends a Content-Type and
        // a body, which may be an empty form body.
        submit("POST", url, params == null ? new RequestParams() : params, responseHandler);
    }

    private void submit(final String method, final String url, final RequestParams params,
            final AsyncHttpResponseHandler handler) {
        // Captured now, so a later setTimeout doesn't affect this request.
        final int requestTimeout = timeout;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (handler != null) handler.sendStartMessage();
                try {
                    Result result = execute(method, url, params, requestTimeout);
                    if (handler != null) {
                        // Only 2xx counts as success. Any other status goes to onFailure with an
                        // HttpResponseException and the response body, if any.
                        if (result.status >= 200 && result.status < 300) {
                            handler.sendSuccessMessage(result.status, result.body);
                        } else {
                            handler.sendFailureMessage(new HttpResponseException(result.status,
                                    "HTTP " + result.status + " " + url), result.body);
                        }
                    }
                } catch (Throwable e) {
                    // Connection errors, timeouts and any other Throwable reach onFailure with a
                    // null body.
                    if (handler != null) handler.sendFailureMessage(e, null);
                } finally {
                    // finish is sent last on every path.
                    if (handler != null) handler.sendFinishMessage();
                }
            }
        });
    }

    private static Result execute(String method, String url, RequestParams params, int timeout)
            throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod(method);
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setRequestProperty("Accept-Charset", "UTF-8");
            // Null params, as passed by get, means no request body.
            if (params != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", params.getContentType());
                OutputStream out = con.getOutputStream();
                try {
                    params.writeBody(out);
                } finally {
                    out.close();
                }
            }
            int status = con.getResponseCode();
            // For 4xx and 5xx the body comes from the error stream, which can be null; the body is
            // then null.
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            String body = in == null ? null : readAll(in, charsetOf(con.getContentType()));
            return new Result(status, body);
        } finally {
            con.disconnect();
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.US).startsWith("charset=")) {
                    // The prefix check ignores case, so 'text/html; Charset="ISO-8859-1"' yields
                    // ISO-8859-1. Without a charset parameter, UTF-8 is used.
                    return p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            Charset cs;
            try {
                cs = Charset.forName(charset);
            } catch (Exception e) {
                cs = Charset.forName("UTF-8");
            }
            return new String(bos.toByteArray(), cs);
        } finally {
            in.close();
        }
    }

    private static final class Result {
        final int status;
        final String body;

        Result(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Carries the status of a non-2xx response to onFailure.
     */
    static final class HttpResponseException extends IOException {
        final int statusCode;

        HttpResponseException(int statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }
}
