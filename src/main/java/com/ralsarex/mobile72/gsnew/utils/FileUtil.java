/*
 * Gathers file helpers: the photo folder on external storage, names built from a timestamp or an
 * MD5, extension parsing, existence and size checks, whole-file reading and stream copying,
 * opening a file with an app that handles its type, and saving and loading a community User
 * through Java serialization.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.data.shequ.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public class FileUtil {

	/**
	 * 照片目录（SD 卡）
	 */
	public static final String PHOTO = Environment.getExternalStorageDirectory().getPath()
			+ "/gsnew/photo";

	/**
	 * 目录不存在时创建
	 */
	public static void checksdfilepath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 照片目录，不存在时创建
	 */
	public static File getFilePhoto() {
		checksdfilepath(PHOTO);
		return new File(PHOTO);
	}

	/**
	 * 以当前时间生成的文件名（不含扩展名）
	 */
	public static String getfilename() {
		// Millisecond timestamp; two calls within the same millisecond return the same name.
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 以地址的 MD5 作文件名（不含扩展名）
	 */
	public static String getfilenameMD5(String url) {
		return Utilities.md5(url);
	}

	/**
	 * 扩展名（不含点），如 http://a/b.apk 得 apk；没有扩展名返回空串
	 */
	public static String getFileExtension(String fileName) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int dot = name.lastIndexOf('.');
		return dot >= 0 ? name.substring(dot + 1) : "";
	}

	public static boolean doesExisted(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * 文件存在且大小为 size
	 */
	public static boolean doesExisted(String dir, String fileName, long size) {
		File file = new File(dir, fileName);
		// Size matching is what lets a caller treat an existing file as already complete.
		return file.exists() && file.length() == size;
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 复制后关闭两个流
	 */
	public static void copy(InputStream in, FileOutputStream out) throws IOException {
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 读取整个文件
	 */
	public static byte[] LoadFilebyte(String path) throws IOException {
		// The whole file is held in memory, so its size is limited by the available heap.
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 用能处理该类型的应用打开文件
	 */
	public static void openfile(Context context, File file) {
		String ext = getFileExtension(file.getName()).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (type == null) {
			type = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app can handle the file, the user sees a short toast instead of a
			// crash.
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 保存社区用户信息；user 为 null 时清空
	 */
	public static void saveUser(User user, String path) {
		ObjectOutputStream out = null;
		try {
			// Writing null stores a null reference, which loadUser then reads back as null; this
			// is how a saved user is cleared.
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(user);
		} catch (IOException e) {
			e.printStackTrace();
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
	 * 读取社区用户信息，没有时返回 null
	 */
	public static User loadUser(String path) {
		File file = new File(path);
		// A missing file returns null at once, so a user who was never saved and a user who was
		// cleared look the same.
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// The file must hold a User written by saveUser; read or deserialization failures are
			// logged and return null.
			return (User) in.readObject();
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
