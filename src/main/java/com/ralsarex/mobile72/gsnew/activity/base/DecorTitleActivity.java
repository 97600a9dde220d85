/*
 * Hides the window's own title bar, requesting FEATURE_NO_TITLE before super.onCreate because
 * window features must be requested before content is added.
 */
package com.ralsarex.mobile72.gsnew.activity.base;

import android.os.Bundle;
import android.view.Window;

/**
 * 标题栏由布局自己画出（不用窗口的标题栏）的界面，如登录、找回密码
 */
public class DecorTitleActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
