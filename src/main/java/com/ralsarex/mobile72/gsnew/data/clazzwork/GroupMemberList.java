/*
 * Response envelope that pairs a status code and a text value with a list of ClazzWorkContact
 * members.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

import java.util.List;

/**
 * 获取联系人列表 Json 转换
 */
public class GroupMemberList extends BaseData {

	private static final long serialVersionUID = 6364983395123469451L;
	
	public static final int FmlNumTypeBase = 10;
	
	public int code;
	public String value;
	public List<ClazzWorkContact> list;
}
