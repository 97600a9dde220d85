/*
 * Builds a contact result from a JSON object. The scalar fields are read with org.json opt
 * getters. The nested contact list is then reparsed by Gson straight into ClazzWorkContactGroup
 * objects, so those groups and their members are filled by matching field names, not by
 * ClazzWorkContactGroup.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.BaseData;

import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassWorkContactResult extends BaseData {

	private static final long serialVersionUID = 4980503558799581800L;
	
	/**
	 * Shared Gson instance that turns the contactlist JSON text into group objects.
	 */
	public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	
	public long id;
	
	public long remoteId;
	
	public String name;
	
	public String type;
	
	public String Token;
	
	/** 联系人列表 */
	public List<ClazzWorkContactGroup> contactlist;
	
	/**
	 * The Token field is read from the lowercase token key, and any missing key yields 0 or an
	 * empty string.
	 */
	public static ClassWorkContactResult fromJsonObject(JSONObject jsonObj) throws JSONException {
		ClassWorkContactResult result = new ClassWorkContactResult();
		result.id = jsonObj.optLong("id");
		result.remoteId = jsonObj.optLong("remoteId");
		result.name = jsonObj.optString("name");
		result.type = jsonObj.optString("type");
		result.Token = jsonObj.optString("token");
        // contactlist stays null when the key is absent or JSON null.
        if(!jsonObj.isNull("contactlist")) {
        	String contactList = jsonObj.optString("contactlist");
        	result.contactlist = gson.fromJson(contactList, new TypeToken<Collection<ClazzWorkContactGroup>>() {}.getType());
        }
        return result;
	}

}
