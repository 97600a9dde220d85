/*
 * Holds one praise entry: the sender's nickname and the praising user's id, both strings. It has
 * plain accessors and a toString that prints both.
 */
package com.ralsarex.mobile72.gsnew.data;

public class Praise extends BaseData {

	private static final long serialVersionUID = 1007766661345893842L;
	private String sender_nickname;
	private String praiseUserId;

	public String getSender_nickname() {
		return sender_nickname;
	}

	public void setSender_nickname(String sender_nickname) {
		this.sender_nickname = sender_nickname;
	}

	public String getPraiseUserId() {
		return praiseUserId;
	}

	public void setPraiseUserId(String praiseUserId) {
		this.praiseUserId = praiseUserId;
	}
	
	@Override
	public String toString() {
		return "Praise [sender_nickname=" + sender_nickname + ", praiseUserId="
				+ praiseUserId + "]";
	}

}
