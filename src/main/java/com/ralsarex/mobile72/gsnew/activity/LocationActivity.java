package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.view.View;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.fragment.TitleFragment;

public class LocationActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		TitleFragment.currentInstance.showBack();
		TitleFragment.currentInstance
				.displayBackClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	

}
