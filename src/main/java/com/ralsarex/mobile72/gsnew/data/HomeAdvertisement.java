/*
 * Getter-only carousel entry with the picture address and the click target. The type value decides
 * whether url is used directly or params go to the server first.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 首页/应用中心轮播广告（getAdPicture 返回的 adList 项）。
 */
public class HomeAdvertisement {

	private String picUrl;
	// "2" = 先用 params 向服务器取地址
	private String type;
	private String params;
	private String url;

	public String getPicUrl() {
		return picUrl;
	}

	public String getType() {
		return type;
	}

	public String getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}
}
