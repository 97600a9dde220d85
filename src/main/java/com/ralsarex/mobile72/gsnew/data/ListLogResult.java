/*
 * Parses a reply that carries a status code, a description and, on success, a "diarylist" array of
 * log entries. Each entry is built field by field into a Log. The list and count are filled only
 * for status 1, so callers should check getResult before reading getmLogList.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志
 * 
 */
public class ListLogResult extends BaseData {
	
	private static final long serialVersionUID = 5853571693808246981L;
	
	private int result ;
	private String desc ;
	private List<Log> mLogList ; 
	private int mCount ;
	
	public static ListLogResult fromJsonObject(JSONObject jsonObject)
			throws JSONException {
		ListLogResult logResult = new ListLogResult();
		// Strict getters: a reply without an integer "result" or a "desc" string throws
		// JSONException before any list parsing.
		logResult.setResult(jsonObject.getInt("result"));
		logResult.setDesc(jsonObject.getString("desc"));
		// Any result other than 1 skips the array entirely, leaving mLogList null and mCount 0.
		if (jsonObject.getInt("result") == 1) {
			JSONArray jsonArr = jsonObject.getJSONArray("diarylist");
			int len = jsonArr.length();
			logResult.mLogList = new ArrayList<Log>(len);
			for (int i = 0; i < len; i++) {
				JSONObject object = jsonArr.getJSONObject(i);
				Log log = new Log();
				// The opt getters return 0 or an empty string for absent fields, so an entry with
				// missing fields still yields a Log instead of failing.
				log.setId(object.optLong("id"));
				log.setTitle(object.optString("title"));
				log.setSummary(object.optString("summary"));
				log.setUsername(object.optString("username"));
				log.setUpdate_time(object.optString("update_time"));
				// The JSON key "create_user_id" feeds the create_userid property.
				log.setCreate_userid(object.optString("create_user_id"));
				log.setUserimage(object.optString("userimage"));
				logResult.mLogList.add(log);
			}
			logResult.mCount = len;
			return logResult;
		}
		return logResult;
	}

	
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<Log> getmLogList() {
		return mLogList;
	}

	public void setmLogList(List<Log> mLogList) {
		this.mLogList = mLogList;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

}
