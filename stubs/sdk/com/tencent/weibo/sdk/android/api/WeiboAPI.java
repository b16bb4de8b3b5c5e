// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.WeiboAPI: posts a Tencent Weibo message
// (t/add, t/add_pic_url) with the account's token. It plays the open API: it checks what the code sent (a token,
// one not past the EXPIRES_IN kept through Util, text of 1 to 140 characters, an http(s) picture URL) and answers
// the HttpCallback on the main thread with a ModelResult.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    private static final int MAX_LENGTH = 140;

    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    /**
     * format, the coordinates, syncflag, compatibleflag, cls and resultType are all ignored here,
     * whereas the real SDK passes them on with its request.
     */
    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        answer(callback, check(context, content, null, false));
    }

    public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
            String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
        answer(callback, check(context, content, picUrl, true));
    }

    private ModelResult check(Context context, String content, String picUrl, boolean withPic) {
        ModelResult result = new ModelResult();
        String token = account == null ? null : account.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            result.setError_message("未授权");
        } else if (isExpired(context, token)) {
            result.setExpires(true);
            result.setError_message("授权已过期，请重新授权");
        } else if (TextUtils.isEmpty(content)) {
            result.setError_message("微博内容为空");
        } else if (content.length() > MAX_LENGTH) {
            result.setError_message("微博内容超过" + MAX_LENGTH + "字");
        } else if (withPic && (picUrl == null || !(picUrl.startsWith("http://") || picUrl.startsWith("https://")))) {
            result.setError_message("图片地址无效");
        } else {
            result.setSuccess(true);
        }
        return result;
    }

    private static boolean isExpired(Context context, String token) {
        if (context == null || !token.equals(Util.getSharePersistent(context, "ACCESS_TOKEN"))) {
            return false;
        }
        try {
            long authorized = Long.parseLong(Util.getSharePersistent(context, "AUTHORIZETIME"));
            long expiresIn = Long.parseLong(Util.getSharePersistent(context, "EXPIRES_IN"));
            return expiresIn > 0 && System.currentTimeMillis() / 1000L > authorized + expiresIn;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void answer(final HttpCallback callback, final ModelResult result) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
