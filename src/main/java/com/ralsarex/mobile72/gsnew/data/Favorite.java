/*
 * Mutable record of one saved favorite, filled through setters rather than a factory. The id,
 * content, author name and time can be read back, while favoriter and contentUserId can be set but
 * have no getter in this class.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 一条收藏（favorite/list 返回的 favoritelist 项）。
 */
public class Favorite {

	private long id;
	private long favoriter;
	private String content;
	private String contentUserId;
	private String contentUserName;
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setFavoriter(long favoriter) {
		this.favoriter = favoriter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentUserId(String contentUserId) {
		this.contentUserId = contentUserId;
	}

	public String getContentUserName() {
		return contentUserName;
	}

	public void setContentUserName(String contentUserName) {
		this.contentUserName = contentUserName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
