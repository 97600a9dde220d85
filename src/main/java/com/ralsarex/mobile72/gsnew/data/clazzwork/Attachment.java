/*
 * A single public field holding the url of an uploaded attachment.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

/**
 * 上传附件（attachment/upload）的应答：附件的访问地址，随后作为图片/语音消息发送。
 */
public class Attachment {
	public String url;
}
