/*
 * Loads the class album list with the getalbums command and parses the reply into ListAlbumResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListAlbumResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取班级相册列表
 *
 */
public class GetAlbumsTask extends BaseApiRequestTask<ListAlbumResult> {

	public GetAlbumsTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getalbums";
	}

	@Override
	protected ListAlbumResult onHandleResponse(JSONObject json) throws Exception {
		// Any paging or class selection comes only from the Bundle, because this class adds no
		// parameters.
		return ListAlbumResult.fromJsonObject(json);
	}
}
