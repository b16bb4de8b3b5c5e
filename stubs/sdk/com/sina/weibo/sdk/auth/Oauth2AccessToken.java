// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: a Weibo OAuth 2 token (uid, token,
// refresh token, expiry time), read from the Bundle an authorisation answers with.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Parses the answer Bundle into non-null strings and an absolute expiry in milliseconds, so
 * expires_in "3600" gives now plus 3,600,000; a missing, "0" or unparsable value leaves expiry 0,
 * which isSessionValid treats as never expiring.
 */
public class Oauth2AccessToken {
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString(KEY_UID));
        token.setToken(bundle.getString(KEY_ACCESS_TOKEN));
        token.setExpiresIn(bundle.getString(KEY_EXPIRES_IN));
        token.setRefreshToken(bundle.getString(KEY_REFRESH_TOKEN));
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken)
                && (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid == null ? "" : uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        mAccessToken = token == null ? "" : token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken == null ? "" : refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            try {
                setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
            } catch (NumberFormatException e) {
                setExpiresTime(0);
            }
        }
    }

    @Override
    public String toString() {
        return "uid: " + mUid + ", access_token: " + mAccessToken + ", refresh_token: " + mRefreshToken
                + ", expires_in: " + mExpiresTime;
    }
}
