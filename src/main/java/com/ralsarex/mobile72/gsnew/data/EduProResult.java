/*
 * Typed reply carrying two strings, the address to open and the access token, which have getters
 * but no setters.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 教育产品的打开地址和令牌（eduProduct）。
 */
public class EduProResult extends BaseData {
	private static final long serialVersionUID = 8559891533258775411L;

	private String url;
	private String accesstoken;

	public String getUrl() {
		return url;
	}

	public String getAccesstoken() {
		return accesstoken;
	}
}
