// Stand-in for the old WeChat SDK's SendMessageToWX: the share request
// (a WXMediaMessage and the scene: a chat or Moments) and its answer. The stand-in WeChat (WXAPIFactory) answers a
// Req that passes checkArgs with a Resp of errCode 0 and the request's transaction.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    /**
     * Unlike the SDK's Req, toBundle leaves out message and scene.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;

        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;

        public Req() {
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TOWX;
        }

        @Override
        public boolean checkArgs() {
            return message != null && message.checkArgs()
                    && (scene == WXSceneSession || scene == WXSceneTimeline);
        }
    }

    public static class Resp extends BaseResp {
        public Resp() {
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TOWX;
        }
    }
}
