package com.ralsarex.mobile72.gsnew.im.bean;

/**
 * type 为 "status" 的消息：联系人在线状态，{"type":"status","id":1,"status":1}；
 * ChatService 的 notifyNewStatus 不读取其内容。
 */
public class Status {

	public static Status fromJson(String json) {
		return new Status();
	}
}
