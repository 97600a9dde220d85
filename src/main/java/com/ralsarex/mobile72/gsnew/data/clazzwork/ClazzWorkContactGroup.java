/*
 * Contact group with its members, built either from server JSON or from a database row. The JSON
 * path fills the id, name and member count, and Gson fills the member list. The cursor path fills
 * the id, role, description, name, count and type but leaves the member list empty. Neither
 * factory sets classid.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClazzWorkContactGroup extends BaseData {

	private static final long serialVersionUID = 447950432504783651L;
	
	public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	public long group_id;
	
	public int role;
	public int type;
	public int classid;
	public String desc;
	
	public int group_members_count;
	public String group_name;
	private boolean isSelected;
	
	/** 联系人列表 */
	public List<ClazzWorkContact> group_members = new ArrayList<ClazzWorkContact>();
	
	public static ClazzWorkContactGroup fromJsonObject(JSONObject jsonObj) throws JSONException {
		ClazzWorkContactGroup result = new ClazzWorkContactGroup();
		result.group_id = jsonObj.optLong("group_id");
		result.group_members_count = jsonObj.optInt("group_members_count");
		result.group_name = jsonObj.optString("group_name");
        // When present, Gson parses the members array text by matching JSON keys to
        // ClazzWorkContact field names; group_members_count is read separately and is never
        // checked against the list size.
        if(!jsonObj.isNull("group_members")) {
        	String contactList = jsonObj.optString("group_members");
        	result.group_members = gson.fromJson(contactList, new TypeToken<Collection<ClazzWorkContact>>() {}.getType());
        }
        return result;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public static ClazzWorkContactGroup fromCursorHelper(CursorHelper cursor) {
		ClazzWorkContactGroup group = new ClazzWorkContactGroup();
		group.group_id = cursor.getLong("id");
		group.role = cursor.getInt("role");
		group.desc = cursor.getString("desc");
		group.group_name = cursor.getString("name");
		group.group_members_count = cursor.getInt("member_count");
		group.type = cursor.getInt("type");
		return group;
	}
}
