/*
 * Downloads a URL to a file on the calling thread and reports each stage to a Handler. After
 * connecting, it skips the transfer if a file of the same length already exists. Otherwise it
 * streams 1 KB chunks to disk, updates the public size counters and posts a progress message for
 * each chunk, so the Handler's side can read fileSize and downLoadFileSize. Another thread can set
 * mIsStop to abort; the partial file is then deleted.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.os.Handler;
import android.os.Message;

import com.ralsarex.mobile72.gsnew.SchoolApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * http文件下载类，通过 Handler 报告进度：
 * 0 开始（可弹出进度框），1 开始写文件，2 进度，3 完成（obj 为文件名），4 失败或被取消，100 网络错误。
 * down_file 会阻塞，须在工作线程调用。
 */
public class FileHelper {

	public static final int MESSAGE_OPEN_DIALOG = 0;
	public static final int MESSAGE_START = 1;
	public static final int MESSAGE_PROGRESS = 2;
	public static final int MESSAGE_STOP = 3;
	public static final int MESSAGE_ERROR = 4;
	public static final int MESSAGE_HTTPEXCEPTION = 100;

	/**
	 * 置为 true 时停止正在进行的下载
	 */
	public volatile boolean mIsStop = false;

	/**
	 * Taken from Content-Length; it is −1 when the server does not send it.
	 */
	public int fileSize; // 文件大小
	public int downLoadFileSize; // 已经下载文件的大小

	private Handler mHandler;

	public FileHelper(Handler handler) {
		mHandler = handler;
	}

	/**
	 * 下载 urlStr 到 path 目录下的 fileName
	 */
	public void down_file(String urlStr, String path, String fileName) {
		// Cleared at the start, so a stop request from a previous download does not cancel this
		// one.
		mIsStop = false;
		sendMsg(MESSAGE_OPEN_DIALOG, null);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			URLConnection conn = new URL(SchoolApp.resolveUrl(urlStr)).openConnection();
			conn.connect();
			fileSize = conn.getContentLength();
			inputStream = conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			sendMsg(MESSAGE_HTTPEXCEPTION, null);
			return;
		}
		try {
			File dir = new File(path);
			dir.mkdirs();
			File myfile = new File(dir, fileName);
			// 已有同样大小的文件，不再下载
			if (myfile.exists() && myfile.length() == fileSize) {
				sendMsg(MESSAGE_STOP, fileName);
				return;
			}
			fos = new FileOutputStream(myfile);
			byte[] buf = new byte[1024];
			int len;
			downLoadFileSize = 0;
			sendMsg(MESSAGE_START, null);
			// The flag is checked before each read, so a stop takes effect after at most one more
			// chunk.
			while (!mIsStop && (len = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, len);
				downLoadFileSize += len;
				sendMsg(MESSAGE_PROGRESS, null);
			}
			// The stream is closed before a possible delete, and fos is set to null so the finally
			// block does not close it twice.
			fos.close();
			fos = null;
			if (mIsStop) {
				myfile.delete();
				sendMsg(MESSAGE_ERROR, null);
			} else {
				sendMsg(MESSAGE_STOP, fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sendMsg(MESSAGE_ERROR, null);
		} finally {
			try {
				// inputStream cannot be null here, because a failed connection returned earlier.
				inputStream.close();
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendMsg(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what, obj);
		mHandler.sendMessage(msg);
	}
}
