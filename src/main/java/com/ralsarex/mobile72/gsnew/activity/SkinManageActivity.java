/*
 * Lists the available skins, each with a title-bar preview, and marks the current one. Tapping a
 * row saves that row's position as the theme through SkinManager, repaints this screen's title bar
 * at once and rebinds the list so the marker moves. Because the list position is used directly as
 * the theme index, SKIN_NAMES and SKIN_PREVIEWS must keep the same length and the order in which
 * SkinManager numbers its themes.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.skin.SkinManager;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 换肤：列出三种皮肤（序号同 SkinManager：0 蓝、1 橙、2 绿），点选即保存。
 */
public class SkinManageActivity extends SchoolActivity {

	/**
	 * The two arrays are parallel: index i holds one skin's name and its preview. getCount reads
	 * only SKIN_NAMES, so a shorter preview array would fail in getView.
	 */
	private static final int[] SKIN_NAMES = { R.string.skin_blue, R.string.skin_orange, R.string.skin_green };
	private static final int[] SKIN_PREVIEWS = { R.drawable.title_bg_bar, R.drawable.title_bg_bar_orange,
			R.drawable.title_bg_bar_green };

	private SkinAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinmanager);
		setTitle(R.string.skin_title);
		ListView list = (ListView) findViewById(R.id.skin_list);
		mAdapter = new SkinAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SkinManager.setCurrentTheme(position);
				// Repaints the title bar immediately, so the new theme shows without leaving the
				// screen.
				SkinManager.SetBackground(SkinManageActivity.this, R.id.commen_title);
				// Rebinding the rows moves the selected marker, because getView compares each
				// position with SkinManager.getCurrentTheme.
				mAdapter.notifyDataSetChanged();
				UIUtilities.showToast(SkinManageActivity.this, R.string.skin_changed);
			}
		});
		// Paints the title bar with the saved theme when the screen opens.
		SkinManager.SetBackground(this, R.id.commen_title);
	}

	private class SkinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SKIN_NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return SKIN_NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled, so every field below is set on each call, including the
				// visibility of the marker.
				convertView = getLayoutInflater().inflate(R.layout.skin_item, parent, false);
			}
			((ImageView) convertView.findViewById(R.id.skin_preview)).setImageResource(SKIN_PREVIEWS[position]);
			((TextView) convertView.findViewById(R.id.skin_name)).setText(SKIN_NAMES[position]);
			convertView.findViewById(R.id.skin_selected).setVisibility(
					SkinManager.getCurrentTheme() == position ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
