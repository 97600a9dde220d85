/*
 * Wraps one preview image address; picUrl has no setter.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 应用详情中的一张预览图（appPreviewList 的一项）。
 */
public class AppPreview {

	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
