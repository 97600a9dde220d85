/*
 * Read-only holder for one entry of the user's app list. Every field is a String, including
 * appType, so checks against its type codes must compare strings, not numbers.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 我的应用列表中的一个应用（Gson 按字段名读取 getMyApplication 返回的 appList 项）。
 * id 用于删除，appType：1/2 网页应用，3/4 安装包应用。
 */
public class AppBean {

	private String id;
	private String appName;
	private String appPic;
	private String appPackage;
	private String appType;
	private String appUrl;
	private String accesstoken;
	private String params;
	private String downloadUrl;

	public String getId() {
		return id;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPic() {
		return appPic;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppType() {
		return appType;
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
