/*
 * Reads and changes the system APN table through the telephony carriers provider. It checks
 * whether the preferred APN, or any APN, contains hljxxt.hl; inserts a new entry for the SIM's
 * operator and returns its row id; makes an entry preferred by id; and switches to another APN of
 * the same operator. Each query, insert or update catches SecurityException, logs it and reports
 * false, −1 or no change.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

/**
 * 校讯通专用 APN（hljxxt.hl，中国移动）的查询、添加和切换，通过系统的 telephony/carriers。
 * 系统不允许读写 APN 时（Android 4.2 起普通应用无此权限），按“没有/失败”处理。
 */
public class ApnUtility {

	private static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	private static final String YIDONG_APN = "hljxxt.hl";
	private static final String YIDONG_APN_NAME = "黑龙江校讯通";
	/**
	 * The LIKE pattern matches any apn value that contains the name, not only one exactly equal to
	 * it.
	 */
	private static final String YIDONG_SELECTION = "apn like '%" + YIDONG_APN + "%'";

	private static ApnUtility sInstance;

	private final Context mContext;

	private ApnUtility(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ApnUtility getinstance(Context context) {
		if (sInstance == null) {
			sInstance = new ApnUtility(context);
		}
		return sInstance;
	}

	private ContentResolver resolver() {
		return mContext.getContentResolver();
	}

	/**
	 * 当前使用的 APN 是否是校讯通 APN
	 */
	public boolean IsCurrentYidongApn() {
		Cursor c = null;
		try {
			// The preferapn URI yields the currently preferred row; if there is no row, the method
			// falls through to false.
			c = resolver().query(PREFERRED_APN_URI, new String[] { "_id", "apn" }, null,
					null, null);
			if (c != null && c.moveToFirst()) {
				String apn = c.getString(c.getColumnIndex("apn"));
				return apn != null && apn.contains(YIDONG_APN);
			}
		} catch (SecurityException e) {
			L.w(this, "no permission to read APN settings");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return false;
	}

	/**
	 * 系统中是否已有校讯通 APN
	 */
	public boolean ISYiDongExisted() {
		Cursor c = null;
		try {
			c = resolver().query(APN_URI, new String[] { "_id" }, YIDONG_SELECTION, null,
					null);
			// True when at least one APN row matched the pattern.
			return c != null && c.getCount() > 0;
		} catch (SecurityException e) {
			L.w(this, "no permission to read APN settings");
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 添加校讯通 APN，返回新 APN 的 id，失败返回 -1
	 */
	public int AddYidongApn() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives MCC followed by MNC, for example "12345", which splits below into
		// mcc "123" and mnc "45".
		String numeric = tm.getSimOperator();
		ContentValues values = new ContentValues();
		values.put("name", YIDONG_APN_NAME);
		values.put("apn", YIDONG_APN);
		values.put("type", "default");
		values.put("numeric", numeric);
		// With no SIM, or a code of three characters or fewer, mcc and mnc are not set and only
		// numeric is stored.
		if (numeric != null && numeric.length() > 3) {
			values.put("mcc", numeric.substring(0, 3));
			values.put("mnc", numeric.substring(3));
		}
		Cursor c = null;
		try {
			Uri newRow = resolver().insert(APN_URI, values);
			// A null URI from insert means the provider did not create a row.
			if (newRow == null) {
				return -1;
			}
			// The new row's _id is read back by querying the URI that insert returned.
			c = resolver().query(newRow, new String[] { "_id" }, null, null, null);
			if (c != null && c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (SecurityException e) {
			L.w(this, "no permission to write APN settings");
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Also reached when the query of the new row returns no row.
		return -1;
	}

	/**
	 * 把 id 为 apnId 的 APN 设为当前 APN
	 */
	public boolean setDefaultApn(int apnId) {
		ContentValues values = new ContentValues();
		values.put("apn_id", apnId);
		try {
			// Success means the provider reported at least one changed row.
			return resolver().update(PREFERRED_APN_URI, values, null, null) > 0;
		} catch (SecurityException e) {
			L.w(this, "no permission to write APN settings");
			return false;
		}
	}

	/**
	 * 停用校讯通 APN：改用本运营商的第一个其他 APN
	 */
	public void StopYidongApn() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		Cursor c = null;
		try {
			// The operator code is bound as the selection argument; with no sort order, the first
			// row the provider returns is used. If no row matches, the preferred APN stays as it
			// is.
			c = resolver().query(APN_URI, new String[] { "_id" },
					"numeric=? AND apn not like '%" + YIDONG_APN + "%'",
					new String[] { tm.getSimOperator() }, null);
			if (c != null && c.moveToFirst()) {
				setDefaultApn(c.getInt(0));
			}
		} catch (SecurityException e) {
			L.w(this, "no permission to read APN settings");
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
