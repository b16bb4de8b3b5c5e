// Stand-in for the old WeChat SDK's WXMediaMessage: the message that
// SendMessageToWX.Req carries: title, description, thumbnail bytes and the media object (a web page here).
// checkArgs holds WeChat's limits, so the stand-in WeChat refuses what WeChat would refuse.
package com.tencent.mm.sdk.openapi;

import java.nio.charset.StandardCharsets;

public final class WXMediaMessage {
    private static final int MAX_TITLE_BYTES = 512;
    private static final int MAX_DESCRIPTION_BYTES = 1024;
    private static final int MAX_THUMB_BYTES = 32 * 1024;

    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    final boolean checkArgs() {
        if (thumbData != null && thumbData.length > MAX_THUMB_BYTES) {
            return false;
        }
        if (title != null && title.getBytes(StandardCharsets.UTF_8).length > MAX_TITLE_BYTES) {
            return false;
        }
        if (description != null && description.getBytes(StandardCharsets.UTF_8).length > MAX_DESCRIPTION_BYTES) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }
}
