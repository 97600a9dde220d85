/*
 * Downloads one URL to a file on the calling thread and reports each stage to a Handler. Each
 * Message carries a MESSAGE_ code in what and the caller's position in arg1. Progress is read from
 * the public fileSize and downLoadFileSize fields, which down_file overwrites on each call.
 * stopALl sets mIsStop, so a running read loop breaks after its current chunk and reports
 * MESSAGE_ERROR.
 */
package com.ralsarex.mobile72.gsnew.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import com.ralsarex.mobile72.gsnew.SchoolApp;

/**
 * http文件下载类，监听下载进度
 * 
 */

public class FileDownloaderManager{

	/**
	 * Codes run 0 to 4 in order: open dialog, start, progress, stop (finished), error.
	 */
	public static final int MESSAGE_OPEN_DIALOG = 0;
	public static final int MESSAGE_START = MESSAGE_OPEN_DIALOG + 1;
	public static final int MESSAGE_PROGRESS = MESSAGE_START + 1;
	public static final int MESSAGE_STOP = MESSAGE_PROGRESS + 1;
	public static final int MESSAGE_ERROR = MESSAGE_STOP + 1;
	/**
	 * volatile so a stop set from another thread is seen by the read loop.
	 */
	public volatile boolean mIsStop = false;

	private ThreadPool mPool = new ThreadPool();
	public Handler mHandler;
	public int fileSize; // 文件大小
	public int downLoadFileSize; // 已经下载文件的大小

	public FileDownloaderManager(Handler handler) {	
		mHandler = handler;
	}

	public void down_file(String urlStr, String path, String fileName, int position) {
		sendMsg(MESSAGE_OPEN_DIALOG,position);
		InputStream inputStream = null;
		FileOutputStream fos = null;
		// Without a name, the text after the last slash is used; for example, .../files/a.pdf
		// gives a.pdf.
		if (fileName == null)
			fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		try {
			URL url = new URL(SchoolApp.resolveUrl(urlStr));
			URLConnection conn = url.openConnection();
			conn.connect();
			// URLConnection returns -1 when the length is unknown, and then the existing-file
			// check below cannot match.
			fileSize = conn.getContentLength();
			Log.w("fileSize=", "  " + fileSize);
			File myfile = new File(path, fileName);

			// An existing file whose length equals the reported size counts as done: MESSAGE_STOP
			// is sent and nothing is downloaded.
			if (myfile.exists() && myfile.length() == fileSize) {
				sendMsg(MESSAGE_STOP, position);
				return;
			}

			inputStream = conn.getInputStream();
			fos = new FileOutputStream(myfile);
			byte[] buf = new byte[1024];
			int len = -1;
			downLoadFileSize = 0;

			sendMsg(MESSAGE_START, position);
			while ((len = inputStream.read(buf)) != -1) {
				fos.write(buf, 0, len);
				downLoadFileSize += len;
				// One progress message per chunk of up to 1024 bytes.
				sendMsg(MESSAGE_PROGRESS, position);

				if (mIsStop) {
					break;
				}
			}

			// A stopped download ends as MESSAGE_ERROR, not MESSAGE_STOP, and the partial file
			// stays on disk.
			if (!mIsStop) {
				sendMsg(MESSAGE_STOP, position);
			} else {
				sendMsg(MESSAGE_ERROR, position);
			}

		} catch (MalformedURLException e) {
			// a malformed URL is reported as an error
			sendMsg(MESSAGE_ERROR, position);
		} catch (IOException e) {
			sendMsg(MESSAGE_ERROR, position);
		} finally {
			try {
				inputStream.close();
				fos.close();
			} catch (Exception ex) {
				Log.e("tag", "error: " + ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Requires the Handler passed to the constructor to be non-null.
	 */
	private void sendMsg(int flag,int position){
		Message mes = new Message();
		mes.what = flag;
		mes.arg1 = position;
		mHandler.sendMessage(mes);
	}
	
	public void stopALl(){
		mIsStop = true;
		mPool.stop();
	}
}
