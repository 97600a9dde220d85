/*
 * Requests "getprivatetempletlist" and wraps the reply as a CommonRet holding a list of TempInfo.
 * It differs from GetTempPublicTask only in the command string, since both use
 * TempInfo.fromJsonObjectList.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.TempInfo;
import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import java.util.List;

import org.json.JSONObject;

public class GetTempPrivateTask extends BaseApiRequestTask<CommonRet<List<TempInfo>>> {

	public GetTempPrivateTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "getprivatetempletlist";
	}

	@Override
	protected CommonRet<List<TempInfo>> onHandleResponse(JSONObject json) throws Exception {
		return TempInfo.fromJsonObjectList(json);
	}

}
