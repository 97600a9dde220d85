/*
 * Typed reply for inviteable members that declares no fields beyond BaseData.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 可邀请的群成员（iclass_group_caninviteusers，Gson）；应答内容没有页面读取。
 */
public class MemberListResult extends BaseData {
	private static final long serialVersionUID = 8992131542979455332L;

}
