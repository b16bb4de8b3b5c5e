package com.evdazo.f3.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 搜索历史，存在 SharedPreferences 里的一段文本：每个搜索词后面跟一个 ","，最新的在最后，如 "火锅,川菜,"。
 */
public class SearchHistoryUtil {

	private static final String PREFS_NAME = "search_history";
	private static final String KEY_HISTORY = "history";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 当前保存的历史文本；没有历史时返回 ""（不会是 null） */
	public static String getCurrentHistory(Context context) {
		String history = prefs(context).getString(KEY_HISTORY, "");
		return history != null ? history : "";
	}

	/** 保存整段历史文本（替换原来的） */
	public static void saveHistory(Context context, String history) {
		prefs(context).edit().putString(KEY_HISTORY, history != null ? history : "").commit();
	}

	/** 清空历史 */
	public static void clearHistory(Context context) {
		prefs(context).edit().remove(KEY_HISTORY).commit();
	}
}
