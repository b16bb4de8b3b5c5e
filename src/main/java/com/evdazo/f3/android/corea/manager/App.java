/*
 * Application entry point that does process-wide setup in onCreate: storage paths and server URLs,
 * the device engine, the shared image loader, and a receiver that turns logout broadcasts into
 * listener notifications. Constants.InitValue runs first; Engine.init then fills Constants.imei
 * again.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;

import com.evdazo.f3.android.corea.listener.NotifyCallBackManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {
    private static final String ACTION_LOGOUT = "com.evdazo.f3.android.USER.LOGOUT.STATUS";

    /**
     * Last known coordinates, held as strings in shared static state; they stay empty until some
     * caller assigns them.
     */
    public static String latitude = "";

    public static String longitude = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.InitValue(this);
        Engine.init(this);
        initImageLoader(this);
        registerLogoutReceiver();
    }

    public static void initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader is a process singleton, so this guard makes repeat calls configure it only
        // once.
        if (imageLoader.isInited()) {
            return;
        }
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Uses the application context so the singleton loader never retains a passed-in Activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        imageLoader.init(config);
        LogUtil.d("App--->ImageLoader initialised");
    }

    private void registerLogoutReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d("App--->logout broadcast, notify login status listeners");
                NotifyCallBackManager.notifyListeners();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LOGOUT);
        // From API 33 registration takes an export flag; RECEIVER_NOT_EXPORTED stops other apps
        // from delivering this action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
}
