/*
 * Full resource record: ids, subject, version, grade, type, name, size, description, URL, upload
 * time, and view and download counters.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

public class ResourceInfo {

	public long id;
	public long res_id;
	public String subject;
	public String version;
	public String grade;
	public String res_type;
	public String res_name;
	public String res_size;
	public String res_info;
	public String res_url;
	public String upload_time;
	public int view_count;
	public int down_count;
}
