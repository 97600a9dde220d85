/*
 * Asks for version information with the uploadmicrochatversion command and parses the reply into
 * VersionInfo rather than a Result.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.VersionInfo;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 更新版本
 *
 */
public class CheckUpdateTask extends BaseApiRequestTask<VersionInfo> {

	public CheckUpdateTask(Bundle httpParams) {
		// Passes false to the two-argument base constructor, while most sibling tasks use the
		// one-argument form.
		super(false, httpParams);
	}

	@Override
	protected String getCommandType() {
		return "uploadmicrochatversion";
	}

	@Override
	protected VersionInfo onHandleResponse(JSONObject json) throws Exception {
		return VersionInfo.fromJsonObject(json);
	}
}
