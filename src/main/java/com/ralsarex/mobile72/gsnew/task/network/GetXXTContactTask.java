/*
 * Sends "getcontactinfo" and returns the reply JSON re-serialized as a String, leaving any parsing
 * to the caller.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetXXTContactTask extends BaseApiRequestTask<String>{

	public GetXXTContactTask(Bundle parameters) {
		super(parameters);
	}
	
	@Override
	protected String getCommandType() {
		return "getcontactinfo";
	}

	@Override
	protected String onHandleResponse(JSONObject json) throws Exception {
		return json.toString();
	}

}
