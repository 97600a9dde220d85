/*
 * Lets code work with any screen's signed-in account, its name and role, and tell the screen that
 * the access token expired.
 */
package com.ralsarex.mobile72.gsnew;

import com.ralsarex.mobile72.gsnew.data.Account;

/**
 * 界面组件（Activity / Fragment）共有的帐号相关操作
 */
public interface ISchoolComponent {

	public Account getAccount();

	public String getAccountName();

	public boolean isTeacher();

	public boolean isParent();

	public void onTokenExpires();
}
