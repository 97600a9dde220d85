/*
 * Sends the send_photo command to the default endpoint with auth on. When the bundle holds a path
 * under the file key, the base class uploads it as a compressed JPEG, and the response becomes a
 * Result.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.Result;

import org.json.JSONObject;

public class UploadPhotoTask extends BaseApiRequestTask<Result> {

	public UploadPhotoTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "send_photo";
	}

	@Override
	protected Result onHandleResponse(JSONObject jObject) throws Exception {

		return Result.fromUploadImageJsonForXXTObject(jObject);
	}


}
