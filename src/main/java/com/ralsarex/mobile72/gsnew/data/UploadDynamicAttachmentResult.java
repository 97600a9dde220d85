/*
 * Parses an upload reply into its single attachment id string through fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传动态附件（图片/语音）后服务器给出的附件 id，发动态时放进 image_attachment_id / audio_attachment_id。
 */
public class UploadDynamicAttachmentResult extends BaseData {
	private static final long serialVersionUID = 2817946653215063317L;

	private String attachmentId;

	public static UploadDynamicAttachmentResult fromJsonObject(JSONObject obj) throws JSONException {
		UploadDynamicAttachmentResult result = new UploadDynamicAttachmentResult();
		// getString throws JSONException when attachment_id is missing, so a reply without an id
		// fails instead of giving null.
		result.attachmentId = obj.getString("attachment_id");
		return result;
	}

	public String getAttachmentId() {
		return attachmentId;
	}
}
