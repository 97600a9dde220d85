/*
 * Parses a server JSON reply into a CommonRet that carries the result code, the desc text and a
 * list of TempInfo entries, each holding a template id and its content. fromJsonObjectList walks
 * the msglist array and hands each element to fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.data;

import com.ralsarex.mobile72.gsnew.data.shequ.CommonRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息模板
 *
 */
public class TempInfo extends BaseData {
	private static final long serialVersionUID = 6313796213726308854L;

	private String tempId;
	private String content;
	
	public static CommonRet<List<TempInfo>> fromJsonObjectList(JSONObject jsonObj) throws JSONException {
		CommonRet<List<TempInfo>> ret = new CommonRet<List<TempInfo>> ();
		List<TempInfo> list = new ArrayList<TempInfo>();
		ret.result = jsonObj.getInt("result");
		ret.desc = jsonObj.getString("desc");
		// A missing or JSON-null msglist yields an empty list rather than null, so ret.obj can be
		// iterated without a check. result and desc are still required, and a missing one throws
		// JSONException.
		if(jsonObj.has("msglist") && !jsonObj.isNull("msglist")){
			JSONArray jsa = jsonObj.getJSONArray("msglist");
			for (int i = 0; i < jsa.length(); i++) {
				list.add(TempInfo.fromJsonObject(jsa.getJSONObject(i)));
	        } 
		}
		ret.obj = list;
		return ret;
	}
	
	public static TempInfo fromJsonObject(JSONObject jsonobj) throws JSONException{
		TempInfo tempInfo = new TempInfo();
		tempInfo.setTempId(jsonobj.getString("tempid"));
		tempInfo.setContent(jsonobj.getString("content"));
		return tempInfo;
	}
	
	/**
	 * The setters return this so fromJsonObject-style building can chain calls.
	 */
	public TempInfo setTempId(String tempId) {
		this.tempId = tempId;
		return this;
	}
	public TempInfo setContent(String content) {
		this.content = content;
		return this;
	}
	public String getTempId() {
		return tempId;
	}
	public String getContent() {
		return content;
	}
	
	
}
