/*
 * Sends a web-page link through the WeChat SDK, either to a single chat or to the timeline, and
 * can report success through a callback. share2Weixin builds the message, trims the title and
 * description, and shrinks the thumbnail. Before sending, it registers a one-shot broadcast
 * receiver; a later "weixin_share" broadcast unregisters it and fires onSuccess. The receiver and
 * its context are static, so only one pending callback exists across all instances, and each new
 * share replaces the previous listener.
 */
package com.evdazo.f3.android.util.share.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeiXinManager {
    public enum ShareType {
        LINK
    }

    public interface WeiXinShareCallBack {
        void onSuccess();
    }

    private static final String ACTION_SHARE = "weixin_share";

    /**
     * Thumbnail limits: the encoded image must fit in 32 KB, and its longer side is scaled to at
     * most 150 px.
     */
    private static final int MAX_THUMB_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;
    private static final int MAX_TITLE_LENGTH = 128;
    private static final int MAX_DESCRIPTION_LENGTH = 256;

    private static BroadcastReceiver sPendingReceiver;
    private static Context sPendingContext;

    private WeiXinShareCallBack mCallBack;

    public WeiXinManager() {
    }

    public WeiXinManager(WeiXinShareCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * A scene of 1 targets the timeline; any other value targets a single chat. An empty app id
     * stops here with a toast, and nothing is sent.
     */
    public void share2Weixin(Context context, String title, String description, String url, Bitmap thumb,
            ShareType type, int scene) {
        String appId = ClientConfig.WEIXIN_APP_ID;
        if (TextUtils.isEmpty(appId)) {
            Toast.makeText(context, "暂未开通微信分享", Toast.LENGTH_SHORT).show();
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        WXMediaMessage msg;
        // LINK is the only type, so every call builds a web-page message.
        switch (type) {
            case LINK:
            default:
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                msg = new WXMediaMessage(webpage);
                break;
        }
        msg.title = cut(title, MAX_TITLE_LENGTH);
        msg.description = cut(description, MAX_DESCRIPTION_LENGTH);
        msg.thumbData = toThumbData(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        LogUtil.d("UI--->WeiXinManager share2Weixin scene: " + req.scene + " url: " + url);

        // Records 0 for a timeline share and -1 otherwise, before the request goes out.
        new PreferencesManager(context).setCurWeChatType(scene == 1 ? 0 : -1);

        // The listener is registered before sendReq so a reply cannot arrive before a receiver
        // exists. The application context keeps the registration independent of the calling
        // screen's lifetime.
        if (mCallBack != null) {
            listenForAnswer(context.getApplicationContext(), mCallBack);
        }
        // When the SDK refuses the request no reply will come, so the pending receiver is removed.
        if (!api.sendReq(req)) {
            stopListening();
            Toast.makeText(context, "分享到微信失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the current time in milliseconds so each request gets a distinct transaction id.
     */
    private static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }

    /**
     * Null becomes "", and longer text is cut to its first max characters.
     */
    private static String cut(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) : text;
    }

    /**
     * Scales the bitmap so its longer side is at most 150 px without ever enlarging it, e.g.
     * 600x400 becomes 150x100. It then JPEG-encodes at quality 90, 80 and so on down to 10 until
     * the bytes fit in 32 KB. If even quality 10 is too large, null is returned and the message
     * carries no thumbnail.
     */
    private static byte[] toThumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        int quality = 90;
        byte[] data;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_THUMB_BYTES && quality > 0);
        return data.length > MAX_THUMB_BYTES ? null : data;
    }

    private static synchronized void listenForAnswer(Context appContext, final WeiXinShareCallBack callBack) {
        stopListening();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A sticky broadcast replayed at registration is not a fresh share result, so it
                // is ignored.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                // Unregistering before the callback makes it fire at most once per registration.
                stopListening();
                callBack.onSuccess();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SHARE);
        // From API 33 the not-exported flag keeps broadcasts from other apps out; older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        sPendingReceiver = receiver;
        sPendingContext = appContext;
    }

    /**
     * The catch covers a receiver that is already unregistered, so the static fields are still
     * cleared.
     */
    private static synchronized void stopListening() {
        if (sPendingReceiver != null) {
            try {
                sPendingContext.unregisterReceiver(sPendingReceiver);
            } catch (IllegalArgumentException e) {
                LogUtil.d("UI--->WeiXinManager receiver already gone");
            }
            sPendingReceiver = null;
            sPendingContext = null;
        }
    }
}
