/*
 * Wraps the group list; toString prints each group with the default Object.toString, since
 * ContactGroup does not override it.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 选择联系人的班级/分组列表（getgroupinfo，Gson 按字段名读取 groupList）。
 */
public class ContactResult extends BaseData {
	private static final long serialVersionUID = 5260414737215964471L;

	private List<ContactGroup> groupList;

	public List<ContactGroup> getGroupList() {
		return groupList;
	}

	@Override
	public String toString() {
		return "ContactResult [groupList=" + groupList + "]";
	}
}
