/*
 * A contact screen that adds nothing beyond SchoolActivity's own onCreate.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

public class ImContactActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
