/*
 * Getter-only outbox message in which contentType decides how content is read: as text for "-1",
 * otherwise as a picture or voice address, with length meaningful only for voice. Type, length and
 * time are all strings, so comparisons need equals.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 发件箱中的一条消息（send_box_att 返回的 msglist 项）。
 */
public class SendMsg {

	private String msg_id;
	private String sendMsgId;
	// 文字，或图片/语音地址
	private String content;
	// "-1" 文字，"0" 图片，"1" 语音
	private String contentType;
	// 语音时长
	private String length;
	private String receiver;
	// "yyyy-MM-dd HH:mm:ss"
	private String timestamp;

	public String getMsg_id() {
		return msg_id;
	}

	public String getSendMsgId() {
		return sendMsgId;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public String getLength() {
		return length;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
