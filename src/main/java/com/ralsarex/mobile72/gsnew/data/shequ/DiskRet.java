/*
 * Record for one stored file: ids, URL, name, size, share flag and upload time.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

public class DiskRet {
	public int id;
	public int file_id;
	public String file_url;
	public String is_share;
	public String file_name;
	public String file_size;
	public String upload_time;
}
