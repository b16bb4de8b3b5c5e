// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse: the Weibo client's answer to a share
// request (errCode 0 = sent, 1 = cancelled, 2 = failed), echoing the request's transaction.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
    public String transaction;

    public BaseResponse() {
    }
}
