package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送消息设置: 声音, 震动, 消息清除.
 */
public class PushbPreferences {

    private static final String PREFERENCES_NAME = "pushb_preferences";
    private static final String SOUND_ALERT = "SettingSoundAlert";
    private static final String VIBRATE_ALERT = "SettingVibrateAlert";
    private static final String MESSAGE_CLEAR = "SettingMessageClear";

    private final SharedPreferences preferences;

    public PushbPreferences(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** 新消息声音提醒, 默认开 */
    public boolean getSettingSoundAlert() {
        return preferences.getBoolean(SOUND_ALERT, true);
    }

    public void setSettingSoundAlert(boolean on) {
        preferences.edit().putBoolean(SOUND_ALERT, on).commit();
    }

    /** 新消息震动提醒, 默认开 */
    public boolean getSettingVibrateAlert() {
        return preferences.getBoolean(VIBRATE_ALERT, true);
    }

    public void setSettingVibrateAlert(boolean on) {
        preferences.edit().putBoolean(VIBRATE_ALERT, on).commit();
    }

    /** 查看后清除消息通知: 1 开, 0 关; 默认关 */
    public int getSettingMessageClear() {
        return preferences.getInt(MESSAGE_CLEAR, 0);
    }

    public void setSettingMessageClear(int on) {
        preferences.edit().putInt(MESSAGE_CLEAR, on).commit();
    }
}
