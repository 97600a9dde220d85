/*
 * Posts a new entry with the addDynamic command and converts the reply with Result.fromJsonObject
 * into the shared Result type.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddDynamicTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result>{
	
	private static final String TAG = "AddDynamicTask";

	/**
	 * Forwards the bundle after true, choosing the two-argument base constructor.
	 */
	public AddDynamicTask(Bundle bundle){
		super(true,bundle);
	}

	@Override
	protected String getCommandType() {
		return "addDynamic";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
	}

}
