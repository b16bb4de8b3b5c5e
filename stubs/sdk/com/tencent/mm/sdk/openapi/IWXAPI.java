// Stand-in for the old WeChat SDK's IWXAPI. See
// WXAPIFactory for how the stand-in answers: sendReq starts the app's own
// <package>.wxapi.WXEntryActivity with the answer in the intent, as WeChat on a phone does, and
// handleIntent reads it back and hands it to onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
