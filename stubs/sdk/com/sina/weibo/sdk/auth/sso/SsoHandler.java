// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: single sign-on through the Weibo client.
// authorizeClientSso answers the listener's onComplete with the token Bundle (access_token, uid, expires_in) for the
// AuthInfo's app key; the client answers directly, so authorizeCallBack has nothing left to deliver.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboAuthority;

public class SsoHandler {
    private final AuthInfo mAuthInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    public void authorizeClientSso(WeiboAuthListener listener) {
        WeiboAuthority.authorize(mAuthInfo, listener);
    }

    /**
     * Empty here, since authorizeClientSso already answered. In the SDK this passes the client's
     * result to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
