/*
 * Holds one address-book group and its contacts. fromCursorHelper builds it from a database row
 * and leaves the contact list null for the caller to fill through setContact.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

/**
 * 通讯录中的一个分组及其联系人（getgroupinfo / getaddressbook 的 groupList 项，本地存于 sms_contact_group 表）。
 */
public class SmsContactGroup {

	private long id;
	private String name;
	private int memberNum;
	/**
	 * Stays null after fromCursorHelper until setContact is called.
	 */
	private List<SmsContact> contact;

	/**
	 * 读取 sms_contact_group 表当前行，联系人另行填充。
	 */
	public static SmsContactGroup fromCursorHelper(CursorHelper helper) {
		SmsContactGroup group = new SmsContactGroup();
		// CursorHelper yields 0 or null for a missing column, so a cursor without these columns
		// still gives a group instead of throwing.
		group.id = helper.getLong("id");
		group.name = helper.getString("name");
		group.memberNum = helper.getInt("member_count");
		return group;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public List<SmsContact> getContact() {
		return contact;
	}

	public void setContact(List<SmsContact> contact) {
		this.contact = contact;
	}
}
