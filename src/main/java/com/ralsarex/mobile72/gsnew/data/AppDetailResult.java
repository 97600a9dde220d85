/*
 * Details of one app held as strings, plus a list of preview images. addFlag is the only field
 * with a setter, so it is the one value callers can change after parsing.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 应用详情（getAppDetails，Gson 按字段名读取）。
 */
public class AppDetailResult extends BaseData {
	private static final long serialVersionUID = 5755521853026467150L;

	private String appName;
	private String appPic;
	// 使用人数
	private String appNum;
	private String appDesc;
	private String appType;
	private String appUrl;
	private String appPackage;
	private String accesstoken;
	private String params;
	private String downloadUrl;
	// "1" = 已添加到我的应用
	private String addFlag;
	/**
	 * Has no setter, so it is null unless the field is filled directly; callers iterating it need
	 * a null check.
	 */
	private List<AppPreview> appPreviewList;

	public String getAppName() {
		return appName;
	}

	public String getAppPic() {
		return appPic;
	}

	public String getAppNum() {
		return appNum;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public String getAppType() {
		return appType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppPackage() {
		return appPackage;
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

	public String getAddFlag() {
		return addFlag;
	}

	public void setAddFlag(String addFlag) {
		this.addFlag = addFlag;
	}

	public List<AppPreview> getAppPreviewList() {
		return appPreviewList;
	}
}
