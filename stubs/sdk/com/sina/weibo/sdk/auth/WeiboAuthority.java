// Part of the stand-in for the Sina Weibo SDK (no such class in the SDK): plays the Weibo client's authorisation
// page. It grants the account of this device to the app key in the AuthInfo that the code sent, and answers the
// code's WeiboAuthListener on the main thread with the Bundle the real SDK gives (access_token, uid, expires_in,
// refresh_token).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class WeiboAuthority {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private WeiboAuthority() {
    }

    public static String uidFor(AuthInfo authInfo) {
        String key = authInfo == null || authInfo.getAppKey() == null ? "" : authInfo.getAppKey();
        return String.valueOf(1000000000L + (key.hashCode() & 0x7fffffffL) % 1000000000L);
    }

    public static Bundle grant(AuthInfo authInfo) {
        String uid = uidFor(authInfo);
        Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_UID, uid);
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN,
                "2.00" + uid + Long.toHexString(System.currentTimeMillis()));
        values.putString(Oauth2AccessToken.KEY_REFRESH_TOKEN,
                "2.01" + uid + Long.toHexString(System.nanoTime()));
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, String.valueOf(EXPIRES_IN_SECONDS));
        return values;
    }

    /**
     * Always completes. onCancel and onWeiboException are never called, although the SDK's
     * authorisation can end either way.
     */
    public static void authorize(final AuthInfo authInfo, final WeiboAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(grant(authInfo));
            }
        });
    }
}
