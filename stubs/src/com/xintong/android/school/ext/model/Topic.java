/*
 * Stand-in for the school platform SDK (com.xintong.android.school.ext): one news topic (a column
 * of articles) of the school site.
 */
package com.xintong.android.school.ext.model;

import java.io.Serializable;

public class Topic implements Serializable {

	private static final long serialVersionUID = 7960511396785209754L;

	private long id;
	private String title;
	private String desc;

	public Topic(long id, String title, String desc) {
		this.id = id;
		this.title = title;
		this.desc = desc;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
