/*
 * Posts the Bundle to group/caninviteusers and maps the whole reply body straight onto
 * GroupMemberList with the shared gson instance, without a JSONObject pass first.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;
import com.ralsarex.mobile72.gsnew.task.AbstractAsyncRequestTask;

/**
 * 获取可以邀请的用户列表
 */
public class InviteMemberListTask extends
		BaseClazzWorkRequestTask<GroupMemberList> {

	public InviteMemberListTask(Bundle httpParams) {
		super(httpParams, AbstractAsyncRequestTask.RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "group/caninviteusers";
	}

	@Override
	protected GroupMemberList onHandleResponse(String response) throws Exception {

		// The anonymous TypeToken subclass carries the target type; for a non-generic class this
		// matches GroupMemberList.class, and fields absent from the JSON keep their defaults.
		return gson.fromJson(response, new TypeToken<GroupMemberList>() {
		}.getType());
	}

}
