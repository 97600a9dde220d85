/*
 * Holds one address-book contact. selected is the only field with a setter, so it is the one value
 * that changes after loading, and it starts out false.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 通讯录中的一个联系人（getGroupList 的 parentList/teacherList/userList 项）。
 */
public class LinkmanMemberList {

	private String userid;
	private String name;
	private String phone;
	private String studentId;
	private boolean selected;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getStudentId() {
		return studentId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
