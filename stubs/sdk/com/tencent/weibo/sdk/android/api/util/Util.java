// Stand-in for the Tencent Weibo SDK's com.tencent.weibo.sdk.android.api.util.Util: the SDK's own persistent store
// (a SharedPreferences file) for the token and its details.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
    private static final String PREF_NAME = "ANDROID_SDK";

    public static String getSharePersistent(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static void saveSharePersistent(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).commit();
    }
}
