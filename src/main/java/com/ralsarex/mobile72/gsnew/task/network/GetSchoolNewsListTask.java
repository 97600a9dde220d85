/*
 * Requests "getschoolnewslist" with the caller's Bundle and parses the whole reply into a
 * ListSchoolNewResult; single items are fetched separately by GetSchoolNewsDetailTask.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListSchoolNewResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolNewsListTask extends BaseApiRequestTask<ListSchoolNewResult> {

	public GetSchoolNewsListTask(Bundle parameters) {
		super(parameters);
	}
	
	@Override
	protected String getCommandType() {
		return "getschoolnewslist";
	}

	@Override
	protected ListSchoolNewResult onHandleResponse(JSONObject json) throws Exception {
		return ListSchoolNewResult.fromJsonObject(json);
	}
}
