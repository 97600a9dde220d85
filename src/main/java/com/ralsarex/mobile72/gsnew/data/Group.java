package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 群组及其成员（iclass_group_list 返回的 list 项）。
 */
public class Group {

	// 0 默认群，1 自建群，2 其他
	private int type;
	private List<Member> memberlist;

	public int getType() {
		return type;
	}

	public List<Member> getMemberlist() {
		return memberlist;
	}
}
