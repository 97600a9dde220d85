/*
 * Null-safe helper that returns a list's first element, or null when the list is null or empty.
 */
package com.ralsarex.mobile72.gsnew.utils;

import java.util.List;

public class ArrayUtils {
	/**
	 * 取目标数组中的第一个值，如果数组为空，则返回 null
	 * 
	 * @param array
	 *            目标数组
	 */
	public static <T> T first(List<T> array) {
		if (array == null || array.size() == 0)
			return null;
		else
			return array.get(0);
	}
}
