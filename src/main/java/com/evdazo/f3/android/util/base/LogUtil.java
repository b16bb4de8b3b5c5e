/*
 * Writes to the Android log under a default tag, a given tag, or a class's simple name. Debug,
 * info and warning messages are written only while DEBUG is true; errors are always written. A
 * null tag or class falls back to "F3", and a null message is written as the text "null".
 */
package com.evdazo.f3.android.util.base;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "F3";

    /**
     * Public and mutable: setting it to false at runtime silences d, i and w for all callers, but
     * never e.
     */
    public static boolean DEBUG = true;

    private LogUtil() {
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    private static String tag(Class<?> clazz) {
        return clazz == null ? TAG : clazz.getSimpleName();
    }

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, text(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag == null ? TAG : tag, text(msg));
    }

    public static void d(Class<?> clazz, String msg) {
        if (DEBUG) Log.d(tag(clazz), text(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, text(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag == null ? TAG : tag, text(msg));
    }

    public static void i(Class<?> clazz, String msg) {
        if (DEBUG) Log.i(tag(clazz), text(msg));
    }

    public static void w(String msg) {
        if (DEBUG) Log.w(TAG, text(msg));
    }

    public static void w(String tag, String msg) {
        if (DEBUG) Log.w(tag == null ? TAG : tag, text(msg));
    }

    public static void w(Class<?> clazz, String msg) {
        if (DEBUG) Log.w(tag(clazz), text(msg));
    }

    /**
     * Errors ignore DEBUG and are always logged.
     */
    public static void e(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, text(msg));
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(tag(clazz), text(msg));
    }
}
