/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): one news article of a
 * topic. The list gives id, title and time; the detail request also fills the content.
 */
package com.xintong.android.school.ext.model;

import java.io.Serializable;

public class Article implements Serializable {

	private static final long serialVersionUID = -4526329860128306337L;

	private long id;
	private String title;
	private String time;
	private String content;

	public Article(long id, String title, String time, String content) {
		this.id = id;
		this.title = title;
		this.time = time;
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
