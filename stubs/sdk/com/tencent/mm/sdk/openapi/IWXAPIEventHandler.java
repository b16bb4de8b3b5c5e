// Stand-in for the old WeChat SDK's IWXAPIEventHandler:
// what the app's WXEntryActivity implements; IWXAPI.handleIntent calls onResp with WeChat's answer.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
