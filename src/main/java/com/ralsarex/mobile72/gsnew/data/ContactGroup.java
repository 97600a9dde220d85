/*
 * One group in the contact picker, holding its members and a selected flag for the UI.
 * group_members_count can only be written here, and group_members may be null until it is set.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 选择联系人页面的一个班级/分组（groupList 项）。
 */
public class ContactGroup {

	private long group_id;
	private String group_name;
	private int group_members_count;
	private List<ContactUser> group_members;
	private boolean selected;

	public long getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_members_count(int group_members_count) {
		this.group_members_count = group_members_count;
	}

	public List<ContactUser> getGroup_members() {
		return group_members;
	}

	public void setGroup_members(List<ContactUser> group_members) {
		this.group_members = group_members;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
