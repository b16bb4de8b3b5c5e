package com.evdazo.f3.android.module.snsb;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdazo.f3.android.util.PreferencesManager;

/**
 * Stores the social user id in a private preferences file and reads it back. When none is stored,
 * it falls back to the general PreferencesManager's user id.
 */
public class SNSPreferencesManager {
	private static final String PREFS_NAME = "snsb_preferences";

	private static final String KEY_UID = "SNS_UID_PREFERENCE";

	private Context context;

	private SharedPreferences preferences;

	public SNSPreferencesManager(Context context) {
		// Holding the application context, when there is one, keeps this object from holding an
		// activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getUID() {
		String uid = preferences.getString(KEY_UID, "");
		if (uid == null || uid.length() == 0) {
			uid = new PreferencesManager(context).getUserNewId();
		}
		// Never returns null; a missing id becomes an empty string.
		return uid == null ? "" : uid;
	}

	public void setUID(String uid) {
		preferences.edit().putString(KEY_UID, uid).commit();
	}
}
