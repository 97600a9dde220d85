/*
 * Builds the JSON text frame for one outgoing chat message. Each public factory picks the target
 * key and the content type: "to" with a user id, or "groupId" with a group id. The private
 * constructor puts the action, the target, the content type and the content into the Action map in
 * that order, and json(...) turns the filled Action into the string.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

/**
 * 发送消息：单聊 {"action":"send","to":用户id,"contentType":..,"content":..}，
 * 群聊 {"action":"send","groupId":群id,"contentType":..,"content":..}。
 * 图片的内容是上传后的地址，语音是 "秒数,地址"。
 */
public class SendAction extends Action {

	/**
	 * Content-type values sent in the frame; the same text, picture and audio factories differ
	 * only in which of these three they pass.
	 */
	private static final String TYPE_TEXT = "txt";
	private static final String TYPE_PICTURE = "picture";
	private static final String TYPE_AUDIO = "audio";

	/**
	 * toKey decides single or group chat, so one constructor serves both; toId is put as a long
	 * under that key.
	 */
	private SendAction(String toKey, long toId, String contentType, String content) {
		super();
		put(KEY_ACTION, VALUE_SEND);
		put(toKey, toId);
		put("contentType", contentType);
		put("content", content);
	}

	/**
	 * Returns the frame as a string; the Action object itself is not kept.
	 */
	private static String toUser(long userId, String contentType, String content) {
		return json(new SendAction("to", userId, contentType, content));
	}

	private static String toGroup(long groupId, String contentType, String content) {
		return json(new SendAction("groupId", groupId, contentType, content));
	}

	public static String sendText(long userId, String text) {
		return toUser(userId, TYPE_TEXT, text);
	}

	public static String sendTextToGroup(long groupId, String text) {
		return toGroup(groupId, TYPE_TEXT, text);
	}

	public static String sendPicture(long userId, String url) {
		return toUser(userId, TYPE_PICTURE, url);
	}

	public static String sendPictureToGroup(long groupId, String url) {
		return toGroup(groupId, TYPE_PICTURE, url);
	}

	public static String sendAudio(long userId, String content) {
		return toUser(userId, TYPE_AUDIO, content);
	}

	public static String sendAudioToGroup(long groupId, String content) {
		return toGroup(groupId, TYPE_AUDIO, content);
	}
}
