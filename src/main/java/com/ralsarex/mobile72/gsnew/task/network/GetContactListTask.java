/*
 * Requests group information with the getgroupinfo command and binds the JSON reply to
 * ContactResult using Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.ContactResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetContactListTask extends BaseApiRequestTask<ContactResult>{
	
	private static final String TAG = "GetContactListTask";

	/**
	 * Bundle-only base constructor.
	 */
	public GetContactListTask(Bundle bundle){
		super(bundle);
	}
	@Override
	protected String getCommandType() {
		return "getgroupinfo";
	}

	@Override
	protected ContactResult onHandleResponse(JSONObject json) throws Exception {
		// The Gson is local and final, and it is used once to bind the reply text. Unknown keys
		// are ignored, and a syntax error propagates.
		final Gson gson = new Gson();
		return gson.fromJson(json.toString(), ContactResult.class);
	}

}
