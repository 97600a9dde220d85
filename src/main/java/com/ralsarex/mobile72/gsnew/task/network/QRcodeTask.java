/*
 * Request task for the "getQRCode" command. It passes the caller's Bundle behind a leading true
 * flag and binds the response JSON to a QRcodeResult with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.QRcodeResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取二维码
 */
public class QRcodeTask extends  BaseApiRequestTask<QRcodeResult>{

	@SuppressWarnings("unused")
	private static final String TAG = "QRcodeTask";
	
	public QRcodeTask(Bundle args) {
		super(true, args);
	}

	@Override
	protected String getCommandType() {
		return "getQRCode";
	}

	@Override
	protected QRcodeResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// The JSONObject is turned back into text because Gson parses from a string.
		return gson.fromJson(jsonObject.toString(),QRcodeResult.class);
	}

}
