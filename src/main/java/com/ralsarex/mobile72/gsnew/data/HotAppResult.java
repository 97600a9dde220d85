/*
 * Typed reply for the recommended-app list; the getter returns the stored list of HotApp items
 * itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 热门应用列表（hotApplicationList）。
 */
public class HotAppResult extends BaseData {
	private static final long serialVersionUID = 1489933963003184973L;

	private List<HotApp> appList;

	public List<HotApp> getAppList() {
		return appList;
	}
}
