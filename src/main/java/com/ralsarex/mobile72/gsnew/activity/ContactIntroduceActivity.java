/*
 * Static explanation screen: loads its layout and title, with no data or actions.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 新联系人说明：聊天联系人来自所在班级群组的成员。
 */
public class ContactIntroduceActivity extends SchoolActivity {

	/**
	 * Explicit intent with no extras; the screen reads none.
	 */
	public static Intent getIntent(Context context) {
		return new Intent(context, ContactIntroduceActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All content comes from the layout resource.
		setContentView(R.layout.contact_introduced_layout);
		setTitle(R.string.contact_introduce_title);
	}
}
