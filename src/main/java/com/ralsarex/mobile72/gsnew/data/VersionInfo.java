/*
 * Reads a version-check reply with fromJsonObject into update and force flags, a description and a
 * download url.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONObject;

/**
 * 版本检查（uploadmicrochatversion）的应答：是否有新版本、是否强制更新、更新说明和下载地址。
 */
public class VersionInfo extends BaseData {
	private static final long serialVersionUID = 4981234473690236657L;

	private boolean update;
	private boolean force;
	private String description;
	private String url;

	public static VersionInfo fromJsonObject(JSONObject obj) {
		VersionInfo info = new VersionInfo();
		// The opt getters never throw: a missing flag reads false and a missing string reads as
		// empty, so a bare {} means no update.
		info.update = obj.optBoolean("update");
		info.force = obj.optBoolean("force");
		info.description = obj.optString("description");
		info.url = obj.optString("url");
		return info;
	}

	public boolean isUpdate() {
		return update;
	}

	public boolean isForce() {
		return force;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
