/*
 * Parses a JSON object's favoritelist array into Favorite objects and records how many were read.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteResult extends BaseData {
	private static final long serialVersionUID = -8310828023657179517L;
	private List<Favorite> mFavoriteList;

	public static FavoriteResult fromJsonObject(JSONObject json) throws JSONException {
		FavoriteResult favoriteResult = new FavoriteResult();
		// getJSONArray throws JSONException when favoritelist is missing or not an array, which
		// fails the whole parse. Each item's fields use opt getters, so a missing field becomes 0
		// or an empty string instead.
		JSONArray jsonArray = json.getJSONArray("favoritelist");
		int count = jsonArray.length();
		favoriteResult.mFavoriteList = new ArrayList<Favorite>(count);
		for (int i = 0; i < count; i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			Favorite favorite = new Favorite();
			favorite.setId(item.optLong("id"));
			favorite.setFavoriter(item.optLong("favoriter"));
			favorite.setContent(item.optString("content"));
			favorite.setContentUserId(item.optString("contentUserId"));
			favorite.setContentUserName(item.optString("contentUserName"));
			favorite.setTime(item.optString("time"));
			favoriteResult.mFavoriteList.add(favorite);
		}
		
		// mCount starts equal to the array length, for example 3 for a three-item array; setmCount
		// or setmFavoriteList can later make it differ from the list size.
		favoriteResult.mCount = count;
		return favoriteResult;
	}
	private int mCount;
	
	public List<Favorite> getmFavoriteList() {
		return mFavoriteList;
	}

	public void setmFavoriteList(List<Favorite> mFavoriteList) {
		this.mFavoriteList = mFavoriteList;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
}
