/*
 * Typed reply whose webviewList holds the help entries; the getter returns that stored list
 * itself.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 功能介绍列表（getHelpFile，Gson）。
 */
public class IntroductionResult extends BaseData {
	private static final long serialVersionUID = 1685916556161500873L;

	private List<Introduction> webviewList;

	public List<Introduction> getWebviewList() {
		return webviewList;
	}
}
