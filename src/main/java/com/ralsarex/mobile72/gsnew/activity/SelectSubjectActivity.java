package com.ralsarex.mobile72.gsnew.activity;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;

/**
 * 选择科目Activity
 *
 */
public class SelectSubjectActivity extends SchoolListActivity {
	
}
