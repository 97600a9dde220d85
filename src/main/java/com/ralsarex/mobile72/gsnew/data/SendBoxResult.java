/*
 * Typed reply for the outbox; the getter returns the stored list of SendMsg items itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 发件箱（send_box_att，Gson）。
 */
public class SendBoxResult extends BaseData {
	private static final long serialVersionUID = 3606212126995472886L;

	private List<SendMsg> msglist;

	public List<SendMsg> getMsglist() {
		return msglist;
	}
}
