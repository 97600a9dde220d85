/*
 * Maps the different server reply shapes onto one object: an integer result code, a summary text
 * and an extras string. Each static factory reads its own set of keys, and extras carries that
 * reply's extra value: the picture name, description, URL or id. isSucced treats only code 1 as
 * success.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 处理结果
 * 
 */
public class Result extends BaseData {

	private static final long serialVersionUID = 6422018670261840967L;

	private int result;
	private String summary;
	private String extras;

	/**
	 * @return the extras
	 */
	public String getExtras() {
		return extras;
	}

	/**
	 * @param extras
	 *            the extras to set
	 */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	/**
	 * True only for result 1; 0, 2 and negative codes all count as failure.
	 */
	public boolean isSucced() {
		return result == 1 ? true : false;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 服务器的说明文字（desc 或 value），与 getSummary 相同。
	 */
	public String getDesc() {
		return summary;
	}

	/**
	 * Reads only "result", like fromSimpleJsonObject, so summary and extras stay null.
	 */
	public static Result fromJsonObject_sq(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		return result;
	}

	public static Result fromJsonObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		result.summary = obj.getString("desc");
		return result;
	}

	public static Result fromUploadImageJsonObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		result.summary = obj.getString("desc");
		result.extras = obj.getString("picname");
		return result;
	}

	public static Result fromUploadImageJsonForXXTObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		result.summary = obj.getString("desc");
		return result;
	}

	public static Result fromSQUploadJsonObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		result.summary = obj.getString("desc");
		result.extras = obj.getString("description");
		return result;
	}

	public static Result fromPersonalCenterBgObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		result.summary = obj.getString("desc");
		result.extras = obj.getString("url");

		return result;
	}

	public static Result fromSimpleJsonObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = obj.getInt("result");
		return result;
	}

	/**
	 * "code" is read as a string and then parsed. A non-numeric code throws NumberFormatException,
	 * which is not a JSONException.
	 */
	public static Result fromFavoriteAddJsonObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = Integer.valueOf(obj.getString("code"));
		result.summary = obj.getString("value");
		return result;
	}

	public static Result fromVerifyCodeObject(JSONObject obj) throws JSONException {
		Result result = new Result();
		result.result = Integer.valueOf(obj.getString("code"));
		result.summary = obj.getString("value");

		// "id" is optional here: any failure while reading it sets extras to an empty string
		// instead of failing the parse.
		try {
			result.extras = obj.getString("id");
		} catch (Exception e) {
			result.extras = "";
		}

		return result;
	}

}
