package com.evdazo.f3.android.corea.manager;

import java.util.ArrayList;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdazo.f3.android.corea.ui.PhotoViewActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec608978.android.R;

/**
 * 客户端引擎: 设备信息(IMSI, IMEI, 版本, 机型), 网络和存储状态, 以及打开图片, 网页和二级页面的公共入口.
 */
public class Engine {

    private static final String DEVICE_PREFS = "f3_engine";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Engine me;

    private final Context context;

    private Engine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 取得引擎实例.
     */
    public static synchronized Engine getMe(Context context) {
        if (me == null) {
            me = new Engine(context);
        }
        return me;
    }

    /**
     * 初始化引擎, 并把设备号写入 {@link Constants#imei}.
     */
    public static void init(Context context) {
        Engine engine = getMe(context);
        Constants.imei = getIMEI(engine.context);
        LogUtil.d("Engine--->init imei: " + Constants.imei + " version: " + getVersionCode(engine.context));
    }

    /**
     * 手机卡 IMSI; 无卡或无权限时为 "".
     */
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限或系统不再提供
            return "";
        }
    }

    /**
     * 设备 IMEI.
     */
    public String getImei() {
        return getIMEI(context);
    }

    /**
     * 设备 IMEI; 取不到时依次用 ANDROID_ID 和本机生成并保存的设备号代替, 保证同一设备始终相同.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (isEmpty(id)) {
            try {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                id = null;
            }
        }
        if (isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
            id = sp.getString(KEY_DEVICE_ID, null);
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
                sp.edit().putString(KEY_DEVICE_ID, id).commit();
            }
        }
        return id;
    }

    /** 客户端版本号 */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 客户端版本名 */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** 机型(User-Agent 中的设备名) */
    public static String getUa() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** 是否有可用网络 */
    public static boolean hasInternet(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.w("Engine", "hasInternet: " + e);
            return false;
        }
    }

    /** 是否有可写的外部存储 */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 全屏查看一组图片, 从 index 开始.
     */
    public static void viewImage(Context context, ArrayList<String> urls, int index) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        start(context, PhotoViewActivity.createIntent(context, urls, index));
    }

    /**
     * 在应用内网页中打开 url. 可以在任意线程以任意 Context 调用.
     */
    public static void viewUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewUI.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    /**
     * 打开二级页面, 从 Activity 打开时使用右侧滑入动画.
     */
    public static void startSecondActivity(final Context context, final Intent intent) {
        if (context instanceof Activity) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Activity activity = (Activity) context;
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        } else {
            start(context, intent);
        }
    }

    private static void start(final Context context, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(Engine.class, "startActivity failed: " + e);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.w("Engine", "package info: " + e);
            return null;
        }
    }

    /** 空串或全 0(模拟器)的设备号视为无效 */
    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.trim().matches("0+");
    }
}
