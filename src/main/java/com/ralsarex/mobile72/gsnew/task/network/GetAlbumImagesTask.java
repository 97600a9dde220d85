/*
 * Loads the photos of one class album with the getalbumsdetail command and turns the reply into a
 * ListImageResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListImageResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取班级相册详情
 *
 */
public class GetAlbumImagesTask extends BaseApiRequestTask<ListImageResult> {

	public GetAlbumImagesTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// Differs from getalbums in GetAlbumsTask, which returns albums rather than their images.
		return "getalbumsdetail";
	}

	@Override
	protected ListImageResult onHandleResponse(JSONObject json) throws Exception {
		return ListImageResult.fromJsonObject(json);
	}
}
