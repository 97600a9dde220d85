/*
 * Null-safe emptiness test for strings; a string of only spaces counts as non-empty.
 */
package com.ralsarex.mobile72.gsnew.utils;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
