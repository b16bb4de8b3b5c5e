// Stand-in for the Tencent QQ SDK's Tencent. No QQ app and
// no network: login answers the IUiListener on the main thread with the JSON a QQ login gives
// ({"ret":0,"openid","access_token","expires_in",...}), the openid computed from the app id and
// scope the code passes (upper-case hex MD5 of "qq|" + appId + "|" + scope), so the same app and
// scope always give the same QQ identity; shareToQQ answers onComplete with {"ret":0} when the
// share Bundle holds what QQ needs (title and targetUrl), else onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * login and shareToQQ never use the Activity they are given, while the real SDK starts QQ or its
 * web page from it. Instead, the answer is posted straight to the main thread, with no screen
 * shown.
 */
public class Tencent {
    private static final String TAG = "Tencent";

    private static final String KEY_RESPONSE = "key_response";

    private static final long EXPIRES_IN = 7776000L;

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private final String appId;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        Log.d(TAG, "login appId=" + appId + " scope=" + scope);
        if (TextUtils.isEmpty(appId)) {
            answerError(listener, -6, "appid is empty", "login needs the QQ app id");
            return -1;
        }
        final String openId = md5("qq|" + appId + "|" + (scope == null ? "" : scope));
        final String accessToken = md5("qq-token|" + appId + "|" + openId + "|" + System.currentTimeMillis());
        token.setOpenId(openId);
        token.setAccessToken(accessToken, EXPIRES_IN);
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("openid", openId);
            answer.put("access_token", accessToken);
            answer.put("pay_token", md5("qq-pay|" + accessToken));
            answer.put("expires_in", EXPIRES_IN);
            answer.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
        return 0;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        Log.d(TAG, "shareToQQ appId=" + appId + " params=" + params);
        if (TextUtils.isEmpty(appId)) {
            answerError(listener, -6, "appid is empty", "shareToQQ needs the QQ app id");
            return;
        }
        if (params == null || TextUtils.isEmpty(params.getString("title"))
                || TextUtils.isEmpty(params.getString("targetUrl"))) {
            answerError(listener, -5, "title or targetUrl is empty", "shareToQQ needs title and targetUrl");
            return;
        }
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null || !data.hasExtra(KEY_RESPONSE)) {
            return false;
        }
        try {
            JSONObject answer = new JSONObject(data.getStringExtra(KEY_RESPONSE));
            if (answer.optInt("ret", -1) == 0) {
                listener.onComplete(answer);
            } else {
                listener.onError(new UiError(answer.optInt("ret", -1), answer.optString("msg"), answer.toString()));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
        return true;
    }

    public void releaseResource() {
        Log.d(TAG, "releaseResource appId=" + appId);
    }

    private static void answerError(final IUiListener listener, final int code, final String msg, final String detail) {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(code, msg, detail));
            }
        });
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
