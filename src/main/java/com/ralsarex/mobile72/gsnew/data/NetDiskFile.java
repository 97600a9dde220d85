/*
 * Mutable record of one cloud-drive file, with its description, address, size, uploader details,
 * upload time and share state, all set and read through matching setters and getters. The id is
 * the one numeric value that arrives as text, and setId parses it. The id field is also public, so
 * code can read it without the getter.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 网盘中的一个文件（getNetDiskList / getOtherSharedFiles 返回的 netdisklist 项）。
 */
public class NetDiskFile {

	/**
	 * 服务器文件 id，列表分页时用最后一项的 id 作 start_id。
	 */
	public long id;
	private String file_desc;
	private String file_url;
	private long size;
	private String uploaderClass;
	private String uploaderName;
	private String uploaderNickname;
	private String upload_time;
	// "0" = 未共享
	private String share;

	public long getId() {
		return id;
	}

	/**
	 * 服务器以字符串给出 id。
	 */
	public void setId(String id) {
		// Long.parseLong accepts only a plain decimal number. "1024" gives 1024, while null, an
		// empty string or "12a" throws NumberFormatException and leaves id unchanged.
		this.id = Long.parseLong(id);
	}

	public String getFile_desc() {
		return file_desc;
	}

	public void setFile_desc(String file_desc) {
		this.file_desc = file_desc;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getUploaderClass() {
		return uploaderClass;
	}

	public void setUploaderClass(String uploaderClass) {
		this.uploaderClass = uploaderClass;
	}

	public String getUploaderName() {
		return uploaderName;
	}

	public void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}

	public String getUploaderNickname() {
		return uploaderNickname;
	}

	public void setUploaderNickname(String uploaderNickname) {
		this.uploaderNickname = uploaderNickname;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}
}
