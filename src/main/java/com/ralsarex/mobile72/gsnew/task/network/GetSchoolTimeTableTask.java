/*
 * Requests the "getschedule" command with the given parameters and hands the reply JSON to
 * SchoolTableResult.fromJsonObject, returning whatever that factory builds.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.SchoolTableResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolTimeTableTask extends BaseApiRequestTask<SchoolTableResult> {

	public GetSchoolTimeTableTask(Bundle parameters) {
		super(parameters);
	}
	
	@Override
	protected String getCommandType() {
		return "getschedule";
	}

	@Override
	protected SchoolTableResult onHandleResponse(JSONObject json) throws Exception {
		return SchoolTableResult.fromJsonObject(json);
	}
}
