/*
 * Mutable record of one diary entry filled through setters. title and create_userid can be set but
 * have no getter here, while the other fields can be read back. Its simple name matches
 * android.util.Log, so a file that uses both must fully qualify one of them.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 一篇日志（getlogs 返回的 diarylist 项）。
 */
public class Log {

	private long id;
	private String title;
	private String summary;
	private String username;
	private String update_time;
	private String create_userid;
	// 头像地址
	private String userimage;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}

	public String getUserimage() {
		return userimage;
	}

	public void setUserimage(String userimage) {
		this.userimage = userimage;
	}
}
