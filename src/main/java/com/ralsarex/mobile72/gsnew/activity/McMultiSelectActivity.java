/*
 * Declares the multi-select screen; onCreate only calls the base class, and neither the list view
 * nor the title field is set here.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 多选页面<br>
 * Class name：McMultiSelectActivity<br>
 */
public class McMultiSelectActivity extends SchoolActivity {
	private ListView mListView;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
