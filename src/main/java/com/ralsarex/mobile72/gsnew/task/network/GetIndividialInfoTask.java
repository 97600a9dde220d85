/*
 * Fetches user information with the getIndividualInfo command and parses the reply into
 * IndividualInfo.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.IndividualInfo;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取用户信息.
 */
public class GetIndividialInfoTask extends BaseApiRequestTask<IndividualInfo> {

	public GetIndividialInfoTask(Bundle httpParams) {
		// Passes the Bundle straight to the one-argument base constructor, and no parameters are
		// added here.
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getIndividualInfo";
	}

	@Override
	protected IndividualInfo onHandleResponse(JSONObject json) throws Exception {
		return IndividualInfo.fromJsonObject(json);
	}
}
