/*
 * Parses a login response into a token and the user who logged in.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseData {

	private static final long serialVersionUID = 4980503558799581800L;
	
	public String token;
	
	public User shequUser;
	
	public static LoginResult fromJsonObject(JSONObject jsonObj) throws JSONException {
		LoginResult result = new LoginResult();
		result.token = jsonObj.optString("token");
        // shequUser stays null when the user key is absent or JSON null, and a missing token
        // yields an empty string.
        if(!jsonObj.isNull("user")) {
        	result.shequUser = User.fromJsonObject(jsonObj.optJSONObject("user"));
        }
		return result;
	}
}
