/*
 * Shows one learning section's subjects in a grid and opens ResourceListActivity for the tapped
 * subject, passing along the section number unchanged and the subject name. The section comes from
 * the launching intent built by getIntent(Context, int). The names come from the resource_subjects
 * string array, which the adapter and the click handler both index by the same position.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 学习资源入口：一个栏目（0 智能学习、1 周测练习、2 每日一练、3 自动学习）下按学科列出，
 * 点学科打开该栏目该学科的资源列表（ResourceListActivity，extras "from_section"、"subject"：学科名，即列表的标题）。
 */
public class ResourceMainActivity extends SchoolActivity {

	private static final String EXTRA_SECTION = "from_section";
	private static final int[] SECTION_TITLES = { R.string.question_bank, R.string.week_practice,
			R.string.day_practice, R.string.auto_learn };

	private int mSection;
	private String[] mSubjects;

	/**
	 * Static factory for the launching intent. It is separate from the inherited no-argument
	 * getIntent, which onCreate uses to read the extra back.
	 */
	public static Intent getIntent(Context context, int section) {
		Intent intent = new Intent(context, ResourceMainActivity.class);
		intent.putExtra(EXTRA_SECTION, section);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_main);
		// Defaults to 0 when the extra is missing. An out-of-range value such as 7 skips setTitle
		// here but is still forwarded to the list screen as it is.
		mSection = getIntent().getIntExtra(EXTRA_SECTION, 0);
		if (mSection >= 0 && mSection < SECTION_TITLES.length) {
			setTitle(SECTION_TITLES[mSection]);
		}
		// Must be loaded before the adapter is attached, because getCount reads its length.
		mSubjects = getResources().getStringArray(R.array.resource_subjects);
		GridView grid = (GridView) findViewById(R.id.resource_subject_grid);
		grid.setAdapter(new SubjectAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ResourceMainActivity.this, ResourceListActivity.class);
				intent.putExtra(EXTRA_SECTION, mSection);
				intent.putExtra("subject", mSubjects[position]);
				startActivity(intent);
			}
		});
	}

	private class SubjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSubjects.length;
		}

		@Override
		public Object getItem(int position) {
			return mSubjects[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their text is replaced.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.resource_main_grid_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.resource_subject_name)).setText(mSubjects[position]);
			return convertView;
		}
	}
}
