// Stand-in for the Baidu push SDK's PushManager: startWork records that push was started, with the
// login type and API key the app passed, in the SharedPreferences file "baidu_push_standin", and logs it.
// No push server is contacted and no messages arrive.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class PushManager {
    private static final String TAG = "PushManager";

    private static final String PREFS_NAME = "baidu_push_standin";
    private static final String KEY_STARTED = "started";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_API_KEY = "api_key";

    private PushManager() {
    }

    /**
     * Unlike the real SDK, no bind result ever reaches the app's receiver.
     */
    public static void startWork(Context context, int loginType, String loginValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean(KEY_STARTED, true)
                .putInt(KEY_LOGIN_TYPE, loginType)
                .putString(KEY_API_KEY, loginValue)
                .commit();
        Log.i(TAG, "push started, login type " + loginType + ", api key " + loginValue);
    }
}
