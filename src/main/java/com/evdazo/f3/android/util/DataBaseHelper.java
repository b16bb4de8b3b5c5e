package com.evdazo.f3.android.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "f3_snsb.db";

	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static String getSNSCircleTable(int moduleType) {
		return "sns_circle_" + Math.abs(moduleType);
	}

	public static String getSNSChatTable(int moduleType) {
		return "sns_chat_" + Math.abs(moduleType);
	}

	public void createSNSTable(int moduleType) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getSNSCircleTable(moduleType) + " ("
				+ "id INTEGER PRIMARY KEY, "
				+ "cname TEXT, "
				+ "imgurl TEXT, "
				+ "description TEXT, "
				+ "auditStatus INTEGER, "
				+ "defaultCircle INTEGER, "
				+ "noReadCount INTEGER, "
				+ "userCount INTEGER, "
				+ "sort INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + getSNSChatTable(moduleType) + " ("
				+ "msgid INTEGER PRIMARY KEY, "
				+ "cid INTEGER, "
				+ "data TEXT)");
	}
}
