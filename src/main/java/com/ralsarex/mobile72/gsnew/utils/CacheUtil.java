/*
 * Stores Java-serialized objects in the app's private files directory under the name cache_<key>.
 * saveObject replaces any earlier file, readObject returns null when the file is absent or cannot
 * be read or deserialized, and isExistDataCache checks only whether the file exists.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 列表数据缓存：对象序列化后存入应用私有文件，key 为文件名。
 */
public class CacheUtil {

	private static final String PREFIX = "cache_";

	public static boolean isExistDataCache(Context context, String key) {
		return context.getFileStreamPath(PREFIX + key).exists();
	}

	/**
	 * 保存对象，对象须可序列化
	 */
	public static boolean saveObject(Context context, Object obj, String key) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE overwrites an existing cache file of the same key.
			out = new ObjectOutputStream(context.openFileOutput(PREFIX + key,
					Context.MODE_PRIVATE));
			// An object that is not Serializable throws NotSerializableException, which is an
			// IOException, so the method returns false.
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取缓存的对象，没有或读取失败返回 null
	 */
	public static Object readObject(Context context, String key) {
		// Checking first avoids opening a missing file, which would throw and log
		// FileNotFoundException.
		if (!isExistDataCache(context, key)) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(PREFIX + key));
			// The caller casts the result; if the stored class has changed incompatibly,
			// readObject throws InvalidClassException and null is returned.
			return in.readObject();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
