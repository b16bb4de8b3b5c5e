// Stand-in for xUtils' com.lidroid.xutils.HttpUtils: sends a real HTTP request (java.net.HttpURLConnection)
// on a background thread and calls the RequestCallBack on the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Runs each request on a daemon thread from one shared cached pool, reads the whole reply into
 * memory, decodes it with the charset from Content-Type (UTF-8 if none), and posts onStart, one
 * onLoading, then onSuccess or onFailure to the main thread; send returns nothing in this stub,
 * unlike xUtils, whose send returns an HttpHandler that can cancel the request.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xUtils-HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final String body = request(method, withQuery(url, params), callBack);
                    post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final HttpException e) {
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.toString());
                        }
                    });
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static String withQuery(String url, RequestParams params) throws Exception {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : params.getQueryStringParams()) {
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    private <T> String request(HttpRequest.HttpMethod method, String url, final RequestCallBack<T> callBack)
            throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setRequestMethod(method.toString());
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            final long total = con.getContentLengthLong();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            final long current = bos.size();
            // onLoading fires only once here, after the whole body is read, with current equal to
            // the bytes received; xUtils reports progress as the body arrives.
            post(new Runnable() {
                public void run() {
                    callBack.onLoading(total, current, false);
                }
            });
            String charset = "UTF-8";
            String type = con.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].replace("\"", "").trim();
            }
            String body = new String(bos.toByteArray(), charset);
            if (status < 200 || status >= 300) {
                throw new HttpException(status, "HTTP " + status + ": " + body);
            }
            return body;
        } finally {
            con.disconnect();
        }
    }
}
