// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.network.HttpCallback: receives the result of an
// open-API call (a ModelResult).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object object);
}
