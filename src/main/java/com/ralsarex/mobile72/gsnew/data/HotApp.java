/*
 * Getter-only description of one recommended app: what to show (name, picture, description), how
 * to open it (package, type, address, token, params) and where to download it. Every value is a
 * String, including the id and the added flag. Checks such as the flag test therefore need equals
 * rather than ==.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 热门应用（Gson 按字段名读取 hotApplicationList 返回的 appList 项）。
 */
public class HotApp {

	private String appId;
	private String appName;
	private String appPic;
	private String appDesc;
	private String appPackage;
	private String appType;
	// "1" = 已添加
	private String addFlag;
	private String appUrl;
	private String accesstoken;
	private String params;
	private String downloadUrl;

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPic() {
		return appPic;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppType() {
		return appType;
	}

	public String getAddFlag() {
		return addFlag;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAccesstoken() {
		return accesstoken;
	}

	public String getParams() {
		return params;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
