// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo: the app key, redirect URL and scope used to
// authorise with Weibo. The stand-in authorisation grants its token to the app key.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
