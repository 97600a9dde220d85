/*
 * Builds the parameter Bundle for a community login request, storing the user type as its decimal
 * string next to the username and password.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

/**
 * 社区接口的请求参数
 */
public class SheQuRequestUtils {

	public static Bundle createOAuthParams(String username, String password,
			int userType) {
		Bundle params = new Bundle();
		params.putString("username", username);
		params.putString("password", password);
		params.putString("usertype", String.valueOf(userType));
		return params;
	}
}
