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

/**
 * 应用入口: 初始化常量和引擎, 初始化图片加载器(Universal Image Loader), 保存当前位置,
 * 并把注销广播转给登录状态监听者.
 */
public class App extends Application {

    /** 注销广播(账号管理页注销后发出) */
    private static final String ACTION_LOGOUT = "com.evdazo.f3.android.USER.LOGOUT.STATUS";

    /** 当前位置的纬度, 未定位时为 "" */
    public static String latitude = "";
    /** 当前位置的经度, 未定位时为 "" */
    public static String longitude = "";

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.InitValue(this);
        Engine.init(this);
        initImageLoader(this);
        registerLogoutReceiver();
    }

    /**
     * 以默认配置初始化图片加载器(已初始化时不做任何事): 内存和磁盘缓存.
     */
    public static void initImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }
}
