/*
 * Static client settings: a server base address that the f3.server system property can override,
 * plus third-party keys that start as empty strings.
 */
package com.evdazo.f3.android.corea.manager;

public class ClientConfig {
    private static final String SERVER_PROPERTY = "f3.server";

    public static String server(String defaultBase) {
        return System.getProperty(SERVER_PROPERTY, defaultBase);
    }

    /**
     * Read once at class load; Constants.refreshServerUrls reassigns it, which picks up later
     * property changes.
     */
    public static String Global_ServerDomain = server("https://api.example/");

    public static String SINA_WEIBO_KEY = "";
    public static String SINA_WEIBO_SECRET = "";
    public static String SINA_WEIBO_CALLBACK_URL = "";

    public static String TENCENT_WEIBO_CONSUME_KEY = "";
    public static String TENCENT_WEIBO_CONSUME_SECRET = "";
    public static String TENCENT_WEIBO_AUTH_CALLBACK = "";

    public static String QQZONE_CONSUME_KEY = "";
    public static String QQZONE_CONSUME_SECRET = "";
    public static String QQ_API_KEY = "";

    public static String WEIXIN_APP_ID = "";

    public static String BAIDU_PUSH_API_KEY = "";

    private ClientConfig() {
    }

    public static String getBaiduPushApiKey() {
        // Maps a null key to an empty string, so callers never receive null.
        return BAIDU_PUSH_API_KEY == null ? "" : BAIDU_PUSH_API_KEY;
    }
}
