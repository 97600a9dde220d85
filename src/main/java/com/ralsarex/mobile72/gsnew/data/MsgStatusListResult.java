/*
 * Typed reply listing each recipient's state for one message; the getter returns the stored list
 * itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 一条短信各接收人的状态（getMsgState，Gson）。
 */
public class MsgStatusListResult extends BaseData {
	private static final long serialVersionUID = 6919148104834843394L;

	private List<MsgStatus> msgStates;

	public List<MsgStatus> getMsgStates() {
		return msgStates;
	}
}
