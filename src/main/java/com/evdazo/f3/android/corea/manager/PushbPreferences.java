/*
 * Wraps a private SharedPreferences file holding three notification settings: sound and vibration
 * alerts, both on by default, and an integer message-clear setting that defaults to 0.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PushbPreferences {
    private static final String PREFERENCES_NAME = "pushb_preferences";
    private static final String SOUND_ALERT = "SettingSoundAlert";
    private static final String VIBRATE_ALERT = "SettingVibrateAlert";
    private static final String MESSAGE_CLEAR = "SettingMessageClear";

    private final SharedPreferences preferences;

    public PushbPreferences(Context context) {
        // Using the application context avoids holding an Activity through the preferences handle.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getSettingSoundAlert() {
        return preferences.getBoolean(SOUND_ALERT, true);
    }

    public void setSettingSoundAlert(boolean on) {
        // commit writes synchronously and blocks the caller until the value is persisted, so these
        // setters briefly stall the thread that calls them.
        preferences.edit().putBoolean(SOUND_ALERT, on).commit();
    }

    public boolean getSettingVibrateAlert() {
        return preferences.getBoolean(VIBRATE_ALERT, true);
    }

    public void setSettingVibrateAlert(boolean on) {
        preferences.edit().putBoolean(VIBRATE_ALERT, on).commit();
    }

    public int getSettingMessageClear() {
        return preferences.getInt(MESSAGE_CLEAR, 0);
    }

    public void setSettingMessageClear(int on) {
        preferences.edit().putInt(MESSAGE_CLEAR, on).commit();
    }
}
