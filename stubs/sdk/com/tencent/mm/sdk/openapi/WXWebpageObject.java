// Stand-in for the old WeChat SDK's WXWebpageObject: a web page link
// shared in a WXMediaMessage; WeChat needs a URL of at most 10 KB.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    private static final int MAX_URL_LENGTH = 10 * 1024;

    public String webpageUrl;

    public WXWebpageObject() {
    }

    @Override
    public boolean checkArgs() {
        return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= MAX_URL_LENGTH;
    }
}
