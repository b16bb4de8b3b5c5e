// Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack: the callbacks of an HttpUtils request, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    /** Called before the request is sent. */
    public void onStart() {
    }

    /** Called as the reply arrives: total bytes expected (-1 if unknown) and bytes read so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /** Called with the reply of a successful (2xx) request. */
    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** Called when the request fails: no connection, a time-out or a reply outside 2xx. */
    public abstract void onFailure(HttpException error, String msg);
}
