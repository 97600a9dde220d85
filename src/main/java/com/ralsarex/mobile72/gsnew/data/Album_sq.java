/*
 * A serializable album record: two long ids, a name, description, url, comment count and size, and
 * creation and update times held as strings.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.io.Serializable;

public class Album_sq implements Serializable {
	public long uid;
	public long aid;
	public String name;
	public String description;
	public String url;
	public int comment_count;
	public int size;
	 //创建日期
    public String create_time;
    //更新日期
    public String update_time;
}
