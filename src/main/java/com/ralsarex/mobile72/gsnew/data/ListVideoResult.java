/*
 * Builds the video list by hand from a JSON reply.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表（视频服务 /xyt/resource/video/list）。
 */
public class ListVideoResult extends BaseData {
	private static final long serialVersionUID = -4404512470950925331L;

	private List<Video> mVideoList;

	/**
	 * Requires a "list" array of objects: a missing key, a non-array value or a non-object item
	 * throws JSONException. Each item gives one Video with title and videoUrl, which are empty
	 * when absent. Three items therefore give three videos in the same order.
	 */
	public static ListVideoResult fromJsonObject(JSONObject obj) throws JSONException {
		JSONArray jsonArray = obj.getJSONArray("list");
		int size = jsonArray.length();
		ListVideoResult result = new ListVideoResult();
		result.mVideoList = new ArrayList<Video>(size);
		for (int i = 0; i < size; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			Video video = new Video();
			video.setTitle(item.optString("title"));
			video.setVideoUrl(item.optString("videoUrl"));
			result.mVideoList.add(video);
		}
		return result;
	}

	public List<Video> getmVideoList() {
		return mVideoList;
	}
}
