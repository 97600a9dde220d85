/*
 * Thin wrapper over android.util.Log whose tag argument may be a string, a Class or any object,
 * and whose message is any object turned into text.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.util.Log;

/**
 * 日志。第一个参数是标签：字符串本身、类或对象（用其类名）。
 */
public class L {

	/**
	 * Strings are used as given, a Class gives its simple name, null gives "null" and any other
	 * object gives its runtime class's simple name.
	 */
	private static String tag(Object obj) {
		if (obj instanceof String) {
			return (String) obj;
		}
		if (obj instanceof Class) {
			return ((Class<?>) obj).getSimpleName();
		}
		if (obj == null) {
			return "null";
		}
		return obj.getClass().getSimpleName();
	}

	public static void d(Object tag, Object msg) {
		Log.d(tag(tag), String.valueOf(msg));
	}

	public static void i(Object tag, Object msg) {
		Log.i(tag(tag), String.valueOf(msg));
	}

	public static void w(Object tag, Object msg) {
		Log.w(tag(tag), String.valueOf(msg));
	}

	public static void e(Object tag, Object msg) {
		// A Throwable is passed to Log.e itself so its stack trace is logged, not just its text.
		if (msg instanceof Throwable) {
			Log.e(tag(tag), ((Throwable) msg).toString(), (Throwable) msg);
		} else {
			Log.e(tag(tag), String.valueOf(msg));
		}
	}
}
