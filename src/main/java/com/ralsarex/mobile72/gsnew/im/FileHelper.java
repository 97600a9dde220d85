/*
 * Adds nothing to the parent class; the constructor just passes the handler up.
 */
package com.ralsarex.mobile72.gsnew.im;

import android.os.Handler;

/**
 * 聊天和语音附件的下载，与 utils.FileHelper 相同。
 */
public class FileHelper extends com.ralsarex.mobile72.gsnew.utils.FileHelper {

	public FileHelper(Handler handler) {
		super(handler);
	}
}
