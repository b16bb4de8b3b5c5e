package com.evdazo.f3.android.corea.manager;

/**
 * 客户端配置: 服务器地址和第三方平台的 key.
 * <p>
 * 所有服务器地址都来自同一个设置: Java 系统属性 {@code f3.server}(以 '/' 结尾的基础地址), 在使用时读取;
 * 未设置时使用代码自己的默认地址. 第三方平台的 key 由服务器下发(客户端参数接口, 授权 key 接口), 运行时赋值.
 */
public class ClientConfig {

    /** 服务器地址设置的系统属性名 */
    private static final String SERVER_PROPERTY = "f3.server";

    /**
     * 服务器基础地址: 系统属性 f3.server, 未设置时为 defaultBase.
     *
     * @param defaultBase 代码自己的默认地址, 例如 "http://api.example/"
     */
    public static String server(String defaultBase) {
        return System.getProperty(SERVER_PROPERTY, defaultBase);
    }

    /** 用户中心(EC 参数)服务器地址, 由 {@link Constants#InitValue} 刷新 */
    public static String Global_ServerDomain = server("http://api.example/");

    // 新浪微博
    public static String SINA_WEIBO_KEY = "";
    public static String SINA_WEIBO_SECRET = "";
    public static String SINA_WEIBO_CALLBACK_URL = "";

    // 腾讯微博
    public static String TENCENT_WEIBO_CONSUME_KEY = "";
    public static String TENCENT_WEIBO_CONSUME_SECRET = "";
    public static String TENCENT_WEIBO_AUTH_CALLBACK = "";

    // QQ 空间 / QQ
    public static String QQZONE_CONSUME_KEY = "";
    public static String QQZONE_CONSUME_SECRET = "";
    public static String QQ_API_KEY = "";

    // 微信
    public static String WEIXIN_APP_ID = "";

    // 百度推送
    public static String BAIDU_PUSH_API_KEY = "";

    private ClientConfig() {
    }

    /**
     * 百度推送 api key; 尚未从服务器取得时为 "".
     */
    public static String getBaiduPushApiKey() {
        return BAIDU_PUSH_API_KEY == null ? "" : BAIDU_PUSH_API_KEY;
    }
}
