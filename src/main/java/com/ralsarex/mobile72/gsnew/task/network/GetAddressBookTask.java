/*
 * Fetches the address book with the getaddressbook command and parses it into ListSmsContact using
 * the address-book variant of its factory.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListSmsContact;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取通讯录
 *
 */
public class GetAddressBookTask extends BaseApiRequestTask<ListSmsContact> {

	public GetAddressBookTask(Bundle httpParams) {
		super(httpParams);
	}

	@Override
	protected String getCommandType() {
		return "getaddressbook";
	}

	@Override
	protected ListSmsContact onHandleResponse(JSONObject json) throws Exception {
		// GetContactTask fills the same type through fromJsonObject, so the two replies go through
		// different parsers.
		return ListSmsContact.fromJsonObjectAddressBook(json);
	}
}
