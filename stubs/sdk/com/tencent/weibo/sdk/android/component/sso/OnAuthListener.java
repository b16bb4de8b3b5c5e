// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.OnAuthListener: the outcome of
// AuthHelper.auth.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthPassed(String name, WeiboToken token);

    void onAuthFail(int result, String err);
}
