// Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo: the reply of an HttpUtils request.
package com.lidroid.xutils.http;

/**
 * Only result is kept. xUtils' ResponseInfo also carries the status code.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
