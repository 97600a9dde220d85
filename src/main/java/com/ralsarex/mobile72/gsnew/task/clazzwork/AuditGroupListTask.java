/*
 * Fetches groups from group/invitedauditlist with an authenticated POST and returns them in a
 * CommonRet together with the reply's code and value.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ContactGroup;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuditGroupListTask extends BaseClazzWorkRequestTask<CommonRet<List<ContactGroup>>>{

	public AuditGroupListTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/invitedauditlist";
	}

	@Override
	protected CommonRet<List<ContactGroup>> onHandleResponse(String response) throws Exception {
		CommonRet<List<ContactGroup>> ret = new CommonRet<List<ContactGroup>>();
		JSONObject json = new JSONObject(response);
		// optString gives an empty string when code is absent, so parseInt then throws
		// NumberFormatException and the task fails.
		ret.code = Integer.parseInt(json.optString("code"));
		ret.value = json.optString("value");
		JSONArray groupJsonArr = json.getJSONArray("list");
		// Gson maps the list array, written back to text, onto ContactGroup items; getJSONArray
		// above has already thrown if list is missing.
		ret.list = gson.fromJson(
				groupJsonArr.toString(), new TypeToken<Collection<ContactGroup>>() {
				}.getType());
		return ret;
	}
}
