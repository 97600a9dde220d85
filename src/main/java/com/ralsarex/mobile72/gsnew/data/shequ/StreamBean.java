/*
 * Contract for list items exposing an id, title, content, a MIME kind matching the text or image
 * constants, comment count and timestamp.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

public interface StreamBean {
	public static final String MIME_TEXT = "text";
	public static final String MIME_IMAGE = "image";
	public long getId();
	public String getTitle();
	public String getContent();
	public String getMimeType();
	public int getCommentCount();
	public String getTimestamp();
}
