package com.evdazo.f3.android.corea.manager;

/**
 * Intent extra 的键名.
 */
public class ExtraKey {
    /** 已绑定的新浪微博 openid (String) */
    public static final String SINA_OPEN_ID = "sina_open_id";
    /** 已绑定的微信 openid (String) */
    public static final String WECHAT_OPEN_ID = "wechat_open_id";
    /** 已绑定的 QQ openid (String) */
    public static final String QQ_OPEN_ID = "qq_open_id";
    /** 是否绑定手机 (int, 1 表示未绑定) */
    public static final String HAVE_BIND_PHONE = "have_bind_phone";

    private ExtraKey() {
    }
}
