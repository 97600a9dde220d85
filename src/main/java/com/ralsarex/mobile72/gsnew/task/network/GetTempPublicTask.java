/*
 * Requests "getpublictempletlist" and parses the reply with TempInfo.fromJsonObjectList into a
 * CommonRet of a TempInfo list, the same parser and result type that GetTempPrivateTask uses.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.TempInfo;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import java.util.List;

import org.json.JSONObject;

public class GetTempPublicTask extends BaseApiRequestTask<CommonRet<List<TempInfo>>> {

	public GetTempPublicTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "getpublictempletlist";
	}

	@Override
	protected CommonRet<List<TempInfo>> onHandleResponse(JSONObject json) throws Exception {
		return TempInfo.fromJsonObjectList(json);
	}

}
