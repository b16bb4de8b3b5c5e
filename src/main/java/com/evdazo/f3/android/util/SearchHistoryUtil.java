/*
 * Keeps one search-history string in a private SharedPreferences file and can read, overwrite or
 * remove it.
 */
package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchHistoryUtil {
	private static final String PREFS_NAME = "search_history";
	private static final String KEY_HISTORY = "history";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getCurrentHistory(Context context) {
		String history = prefs(context).getString(KEY_HISTORY, "");
		// Never returns null; a missing entry gives an empty string.
		return history != null ? history : "";
	}

	public static void saveHistory(Context context, String history) {
		// Null is stored as an empty string. commit writes synchronously, and its boolean result
		// is not checked.
		prefs(context).edit().putString(KEY_HISTORY, history != null ? history : "").commit();
	}

	public static void clearHistory(Context context) {
		// After removal, getCurrentHistory returns an empty string again.
		prefs(context).edit().remove(KEY_HISTORY).commit();
	}
}
