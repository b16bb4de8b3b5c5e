/*
 * String keys for passing third-party open ids and a phone-binding flag, kept as constants so
 * senders and readers use the same names.
 */
package com.evdazo.f3.android.corea.manager;

public class ExtraKey {
    public static final String SINA_OPEN_ID = "sina_open_id";

    public static final String WECHAT_OPEN_ID = "wechat_open_id";

    public static final String QQ_OPEN_ID = "qq_open_id";

    public static final String HAVE_BIND_PHONE = "have_bind_phone";

    private ExtraKey() {
    }
}
