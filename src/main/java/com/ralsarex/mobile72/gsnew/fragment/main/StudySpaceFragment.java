/*
 * Shows six study entries in the base fragment's adapter once the activity exists, and maps a
 * tapped position to a screen. Positions 0–3 open the resource screen with the same index through
 * startActivity_sq, position 4 opens a file browser on the download workspace, and position 5
 * opens the app list. Because onItemClick switches on the adapter position, the row order of ITEMS
 * must match the position constants.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.AppListActivity;
import com.ralsarex.mobile72.gsnew.activity.ResourceMainActivity;
import com.ralsarex.mobile72.gsnew.widget.FileDialog;

public class StudySpaceFragment extends MainBaseFragment {

	private static final int QUESTION_BANK = 0; // 智能学习
	private static final int WEEK_PRACTICE = 1; // 周测练习
	private static final int DAY_PRACTICE = 2; // 每日一练
	private static final int AUTO_LEARN = 3; // 自动学习
	private static final int LOCAL_DISK = 4; // 本地资源
	private static final int TECH_APP = 5; // 教学应用

	/**
	 * Row i holds the label string and icon drawable for position i, for example row 4 is the
	 * local disk entry; toList converts the rows for the adapter.
	 */
	private static final int[][] ITEMS = { { R.string.question_bank, R.drawable.ic_question_bank },
		{ R.string.week_practice, R.drawable.ic_week_practice },
		{ R.string.day_practice, R.drawable.ic_day_practice },
		{ R.string.auto_learn, R.drawable.ic_auto_learn },
		{ R.string.local_disk, R.drawable.local_disk},
		{ R.string.tech_app, R.drawable.tech_app }};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAdapter().loadItems(toList(ITEMS));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case QUESTION_BANK:
			Log.i("******************", "QUESTION_BANK click");
			// The index passed equals the tapped position, 0 to 3, for the four resource entries.
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 0));
			break;
		case WEEK_PRACTICE:
			Log.i("******************", "WEEK_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 1));
			break;
		case DAY_PRACTICE:
			Log.i("******************", "DAY_PRACTICE click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 2));
			break;
		case AUTO_LEARN:
			Log.i("******************", "AUTO_LEARN click");
			startActivity_sq(ResourceMainActivity.getIntent(getSchoolActivity(), 3));
			break;
		case LOCAL_DISK:
			// File browser extras: the start directory is the download workspace's absolute path,
			// OPEN is true, and the theme style is passed.
			Intent intent = new Intent(getSchoolActivity(), FileDialog.class);
			intent.putExtra("START_PATH", mSchoolApp.getWorkspaceDownload().getAbsolutePath());
			intent.putExtra("OPEN", true);
			intent.putExtra("theme",R.style.Default);
			startActivity(intent);
			break;
		case TECH_APP:
			startActivity(new Intent(getSchoolActivity(), AppListActivity.class));
			break;
		// Any position above 5 does nothing.
		default:
			break;
		}
	}
}
