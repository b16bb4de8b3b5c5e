/*
 * Process-wide helper for device identity, package version data, connectivity checks and Activity
 * launching. A lazily created singleton keeps the application context for instance calls, while
 * most helpers are static and take a context. getIMEI falls back from the telephony id to
 * ANDROID_ID and then to a random id kept in private preferences, so later calls on the same
 * install reuse the stored id. Activity starts are moved onto the main thread.
 */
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

public class Engine {
    private static final String DEVICE_PREFS = "f3_engine";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Engine me;

    private final Context context;

    private Engine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized lazy singleton; the first caller's context is kept and later contexts are
     * ignored.
     */
    public static synchronized Engine getMe(Context context) {
        if (me == null) {
            me = new Engine(context);
        }
        return me;
    }

    /**
     * Creates the singleton and caches the device id in Constants.imei.
     */
    public static void init(Context context) {
        Engine engine = getMe(context);
        Constants.imei = getIMEI(engine.context);
        LogUtil.d("Engine--->init imei: " + Constants.imei + " version: " + getVersionCode(engine.context));
    }

    /**
     * Returns empty rather than null when telephony is absent or the call throws, for example a
     * SecurityException without phone-state permission.
     */
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getImei() {
        return getIMEI(context);
    }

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
        // isEmpty also rejects ids made only of zeros, so such a telephony id moves on to
        // ANDROID_ID.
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
                // Without dashes a UUID has 32 hex digits; the first 15 are kept and committed
                // synchronously so the next call reads the same value back.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 15);
                sp.edit().putString(KEY_DEVICE_ID, id).commit();
            }
        }
        return id;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 marks a failed package lookup; CheckVersionTask compares the server code against it.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getUa() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static boolean hasInternet(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Counts as online only when an active network exists and reports connected; any
            // exception counts as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            LogUtil.w("Engine", "hasInternet: " + e);
            return false;
        }
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void viewImage(Context context, ArrayList<String> urls, int index) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // An out-of-range index is reset to 0 rather than rejected: index 5 with 3 urls opens the
        // first image.
        if (index < 0 || index >= urls.size()) {
            index = 0;
        }
        start(context, PhotoViewActivity.createIntent(context, urls, index));
    }

    public static void viewUrl(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewUI.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void startSecondActivity(final Context context, final Intent intent) {
        if (context instanceof Activity) {
            // Runs on the main thread so the slide transition directly follows startActivity, as
            // overridePendingTransition requires.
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
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws; the flag is added to the caller's intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Failures such as an unresolvable intent are logged rather than thrown, because
                // they occur inside a posted runnable.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(Engine.class, "startActivity failed: " + e);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, keeping call order; otherwise it posts to
        // the main looper and returns at once.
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

    private static boolean isEmpty(String s) {
        // Trims before both checks: " 0000 " counts as empty, "0010" does not.
        return s == null || s.trim().length() == 0 || s.trim().matches("0+");
    }
}
