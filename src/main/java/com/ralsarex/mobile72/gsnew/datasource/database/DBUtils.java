/*
 * Wraps SQLiteDatabase.replace for writing rows.
 */
package com.ralsarex.mobile72.gsnew.datasource.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库写入辅助。
 */
public class DBUtils {

	/**
	 * INSERT OR REPLACE：唯一键（如 account_name、smsid）已存在时整行替换。返回行 id，失败返回 -1。
	 */
	public static long replaceValues(SQLiteDatabase db, String table, ContentValues values) {
		// With null as nullColumnHack, an empty ContentValues cannot form a row.
		return db.replace(table, null, values);
	}
}
