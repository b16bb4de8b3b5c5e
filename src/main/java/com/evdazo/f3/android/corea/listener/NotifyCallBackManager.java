package com.evdazo.f3.android.corea.listener;

import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;

/**
 * 登录状态监听管理: 界面注册监听, 登录或注销后调用 {@link #notifyListeners()} 通知所有监听者(在 UI 线程).
 */
public class NotifyCallBackManager {

    private static final CopyOnWriteArrayList<NotifyCallBack> listeners = new CopyOnWriteArrayList<NotifyCallBack>();

    private NotifyCallBackManager() {
    }

    public static void addListener(NotifyCallBack callBack) {
        if (callBack != null && !listeners.contains(callBack)) {
            listeners.add(callBack);
        }
    }

    public static void removeListener(NotifyCallBack callBack) {
        if (callBack != null) {
            listeners.remove(callBack);
        }
    }

    /**
     * 通知所有监听者登录状态已变化. 在非 UI 线程调用时, 通知转到 UI 线程执行.
     */
    public static void notifyListeners() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
    }

    private static void dispatch() {
        for (NotifyCallBack callBack : listeners) {
            try {
                callBack.doNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
