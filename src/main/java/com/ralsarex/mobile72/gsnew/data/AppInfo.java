/*
 * Mutable holder for one downloadable app; each field is set separately, so any field left unset
 * stays null.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 应用下载列表中的一个应用（来自资源数组 appinfo_*）。
 */
public class AppInfo {

	private String name;
	private String description;
	// 下载地址
	private String fileurl;
	// 图标
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
