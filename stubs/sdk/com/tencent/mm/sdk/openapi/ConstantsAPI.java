// Stand-in for the old WeChat SDK's ConstantsAPI: the
// command types that BaseReq.getType()/BaseResp.getType() return.
package com.tencent.mm.sdk.openapi;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;

    int COMMAND_SENDMESSAGE_TOWX = 2;
}
