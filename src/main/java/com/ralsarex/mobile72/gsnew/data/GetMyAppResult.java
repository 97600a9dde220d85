/*
 * Typed reply for the user's app list; the getter returns the stored list of AppBean items itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 我的应用列表（getMyApplication）。
 */
public class GetMyAppResult extends BaseData {
	private static final long serialVersionUID = 2909411812380257630L;

	private List<AppBean> appList;

	public List<AppBean> getAppList() {
		return appList;
	}
}
