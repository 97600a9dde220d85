/*
 * Sends the Bundle in an authenticated POST to admin/transformxxtuser and builds a
 * ClassWorkContactResult from the reply through its fromJsonObject factory, once the base class
 * has checked the result field.
 */
package com.ralsarex.mobile72.gsnew.task.clazzwork;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.clazzwork.ClassWorkContactResult;

import org.json.JSONObject;

public class ClassWorkContactTask extends BaseClazzWorkRequestTask<ClassWorkContactResult> {

	public ClassWorkContactTask(Bundle params) {
		super(params, RequestMethod.POST);
	}

	@Override
	protected String getRequestPath() {
		return "admin/transformxxtuser";
	}

	@Override
	protected ClassWorkContactResult onHandleResponse(String response) throws Exception {
		return ClassWorkContactResult.fromJsonObject(new JSONObject(response));
	}

}
