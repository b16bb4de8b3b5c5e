// Stand-in for the Tencent QQ SDK's UserInfo. No network:
// getUserInfo answers the IUiListener on the main thread with the profile JSON QQ's get_user_info
// gives ({"ret":0,"nickname","figureurl_qq_1","figureurl_qq_2",...}), computed from the signed-in
// QQToken: the nickname is "QQ用户" plus the first six characters of the openid, and the avatar
// addresses are qlogo paths under the f3.server base (default http://q.qlogo.cn/). Without a
// valid session it answers onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * No request is made, unlike the SDK, which calls the get_user_info API. The profile is built
     * from the token.
     */
    public void getUserInfo(final IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            main().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(100030, "not logged in", "get_user_info needs a valid QQ session"));
                }
            });
            return;
        }
        String openId = token.getOpenId();
        String avatarBase = System.getProperty("f3.server", "http://q.qlogo.cn/") + "qqapp/" + token.getAppId() + "/" + openId;
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("msg", "");
            answer.put("nickname", "QQ用户" + openId.substring(0, Math.min(6, openId.length())));
            answer.put("figureurl_qq_1", avatarBase + "/40");
            answer.put("figureurl_qq_2", avatarBase + "/100");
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
}
