// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.component.sso.AuthHelper: single sign-on through
// the Tencent Weibo client. auth() plays the installed client: it grants this device's account to the registered
// app id and answers the registered OnAuthListener on the main thread (onAuthPassed with a new token, or onAuthFail
// for an app id that is not valid).
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthHelper {
    static final long EXPIRES_IN_SECONDS = 7L * 24 * 3600;

    private static long sAppId;
    private static String sAppSecret;
    private static OnAuthListener sListener;

    public static void register(Context context, long appId, String appSecret, OnAuthListener listener) {
        sAppId = appId;
        sAppSecret = appSecret;
        sListener = listener;
    }

    public static void unregister(Context context) {
        sListener = null;
    }

    /**
     * extra is ignored and onWeiBoNotInstalled and onWeiboVersionMisMatch never come; the SDK
     * calls them for a missing or old client.
     */
    public static boolean auth(Context context, String extra) {
        final OnAuthListener listener = sListener;
        if (listener == null) {
            return false;
        }
        final long appId = sAppId;
        final boolean valid = appId > 0 && sAppSecret != null && sAppSecret.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onAuthFail(-1, "appid 或 appsecret 无效");
                    return;
                }
                WeiboToken token = new WeiboToken();
                token.openID = openIdFor(appId);
                token.accessToken = Long.toHexString(appId) + Long.toHexString(System.currentTimeMillis());
                token.expiresIn = EXPIRES_IN_SECONDS;
                listener.onAuthPassed("tweibo_" + token.openID.substring(0, 8), token);
            }
        });
        return true;
    }

    static String openIdFor(long appId) {
        return String.format("%016X%016X", appId, appId ^ 0x5DEECE66DL);
    }
}
