/*
 * Loads groups from group/grouplist with an authenticated POST and builds each
 * ClazzWorkContactGroup, members included, from the reply field by field.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupTask extends BaseClazzWorkRequestTask<CommonRet<List<ClazzWorkContactGroup>>>{
	/**
	 * Supplies an empty Bundle so the base class has a map to put the token into.
	 */
	public GetGroupTask()
	{
		this(new Bundle());
	}
	public GetGroupTask(Bundle params) {
		super(params, RequestMethod.POST);
	}
	
	protected String getRequestPath() {
		return "group/grouplist";
		
	}
	
	protected CommonRet<List<ClazzWorkContactGroup>> onHandleResponse(String response) throws Exception {
		CommonRet<List<ClazzWorkContactGroup>> ret = new CommonRet<List<ClazzWorkContactGroup>>();
		JSONObject json = new JSONObject(response);
		// A missing or non-numeric code makes parseInt throw, which fails the whole task.
		ret.code = Integer.parseInt(json.optString("code"));
		ret.value = json.optString("value");
		JSONArray grouplist = json.getJSONArray("list");
		int size = grouplist.length();
		List<ClazzWorkContactGroup> mGroups = new ArrayList<ClazzWorkContactGroup>(size);
		for (int i = 0; i < size; i++) {
			ClazzWorkContactGroup groupItem = new ClazzWorkContactGroup();
			JSONObject item = grouplist.getJSONObject(i);
			// getLong, getString and getInt throw JSONException on an absent key, so every group
			// needs id, name, count, desc, role, classid, type and memberlist.
			groupItem.group_id = item.getLong("id");
			groupItem.group_name = item.getString("name");
			groupItem.group_members_count = item.getInt("count");
			groupItem.desc = item.getString("desc");
			groupItem.role = item.getInt("role");
			groupItem.classid = item.getInt("classid");
			groupItem.type = item.getInt("type");
			JSONArray memberlist = item.getJSONArray("memberlist");
			int membersize = memberlist.length();
			for(int j=0;j<membersize;j++)
			{
				JSONObject memberJson = memberlist.getJSONObject(j);
				ClazzWorkContact memberItem = new ClazzWorkContact();
				memberItem.id = memberJson.getLong("userid");
				memberItem.name = memberJson.getString("name");
				// Each member's type is copied from its group's role, not read from the member
				// object, so all members of one group share it.
				memberItem.type = item.getInt("role");
				memberItem.remoteId = memberJson.getLong("remoteid");
				memberItem.userType = memberJson.getInt("usertype");
				groupItem.group_members.add(memberItem);
			}
			mGroups.add(groupItem);
		}
		ret.list = mGroups;
		return ret;
	}
}
