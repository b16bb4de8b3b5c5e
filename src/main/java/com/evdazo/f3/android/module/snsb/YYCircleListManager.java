/*
 * Caches circles and messages in per-module SQLite tables. Each method opens a fresh
 * DataBaseHelper (calling createSNSTable for the module), works under one static lock, and closes
 * the helper in finally, so calls from different threads run one at a time. Failures are logged
 * and swallowed. Readers then return whatever rows they gathered, and writers leave the table
 * unchanged because their transaction is never marked successful. The savers replace content
 * wholesale rather than merging.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.base.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class YYCircleListManager {
	private static final String TAG = "YYCircleListManager";

	/**
	 * One lock for every method and module, so even reads of different modules wait on each other.
	 */
	private static final Object LOCK = new Object();

	public static LinkedList<YYCircle> getCircleListFromDB(Context context, int moduleType) {
		LinkedList<YYCircle> list = new LinkedList<YYCircle>();
		synchronized (LOCK) {
			DataBaseHelper helper = open(context, moduleType);
			try {
				Cursor c = helper.getReadableDatabase().query(DataBaseHelper.getSNSCircleTable(moduleType), null, null,
						null, null, null, "sort ASC");
				try {
					while (c.moveToNext()) {
						YYCircle circle = new YYCircle();
						circle.setId(c.getInt(c.getColumnIndexOrThrow("id")));
						circle.setCname(c.getString(c.getColumnIndexOrThrow("cname")));
						circle.setImgurl(c.getString(c.getColumnIndexOrThrow("imgurl")));
						circle.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
						circle.setAuditStatus(c.getInt(c.getColumnIndexOrThrow("auditStatus")));
						circle.setDefaultCircle(c.getInt(c.getColumnIndexOrThrow("defaultCircle")));
						circle.setNoReadCount(c.getInt(c.getColumnIndexOrThrow("noReadCount")));
						circle.setUserCount(c.getInt(c.getColumnIndexOrThrow("userCount")));
						list.add(circle);
					}
				} finally {
					c.close();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "getCircleListFromDB: " + e);
			} finally {
				helper.close();
			}
		}
		return list;
	}

	/**
	 * Returns the largest msgid stored for the circle. It returns 0 when the circle has no rows
	 * (MAX yields NULL, caught by isNull) or when the query fails.
	 */
	public static int getCircleMaxMsgId(Context context, int cid, int moduleType) {
		int maxId = 0;
		synchronized (LOCK) {
			DataBaseHelper helper = open(context, moduleType);
			try {
				Cursor c = helper.getReadableDatabase().rawQuery(
						"SELECT MAX(msgid) FROM " + DataBaseHelper.getSNSChatTable(moduleType) + " WHERE cid = ?",
						new String[] { String.valueOf(cid) });
				try {
					if (c.moveToFirst() && !c.isNull(0)) {
						maxId = c.getInt(0);
					}
				} finally {
					c.close();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "getCircleMaxMsgId: " + e);
			} finally {
				helper.close();
			}
		}
		return maxId;
	}

	public static void saveCircleList(Context context, List<YYCircle> circles, int moduleType) {
		synchronized (LOCK) {
			DataBaseHelper helper = open(context, moduleType);
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				String table = DataBaseHelper.getSNSCircleTable(moduleType);
				db.beginTransaction();
				try {
					// Clears the whole table first, so circles missing from the new list disappear
					// and an empty list leaves the table empty.
					db.delete(table, null, null);
					for (int i = 0; i < circles.size(); i++) {
						YYCircle circle = circles.get(i);
						ContentValues values = new ContentValues();
						values.put("id", circle.getId());
						values.put("cname", circle.getCname());
						values.put("imgurl", circle.getImgurl());
						values.put("description", circle.getDescription());
						values.put("auditStatus", circle.getAuditStatus());
						values.put("defaultCircle", circle.getDefaultCircle());
						values.put("noReadCount", circle.getNoReadCount());
						values.put("userCount", circle.getUserCount());
						// The index in the given list; for example, the third circle gets 2.
						values.put("sort", i);
						// If the table has a unique key, a duplicate within the list replaces the
						// earlier row instead of failing the transaction.
						db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "saveCircleList: " + e);
			} finally {
				helper.close();
			}
		}
	}

	public static LinkedList<YYChat> getChatListFromDB(Context context, int cid, int moduleType) {
		LinkedList<YYChat> list = new LinkedList<YYChat>();
		synchronized (LOCK) {
			DataBaseHelper helper = open(context, moduleType);
			try {
				Cursor c = helper.getReadableDatabase().query(DataBaseHelper.getSNSChatTable(moduleType),
						new String[] { "data" }, "cid = ?", new String[] { String.valueOf(cid) }, null, null,
						"msgid DESC");
				try {
					while (c.moveToNext()) {
						YYChat chat = JSON.parseObject(c.getString(0), YYChat.class);
						// Rows whose JSON parses to null are skipped rather than added.
						if (chat != null) {
							list.add(chat);
						}
					}
				} finally {
					c.close();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "getChatListFromDB: " + e);
			} finally {
				helper.close();
			}
		}
		return list;
	}

	public static void saveChatList(Context context, int cid, List<YYChat> chats, int moduleType) {
		synchronized (LOCK) {
			DataBaseHelper helper = open(context, moduleType);
			try {
				SQLiteDatabase db = helper.getWritableDatabase();
				String table = DataBaseHelper.getSNSChatTable(moduleType);
				db.beginTransaction();
				try {
					// Removes only this circle's rows, so other circles stay cached.
					db.delete(table, "cid = ?", new String[] { String.valueOf(cid) });
					for (YYChat chat : chats) {
						ContentValues values = new ContentValues();
						values.put("msgid", chat.getId());
						values.put("cid", cid);
						values.put("data", JSON.toJSONString(chat));
						db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "saveChatList: " + e);
			} finally {
				helper.close();
			}
		}
	}

	private static DataBaseHelper open(Context context, int moduleType) {
		// Uses the application context, so the helper never refers to the calling activity.
		DataBaseHelper helper = new DataBaseHelper(context.getApplicationContext());
		helper.createSNSTable(moduleType);
		return helper;
	}
}
