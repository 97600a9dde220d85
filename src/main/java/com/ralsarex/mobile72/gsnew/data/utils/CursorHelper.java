/*
 * Wraps a cursor and reads columns of its current row by name, so callers need not track column
 * indexes.
 */
package com.ralsarex.mobile72.gsnew.data.utils;

import android.database.Cursor;

/**
 * 按列名读取游标当前行。表中没有该列时，字符串返回 null，数字返回 0；列值为 NULL 时同样如此。
 */
public class CursorHelper {

	private Cursor mCursor;

	public CursorHelper(Cursor cursor) {
		mCursor = cursor;
	}

	public String getString(String columnName) {
		// getColumnIndex gives -1 for an unknown name; the check turns that into the fallback
		// instead of an exception.
		int index = mCursor.getColumnIndex(columnName);
		if (index < 0) {
			return null;
		}
		return mCursor.getString(index);
	}

	public long getLong(String columnName) {
		int index = mCursor.getColumnIndex(columnName);
		if (index < 0) {
			return 0;
		}
		return mCursor.getLong(index);
	}

	public int getInt(String columnName) {
		int index = mCursor.getColumnIndex(columnName);
		if (index < 0) {
			return 0;
		}
		return mCursor.getInt(index);
	}
}
