/*
 * Requests "getspecialapp" with the caller's Bundle and converts the reply into a
 * ListSpecialAppResult through its static fromJsonObject factory, without reading any field
 * itself.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListSpecialAppResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSpecialAppTask extends BaseApiRequestTask<ListSpecialAppResult> {
	
	public GetSpecialAppTask(Bundle parameters){
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "getspecialapp";
	}

	@Override
	protected ListSpecialAppResult onHandleResponse(JSONObject jsonObject) throws Exception {
		return ListSpecialAppResult.fromJsonObject(jsonObject);
	}
}
