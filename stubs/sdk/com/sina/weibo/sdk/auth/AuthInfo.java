// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo: the app key, redirect URL and scope used to
// authorise with Weibo.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;
    private final String mPackageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
        mPackageName = context == null ? "" : context.getPackageName();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getScope() {
        return mScope;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
