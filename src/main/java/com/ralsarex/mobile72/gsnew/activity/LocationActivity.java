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
		// No screen of this version hosts the C title bar: the layout's own title bar and back button serve.
		if (TitleFragment.currentInstance == null) {
			return;
		}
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
