/*
 * Plain reply object, not a BaseData subclass, holding a status code and a page address.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 学生定位（phoneLc，Gson）。
 */
public class LocationResult {

	// "0" 有定位，"-1" 无
	private String code;
	// 定位页面地址
	private String url;

	public String getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}
}
