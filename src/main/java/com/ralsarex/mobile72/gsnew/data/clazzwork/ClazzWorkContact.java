/*
 * Contact record built from a local database row through CursorHelper, with a selection flag that
 * is held in memory and toggled through setSelected.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

public class ClazzWorkContact extends BaseData {

	private static final long serialVersionUID = -5139694244929280830L;

	public long id;
	
	public long userid;
	
	/** 联系人在服务器的ID */
	public long remoteId;

	
	public String name;
	public String getname(){
		return name;
	}
	public int userType;
	public int type;
	public int role;
    private boolean isSelected;
	
	/**
	 * Reads the columns id, remote_id, name, type and usertype; userid and role are not read and
	 * stay 0, and the selection flag starts false.
	 */
	public static ClazzWorkContact fromCursorHelper(CursorHelper cursor) {
		ClazzWorkContact contact = new ClazzWorkContact();
		contact.id = cursor.getLong("id");
		contact.remoteId = cursor.getLong("remote_id");
		contact.name = cursor.getString("name");
		contact.type = cursor.getInt("type");
		contact.userType = cursor.getInt("usertype");
		return contact;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
