// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.TextObject: the text part of a Weibo share message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;

    public TextObject() {
    }
}
