/*
 * Keeps a process-wide registry of NotifyCallBack listeners and sends one notification to each of
 * them on the main thread. Registration ignores null and duplicate listeners. notifyListeners may
 * be called from any thread and moves to the main looper when needed.
 */
package com.evdazo.f3.android.corea.listener;

import java.util.concurrent.CopyOnWriteArrayList;

import android.os.Handler;
import android.os.Looper;

public class NotifyCallBackManager {
    /**
     * Copy-on-write list, so dispatch can iterate while listeners add or remove themselves without
     * a ConcurrentModificationException.
     */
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
            // An exception from one listener is printed and skipped, so the remaining listeners
            // still run.
            try {
                callBack.doNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
