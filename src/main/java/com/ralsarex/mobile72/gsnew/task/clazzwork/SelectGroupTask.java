/*
 * Searches classes and groups by posting the Bundle to group/search, then builds a CommonRet by
 * hand: JSONObject supplies the status code and the value string, and gson maps the list array.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ContactGroup;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索班级、小组
 */
public class SelectGroupTask extends
		BaseClazzWorkRequestTask<CommonRet<List<ContactGroup>>> {

	public SelectGroupTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/search";
	}

	@Override
	protected CommonRet<List<ContactGroup>> onHandleResponse(String response)
			throws Exception {
		CommonRet<List<ContactGroup>> ret = new CommonRet<List<ContactGroup>>();
		JSONObject json = new JSONObject(response);

		// optString returns text, so both "0" and 0 parse to 0; a missing or non-numeric code
		// throws NumberFormatException.
		ret.code = Integer.parseInt(json.optString("code"));
		ret.value = json.optString("value");
		// getJSONArray throws JSONException when list is absent or not an array, so such a reply
		// fails the task instead of giving an empty list.
		JSONArray groupJsonArr = json.getJSONArray("list");
		// Example: {"code":"0","value":"ok","list":[{}]} gives code 0, value "ok" and a list with
		// one ContactGroup holding default fields.
		ret.list = gson.fromJson(
				groupJsonArr.toString(),
				new TypeToken<Collection<ContactGroup>>() {
				}.getType());
		return ret;
	}
}
