/*
 * Typed reply carrying one default reminder text, read through its only getter.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 提醒的默认内容（getOneNotice，Gson）。
 */
public class OneNoticeResult extends BaseData {
	private static final long serialVersionUID = 6763346653072963912L;

	private String content;

	public String getContent() {
		return content;
	}
}
