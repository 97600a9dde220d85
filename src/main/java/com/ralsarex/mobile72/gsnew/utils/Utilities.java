/*
 * Static helpers for the rest of the app: formatted current time, random numbers, MD5 hex digests,
 * device model and API level, a device identifier, a JSON description of the client, checks for
 * and uninstalling of other packages, and relative date text. The methods are independent of each
 * other except that getClientInfo reuses model() and sdk().
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

	private static final String DEFAULT_TIME_FORMAT = "yyyyMMddHHmmss";

	private static final Random sRandom = new Random();

	/**
	 * 当前时间；pattern 为 null 时用 yyyyMMddHHmmss
	 */
	public static String formatNow(String pattern) {
		// A new SimpleDateFormat per call, because instances are not thread-safe; Locale.CHINA
		// fixes how the fields are rendered.
		return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_FORMAT : pattern,
				Locale.CHINA).format(new Date());
	}

	/**
	 * 随机正整数（请求的 extend 里防重放）
	 */
	public static int randomInt() {
		// nextInt(Integer.MAX_VALUE) yields a value from 0 to Integer.MAX_VALUE - 1.
		return sRandom.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Hashes the string's UTF-8 bytes; a null string throws NullPointerException.
			byte[] bytes = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff prevents sign extension, so byte -1 becomes "ff", and %02x
				// pads 10 to "0a", giving exactly two characters per byte.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these are rethrown unchecked
			// and callers need no try.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 手机型号
	 */
	public static String model() {
		return Build.MODEL;
	}

	/**
	 * 系统版本号（API level）
	 */
	public static String sdk() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 设备标识：IMEI；没有读取手机状态的权限或取不到时用 ANDROID_ID，都没有时为空串
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without the phone-state permission, caught
			// below.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			L.w("Utilities", "no permission to read IMEI");
		}
		// Empty or missing IMEI falls back to ANDROID_ID.
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/**
	 * 客户端信息（检查更新用）：{"os":"android","version_code":..,"version_name":..,"model":..,"sdk":..}
	 */
	public static String getClientInfo(Context context) {
		// Failures only drop fields: a missing package leaves out both version fields, and a
		// JSONException stops further puts, yet a JSON string is always returned.
		JSONObject obj = new JSONObject();
		try {
			obj.put("os", "android");
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				obj.put("version_code", info.versionCode);
				obj.put("version_name", info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			obj.put("model", model());
			obj.put("sdk", sdk());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 是否已安装该应用
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Throws NameNotFoundException when the package is not installed, which becomes false.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开系统卸载界面
	 */
	public static void uninstallApk(Context context, String packageName) {
		// ACTION_DELETE with a package: URI opens the system uninstall screen; the user still has
		// to confirm.
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	/**
	 * 相对时间，如“5分钟前”“昨天 12:30”
	 */
	public static String getRelativeDate(Context context, Date date) {
		return DateUtils.getRelativeDate(date).toString();
	}
}
