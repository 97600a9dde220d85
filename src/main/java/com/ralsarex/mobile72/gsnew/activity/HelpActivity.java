package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 帮助中心（会话列表里的固定一项）。
 */
public class HelpActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setTitle(R.string.help_title);
	}
}
