/*
 * Fetches contact groups with the getgroupinfo command and parses the reply into ListSmsContact
 * through that type's default factory.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;
import com.ralsarex.mobile72.gsnew.task.TaskManager;

import org.json.JSONObject;

/**
 * 获取通信簿
 *
 */
public class GetContactTask extends BaseApiRequestTask<ListSmsContact> {

	protected SchoolApp mApp;

	protected AccountManager mAccountManager;

	protected DataSource mDataSource;

	protected TaskManager mTaskManager;

	private int smsType;

	public GetContactTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		// Both this command and the parser below differ from GetAddressBookTask, although both
		// tasks produce ListSmsContact.
		return "getgroupinfo";
	}

	@Override
	protected ListSmsContact onHandleResponse(JSONObject json) throws Exception {
		// Calls the default factory rather than fromJsonObjectAddressBook, so any change to the
		// address-book parser leaves this task's result as it is.
		return ListSmsContact.fromJsonObject(json);

	}
}
