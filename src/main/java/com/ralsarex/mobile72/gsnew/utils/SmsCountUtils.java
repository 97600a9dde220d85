/*
 * Keeps SMS counts per account and month in SharedPreferences: one file per account stores the
 * latest counts from the server ("lasted") and the counts the user has already seen ("old"), each
 * as seven int entries. compare subtracts the two to get the new-message counts. A separate shared
 * file stores each account's query-rate type. The getinstance singleton serialises count reads and
 * writes through its synchronized methods.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsarex.mobile72.gsnew.data.SmsCount;

/**
 * 短信未读条数：按账号和月份保存服务器最新返回的条数（lasted）和已看过的条数（old），
 * 两者之差是新消息数；还保存每个账号的查询频率（0：5分钟，1：30分钟，2：10分钟，其他：不查询）。
 */
public class SmsCountUtils {

	/**
	 * Prefix of the per-account file name, so each account's counts live in their own file and can
	 * be cleared alone.
	 */
	private static final String PREFS_COUNT = "smscount_";
	private static final String PREFS_RATE = "smscount_rate";

	/**
	 * Combined with the month and a field name: for month M the key is lasted_M_homemsg.
	 */
	private static final String LASTED = "lasted_";
	private static final String OLD = "old_";

	/**
	 * Order must match the values array in write and the indexes used in read.
	 */
	private static final String[] FIELDS = { "homemsg", "jobmsg", "safemsg", "notice",
			"homework", "score", "remark" };

	private static SmsCountUtils sInstance;

	private final Context mContext;

	private SmsCountUtils(Context context) {
		// The application context is held so the process-wide singleton does not keep an activity
		// alive.
		mContext = context.getApplicationContext();
	}

	public static synchronized SmsCountUtils getinstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmsCountUtils(context);
		}
		return sInstance;
	}

	private SharedPreferences counts(String accountName) {
		return mContext.getSharedPreferences(PREFS_COUNT + accountName, Context.MODE_PRIVATE);
	}

	/**
	 * 保存服务器返回的最新条数；markRead 为 true 时同时记为已看过
	 */
	public synchronized void setCountLasted(boolean markRead, String accountName,
			String month, SmsCount count) {
		// Both snapshots go through one editor, so one commit stores the latest and, when
		// markRead, the seen counts together.
		SharedPreferences.Editor editor = counts(accountName).edit();
		write(editor, LASTED + month, count);
		if (markRead) {
			write(editor, OLD + month, count);
		}
		editor.commit();
	}

	/**
	 * 最新条数，没有时返回 null
	 */
	public synchronized SmsCount getCountLasted(String accountName, String month) {
		// Null for a month never saved for this account.
		return read(counts(accountName), LASTED + month);
	}

	/**
	 * 已看过的条数，没有时返回 null
	 */
	public synchronized SmsCount getCountOld(String accountName, String month) {
		return read(counts(accountName), OLD + month);
	}

	/**
	 * 新消息数 = 最新条数 - 已看过的条数（没有看过时为最新条数）；没有最新条数时返回 null
	 */
	public static SmsCount.SmsCountDelta compare(SmsCount old, SmsCount lasted) {
		// Without latest counts there is nothing to compare, so no delta is produced.
		if (lasted == null) {
			return null;
		}
		if (old == null) {
			// A fresh SmsCount stands in for counts never seen, so the delta equals the latest
			// counts.
			old = new SmsCount();
		}
		SmsCount.SmsCountDelta delta = new SmsCount.SmsCountDelta();
		// For example 5 latest and 3 seen gives a delta of 2; a delta is negative when the latest
		// count is below the seen one.
		delta.homemsg_delta = lasted.getHomemsg_count() - old.getHomemsg_count();
		delta.jobmsg_delta = lasted.getJobmsg_count() - old.getJobmsg_count();
		delta.safemsg_delta = lasted.getSafemsg_count() - old.getSafemsg_count();
		delta.notice_delta = lasted.getNotice_count() - old.getNotice_count();
		delta.homework_delta = lasted.getHomework_count() - old.getHomework_count();
		delta.score_delta = lasted.getScore_count() - old.getScore_count();
		delta.remark_delta = lasted.getRemark_count() - old.getRemark_count();
		return delta;
	}

	/**
	 * 清除账号的条数记录
	 */
	public synchronized void clearCache(String accountName) {
		// Removes both snapshots of every month for the account; the rate type lives in another
		// file and stays.
		counts(accountName).edit().clear().commit();
	}

	public int getRateType(String accountName) {
		// Unset accounts get rate type 0.
		return mContext.getSharedPreferences(PREFS_RATE, Context.MODE_PRIVATE).getInt(
				accountName, 0);
	}

	public void setRateType(String accountName, int rateType) {
		mContext.getSharedPreferences(PREFS_RATE, Context.MODE_PRIVATE).edit()
				.putInt(accountName, rateType).commit();
	}

	private static void write(SharedPreferences.Editor editor, String prefix, SmsCount count) {
		int[] values = { count.getHomemsg_count(), count.getJobmsg_count(),
				count.getSafemsg_count(), count.getNotice_count(), count.getHomework_count(),
				count.getScore_count(), count.getRemark_count() };
		for (int i = 0; i < FIELDS.length; i++) {
			editor.putInt(prefix + "_" + FIELDS[i], values[i]);
		}
	}

	private static SmsCount read(SharedPreferences sp, String prefix) {
		// write always stores all seven fields, so the first field's presence tells whether the
		// snapshot was ever saved.
		if (!sp.contains(prefix + "_" + FIELDS[0])) {
			return null;
		}
		SmsCount count = new SmsCount();
		count.setHomemsg_count(sp.getInt(prefix + "_" + FIELDS[0], 0));
		count.setJobmsg_count(sp.getInt(prefix + "_" + FIELDS[1], 0));
		count.setSafemsg_count(sp.getInt(prefix + "_" + FIELDS[2], 0));
		count.setNotice_count(sp.getInt(prefix + "_" + FIELDS[3], 0));
		count.setHomework_count(sp.getInt(prefix + "_" + FIELDS[4], 0));
		count.setScore_count(sp.getInt(prefix + "_" + FIELDS[5], 0));
		count.setRemark_count(sp.getInt(prefix + "_" + FIELDS[6], 0));
		return count;
	}
}
