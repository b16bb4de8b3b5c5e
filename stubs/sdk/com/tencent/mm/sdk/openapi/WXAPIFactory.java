// Stand-in for the old WeChat SDK's WXAPIFactory and the IWXAPI it makes.
// No WeChat app and no network. sendReq answers any request as WeChat on a
// phone does: it starts the calling app's <context package>.wxapi.WXEntryActivity with the answer
// in the intent. The answer is the request's sibling class Resp (SendAuth.Req -> SendAuth.Resp,
// SendMessageToWX.Req -> SendMessageToWX.Resp), with errCode 0 and the request's transaction;
// for SendAuth it also carries the state of the request and a code computed from the app id and
// scope ("wxcode_" + upper-case hex MD5 of "wechat|" + appId + "|" + scope), so the same app and
// scope always stand for the same WeChat user. A request without an app id gets errCode
// ERR_AUTH_DENIED; a request that fails checkArgs is refused (sendReq returns false).
// handleIntent reads the answer back and calls onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    private static final String KEY_RESP_CLASS = "_wxapi_standin_resp_class";
    private static final String KEY_APP_ID = "_wxapi_standin_appid";
    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored; the SDK uses it to decide whether to verify the signature of the
     * installed WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }

    private static final class StandInWXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        StandInWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            this.appId = appId;
            Log.d(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                Log.w(TAG, "sendReq refused: " + req);
                return false;
            }
            BaseResp resp = newResp(respClassName(req.getClass().getName()), req.getType());
            resp.transaction = req.transaction;
            if (TextUtils.isEmpty(appId)) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = "appid is empty";
            } else {
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                if (req instanceof SendAuth.Req && resp instanceof SendAuth.Resp) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    ((SendAuth.Resp) resp).code = "wxcode_" + md5("wechat|" + appId + "|" + auth.scope);
                    ((SendAuth.Resp) resp).state = auth.state;
                }
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putString(KEY_RESP_CLASS, resp.getClass().getName());
            extras.putString(KEY_APP_ID, appId);

            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no " + pkg + ".wxapi.WXEntryActivity to answer: " + e);
                return false;
            }
            Log.d(TAG, "sendReq type=" + req.getType() + " answered errCode=" + resp.errCode);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null
                    || !intent.hasExtra(KEY_COMMAND_TYPE) || !intent.hasExtra(KEY_RESP_CLASS)) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp = newResp(extras.getString(KEY_RESP_CLASS), extras.getInt(KEY_COMMAND_TYPE));
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }

    private static String respClassName(String reqClassName) {
        return reqClassName.endsWith("$Req")
                ? reqClassName.substring(0, reqClassName.length() - "Req".length()) + "Resp"
                : null;
    }

    private static BaseResp newResp(String className, int type) {
        if (className != null && !className.equals(PlainResp.class.getName())) {
            try {
                Class<?> c = Class.forName(className);
                if (BaseResp.class.isAssignableFrom(c)) {
                    return (BaseResp) c.getConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "no answer class " + className + ": " + e);
            }
        }
        return new PlainResp(type);
    }

    private static final class PlainResp extends BaseResp {
        private final int type;

        PlainResp(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
