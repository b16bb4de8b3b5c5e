package com.evdazo.f3.android.corea.manager;

import java.io.File;

import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;

/**
 * 全局常量: 接口地址, 存储目录, 启动时从服务器取得的设置.
 * <p>
 * 完整的接口地址以 {@link ClientConfig#server(String)} 为基础, 在类加载时和每次 {@link #InitValue(Context)}
 * 时重新计算, 因此跟随系统属性 f3.server.
 */
public class Constants {

    /** 默认服务器 */
    private static final String DEFAULT_SERVER = "http://api.example/";

    // ------------------------------------------------------------ 接口(相对地址)

    /** 获取 EC 参数(登录方式, 号码类型), 拼在 {@link ClientConfig#Global_ServerDomain} 之后 */
    public static final String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = "app/app_terminal_client!getEcParams.action";
    /** 获取客户端参数(XML), 拼在 {@link #getCentralInterfaceServer(Context)} 之后 */
    public static final String INTERFACE_GET_CLIENTPARAM = "app/app_terminal_client!getClientParam.action";
    /** 绑定/解绑百度推送通道, 拼在 {@link #getCentralInterfaceServer(Context)} 之后 */
    public static final String PUSH_BAIDU_BINGING = "app/app_terminal_push!bindBaiduPush.action";
    /** 同步用户信息(JSON), 拼在 {@link #getCentralInterfaceServer(Context)} 之后 */
    static final String INTERFACE_SYNC_USER = "app/app_terminal_login!syncUser.action";

    // ------------------------------------------------------------ 接口(完整地址, 随 f3.server 刷新)

    /** 上报客户端访问信息 */
    public static String UPDATEECCLIENTVISITINFO;
    /** 获取第三方登录/分享的 app key (GET, 参数 ecid) */
    public static String USER_LOGIN_AUTHORIZE;
    /** 资讯图片文件下载, 用法 GET_NEWS_GetFile_PATH + "?FileID=" + id */
    public static String GET_NEWS_GetFile_PATH;
    /** 圈子服务基础地址(以 '/' 结尾), 后接方法名, 例如 "QuitCircle" */
    public static String SNSB_SERVER_DOMAIN;

    // ------------------------------------------------------------ 存储目录(以分隔符结尾)

    /** 应用根目录 */
    public static String TT_ROOT;
    /** 下载(图片保存, 拍照)目录 */
    public static String TT_DOWNLOAD_ROOT;
    /** 录音目录 */
    public static String NEW_VOICE;

    // ------------------------------------------------------------ 运行时设置

    /** 设备 IMEI */
    public static String imei = "";
    /** 用户号码(Msisdn) */
    public static String userId = "";
    /** 登录方式: 1 必须登录, 2 建议登录一次 */
    public static int loginType = 0;
    /** 号码类型 */
    public static int msisdnType = 0;

    /** 短信注册号码(移动/联通/电信), 来自客户端参数 */
    public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "";
    public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "";
    public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "";

    static {
        refreshServerUrls();
        setRoot(new File(Environment.getExternalStorageDirectory(), "F3" + File.separator + "ec608978"));
    }

    private Constants() {
    }

    /**
     * 初始化常量: 重新计算接口地址, 确定并创建存储目录, 读取已保存的客户端参数和用户号码.
     */
    public static void InitValue(Context context) {
        refreshServerUrls();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        File root = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                root = appContext.getExternalFilesDir(null);
            }
        } catch (Exception e) {
            LogUtil.w("Constants", "external files dir unavailable: " + e);
        }
        if (root == null) {
            root = appContext.getFilesDir();
        }
        setRoot(root);
        FileUtils.createDirs(TT_ROOT, true);
        FileUtils.createDirs(TT_DOWNLOAD_ROOT, true);
        FileUtils.createDirs(NEW_VOICE, true);
        FileUtils.createDirs(TT_ROOT + "log" + File.separator, true);

        PreferencesManager prefs = new PreferencesManager(appContext);
        REGIST_SEND_MESSAGE_PHONENUM_CMCC = prefs.getRegToicpCMCC();
        REGIST_SEND_MESSAGE_PHONENUM_UNICOM = prefs.getRegToicpUNICOM();
        REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = prefs.getRegToicpTELECOM();
        userId = prefs.getUserNewPhone();
        imei = Engine.getIMEI(appContext);
        LogUtil.d("Constants--->InitValue root: " + TT_ROOT + " server: " + ClientConfig.Global_ServerDomain);
    }

    /**
     * 中心接口服务器地址(以 '/' 结尾).
     */
    public static String getCentralInterfaceServer(Context context) {
        return ClientConfig.server(DEFAULT_SERVER);
    }

    private static void refreshServerUrls() {
        String server = ClientConfig.server(DEFAULT_SERVER);
        ClientConfig.Global_ServerDomain = server;
        UPDATEECCLIENTVISITINFO = server + "app/app_terminal_client!updateEcClientVisitInfo.action";
        USER_LOGIN_AUTHORIZE = server + "app/app_terminal_login!loginAuthorize.action";
        GET_NEWS_GetFile_PATH = server + "app/news!getFile.action";
        SNSB_SERVER_DOMAIN = server + "app/snsb/";
    }

    private static void setRoot(File root) {
        String path = root.getAbsolutePath();
        TT_ROOT = path.endsWith(File.separator) ? path : path + File.separator;
        TT_DOWNLOAD_ROOT = TT_ROOT + "download" + File.separator;
        NEW_VOICE = TT_ROOT + "voice" + File.separator;
    }
}
