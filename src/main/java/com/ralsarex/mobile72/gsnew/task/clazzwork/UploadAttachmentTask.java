/*
 * Uploads an attachment by posting the Bundle to attachment/upload and mapping the reply onto
 * Attachment with gson, after an account sync started at construction.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.clazzwork.Attachment;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

/**
 * 上传附件
 */
public class UploadAttachmentTask extends BaseClazzWorkRequestTask<Attachment> {

	/**
	 * The sync runs inside the constructor, on whatever thread builds the task and before the
	 * upload itself starts.
	 */
	public UploadAttachmentTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
		//强制同步账户（sync(true)）
		SchoolApp.getInstance().getAccountManager().sync(true);
	}

	@Override
	protected String getRequestPath() {
		return "attachment/upload";
	}

	@Override
	protected Attachment onHandleResponse(String response) throws Exception {
		return gson.fromJson(response, new TypeToken<Attachment>() {
		}.getType());
	}

}
