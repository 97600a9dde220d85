/*
 * Plain bean with a title and a video url, both strings set and read through accessors.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 视频列表中的一个视频。
 */
public class Video {

	private String title;
	private String videoUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
