/*
 * Posts the Bundle to group/groupmember and lets Gson map the whole reply, not just a list field,
 * onto a GroupMemberList once the base class has checked result.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;

public class GroupMemberListTask extends BaseClazzWorkRequestTask<GroupMemberList>{

	public GroupMemberListTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/groupmember";
	}

	@Override
	protected GroupMemberList onHandleResponse(String response) throws Exception {
		return gson.fromJson(response, new TypeToken<GroupMemberList>(){}.getType());
	}
	
}
