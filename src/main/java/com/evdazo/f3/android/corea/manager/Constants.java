/*
 * Central holder of server endpoint URLs, local storage paths and a few mutable identity values.
 * The static initialiser gives defaults under public external storage. InitValue then recomputes
 * the URLs, moves the roots to app-specific external storage or else internal storage, creates the
 * directories, and loads the SMS numbers, user phone and device id. Relative action paths are
 * appended to the base from ClientConfig.server.
 */
package com.evdazo.f3.android.corea.manager;

import java.io.File;

import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;

public class Constants {
    private static final String DEFAULT_SERVER = "https://api.example/";

    public static final String USER_CENTRE_NEW_INTERFACE_FOR_ECPARAMS = "app/app_terminal_client!getEcParams.action";

    public static final String INTERFACE_GET_CLIENTPARAM = "app/app_terminal_client!getClientParam.action";

    public static final String PUSH_BAIDU_BINGING = "app/app_terminal_push!bindBaiduPush.action";

    /**
     * Package-private relative path that AsyncUserThread appends to getCentralInterfaceServer.
     */
    static final String INTERFACE_SYNC_USER = "app/app_terminal_login!syncUser.action";

    public static String UPDATEECCLIENTVISITINFO;

    public static String USER_LOGIN_AUTHORIZE;

    public static String GET_NEWS_GetFile_PATH;

    public static String SNSB_SERVER_DOMAIN;

    public static String TT_ROOT;

    public static String TT_DOWNLOAD_ROOT;

    public static String NEW_VOICE;

    public static String imei = "";

    /**
     * Filled from the stored user phone by InitValue and again by AsyncUserThread after a
     * successful sync.
     */
    public static String userId = "";

    public static int loginType = 0;

    public static int msisdnType = 0;

    public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "";
    public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "";
    public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "";

    static {
        // Gives the URL and path fields values even when InitValue is never called.
        refreshServerUrls();
        setRoot(new File(Environment.getExternalStorageDirectory(), "F3" + File.separator + "ec608978"));
    }

    private Constants() {
    }

    public static void InitValue(Context context) {
        // Recomputed first so a f3.server property set after class load is picked up; this happens
        // even for a null context.
        refreshServerUrls();
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        File root = null;
        try {
            // The app-specific external directory is tried only when storage is mounted. It can
            // still be null and any exception is logged, so in either case internal storage is the
            // fallback.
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
        // Directories are created after setRoot because all four paths depend on the new root.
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
        // Ensures exactly one trailing separator: "/data/files" becomes "/data/files/", giving
        // "/data/files/download/" and "/data/files/voice/".
        TT_ROOT = path.endsWith(File.separator) ? path : path + File.separator;
        TT_DOWNLOAD_ROOT = TT_ROOT + "download" + File.separator;
        NEW_VOICE = TT_ROOT + "voice" + File.separator;
    }
}
