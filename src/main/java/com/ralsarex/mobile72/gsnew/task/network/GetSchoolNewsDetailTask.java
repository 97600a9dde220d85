/*
 * Fetches a single item through "getschoolnewsinfo" and builds a SchoolNews with the
 * fromDetailJsonObject parser, rather than the list parser that GetSchoolNewsListTask uses.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.SchoolNews;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSchoolNewsDetailTask extends BaseApiRequestTask<SchoolNews> {

	public GetSchoolNewsDetailTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "getschoolnewsinfo";
	}

	@Override
	protected SchoolNews onHandleResponse(JSONObject json) throws Exception {
		return SchoolNews.fromDetailJsonObject(json);
	}

}
