// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.WeiboToken: the token that a
// successful authorisation hands to OnAuthListener.onAuthPassed.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
    public String accessToken;
    public long expiresIn;
    public String openID;
}
