/*
 * Getter-only address-book group with its id, its name and its member list, where each member is a
 * LinkmanMemberList.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 通讯录中的一个群组（getGroupList 的 defaultGroupList/createGroupList 项）。
 */
public class LinkmanGroupList {

	private String id;
	private String name;
	private List<LinkmanMemberList> userList;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<LinkmanMemberList> getUserList() {
		return userList;
	}
}
