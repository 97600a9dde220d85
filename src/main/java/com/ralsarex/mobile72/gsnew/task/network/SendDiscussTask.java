/*
 * Sends "adddiscuss" with the given parameters. onHandleResponse ignores the reply JSON and always
 * returns null, so callers receive no Result from it.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class SendDiscussTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

	public SendDiscussTask(Bundle parameters) {
		super(parameters);
	}

	@Override
	protected String getCommandType() {
		return "adddiscuss";
	}

	@Override
	protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
		return null;
	}

}
