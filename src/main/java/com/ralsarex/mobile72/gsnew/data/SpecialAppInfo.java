/*
 * Plain holder for one special app's id, name, icon, url and apppackname, all strings read and
 * written through paired accessors without checks.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 特色应用（getspecialapp 返回的 applist 项，本地存于 spec 表）。
 */
public class SpecialAppInfo {

	/**
	 * Fields start null and stay so until their setters run; no equality, parsing or defaults are
	 * defined here.
	 */
	private String appid;
	private String appname;
	private String appicon;
	private String appurl;
	private String apppackname;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getApppackname() {
		return apppackname;
	}

	public void setApppackname(String apppackname) {
		this.apppackname = apppackname;
	}
}
