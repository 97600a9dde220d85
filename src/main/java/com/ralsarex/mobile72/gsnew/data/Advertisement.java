/*
 * Holds one carousel advertisement whose id, title, image and link are filled one by one through
 * setters; no getters exist here.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 轮播广告（getimagelist 返回的 msglist 项：msg_id、msg_title、msg_image、msg_url）。
 */
public class Advertisement {

	private long id;
	private String title;
	private String image;
	private String url;

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
