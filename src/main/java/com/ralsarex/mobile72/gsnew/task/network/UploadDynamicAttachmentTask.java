/*
 * Uploads a dynamic-post attachment under the "uploadDynamicAttachment" command, picking the
 * upload content type from the Bundle's "attachment_type", and parses the reply with
 * UploadDynamicAttachmentResult.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.UploadDynamicAttachmentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 上传动态附件(附件类型"0"为图片, 其他为语音)
 */
public class UploadDynamicAttachmentTask extends BaseApiRequestTask<UploadDynamicAttachmentResult> {

	/**
	 * Read once from the Bundle; "0" selects MIME_JPG, and any other value, including null when
	 * the key is absent, selects MIME_SPX.
	 */
	private String mAttachmentType;

	public UploadDynamicAttachmentTask(Bundle params) {
		super(true, params);
		mAttachmentType = params.getString("attachment_type");
	}

	@Override
	protected String getCommandType() {
		return "uploadDynamicAttachment";
	}

	@Override
	protected String modifyContentType() {
		// 图片按jpeg压缩上传, 语音按Speex原文件上传
		return "0".equals(mAttachmentType) ? MIME_JPG : MIME_SPX;
	}

	@Override
	protected UploadDynamicAttachmentResult onHandleResponse(JSONObject json) throws Exception {
		return UploadDynamicAttachmentResult.fromJsonObject(json);
	}

}
