/*
 * Mutable record of one text message in which every field has both a getter and a setter, so it is
 * filled field by field. Ids are longs, the message kind is an int, and the timestamp stays an
 * unparsed string.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 一条短信（receive_box/send_box/fav_box 返回的 msglist 项）。
 */
public class Sms {

	private long id;
	private String content;
	private long senderId;
	// 发送人姓名
	private String sender;
	// msg_type
	private int type;
	private long studentId;
	/**
	 * Kept as the server string; nothing here parses it into a date.
	 */
	private String timestamp;
	// 接收人姓名
	private String receiver;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
}
