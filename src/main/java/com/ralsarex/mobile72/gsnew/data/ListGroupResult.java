/*
 * Typed reply for the group list; the getter returns the stored list of Group items itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 群组列表（iclass_group_list，Gson）。
 */
public class ListGroupResult extends BaseData {
	private static final long serialVersionUID = 2500805293270484321L;

	private List<Group> list;

	public List<Group> getList() {
		return list;
	}
}
