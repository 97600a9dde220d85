/*
 * Typed reply for the inbox list; the getter returns the stored list itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 收件箱（receive_box_att，Gson 按字段名读取 msglist）。
 */
public class ReceiveBoxResult extends BaseData {
	private static final long serialVersionUID = -6623187071840559319L;

	private List<ReceiveBox> msglist;

	public List<ReceiveBox> getMsglist() {
		return msglist;
	}

	/**
	 * Embeds the list's own string form, so the output depends on each item's toString.
	 */
	@Override
	public String toString() {
		return "ReceiveBoxResult [msglist=" + msglist + "]";
	}
}
