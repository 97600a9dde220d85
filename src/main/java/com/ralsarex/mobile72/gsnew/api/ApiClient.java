/*
 * Parses a JSON string into a LocationResult using Gson. It returns null when the input is null,
 * and also when Gson rejects the text as malformed JSON, after printing the stack trace.
 */
package com.ralsarex.mobile72.gsnew.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.LocationResult;

import java.lang.reflect.Type;

import org.json.JSONException;

public class ApiClient {

	public static LocationResult toStudentLocation(String resultStr)
			throws JSONException {
		LocationResult tLocationResult = null;
		if (null == resultStr) {
			return null;
		}
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass captures the target type, so Gson knows which class
			// to build.
			Type type = new TypeToken<LocationResult>() {
			}.getType();
			tLocationResult = gson.fromJson(resultStr, type);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return tLocationResult;
	}
	
}
