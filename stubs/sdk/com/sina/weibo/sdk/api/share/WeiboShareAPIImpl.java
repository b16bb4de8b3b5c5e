// Part of the stand-in for the Sina Weibo SDK's share API (the SDK's own implementation class is internal too).
// It plays the Weibo client: with no token it first authorises (the listener's onComplete gets the new token),
// then takes the message and answers the way the client does, by bringing the calling activity back with an
// intent (onNewIntent) that handleWeiboResponse reads: errCode 0 for a message with text or a picture, 2 for an
// empty one, and the request's transaction.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.WeiboAuthority;

import java.lang.reflect.Method;

/**
 * Answers inside the app instead of through the Weibo client: the reply intent goes straight to
 * the calling activity's onNewIntent by reflection, and a message with text or picture bytes
 * always gets errCode 0.
 */
class WeiboShareAPIImpl implements IWeiboShareAPI {
    private static final String TAG = "WeiboShareAPI";
    static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    private final String mAppKey;
    private boolean mRegistered;

    WeiboShareAPIImpl(Context context, String appKey) {
        mAppKey = appKey;
    }

    @Override
    public boolean registerApp() {
        mRegistered = !TextUtils.isEmpty(mAppKey);
        return mRegistered;
    }

    @Override
    public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
            String token, WeiboAuthListener authListener) {
        if (activity == null || request == null) {
            return false;
        }
        // With no token, authorisation is only started; the share goes on without waiting for
        // onComplete.
        if (TextUtils.isEmpty(token)) {
            WeiboAuthority.authorize(authInfo, authListener);
        }
        final Intent answer = new Intent(ACTION_SDK_REQ_ACTIVITY);
        answer.setPackage(activity.getPackageName());
        answer.putExtra(EXTRA_TRANSACTION, request.transaction);
        if (hasContent(request.multiMessage)) {
            answer.putExtra(EXTRA_ERRCODE, BaseResponse.ERR_OK);
            answer.putExtra(EXTRA_ERRSTR, "");
        } else {
            answer.putExtra(EXTRA_ERRCODE, BaseResponse.ERR_FAIL);
            answer.putExtra(EXTRA_ERRSTR, "分享内容为空");
        }
        Log.d(TAG, "sendRequest transaction=" + request.transaction + " errcode="
                + answer.getIntExtra(EXTRA_ERRCODE, BaseResponse.ERR_FAIL));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResponse.ERR_FAIL);
        response.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
        response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResponse(response);
        return true;
    }

    private static boolean hasContent(WeiboMultiMessage message) {
        if (message == null) {
            return false;
        }
        boolean text = message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
        boolean image = message.imageObject != null && message.imageObject.imageData != null
                && message.imageObject.imageData.length > 0;
        return text || image;
    }

    private static void deliver(Activity activity, Intent answer) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(activity, answer);
        } catch (Exception e) {
            Log.e(TAG, "deliver answer failed: " + e);
        }
    }
}
