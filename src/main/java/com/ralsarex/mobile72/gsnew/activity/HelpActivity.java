/*
 * Reads help texts from a string array and shows each as a numbered TextView page in a ViewPager;
 * the button finishes the screen.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;

/**
 * 帮助中心（会话列表里的固定一项）：帮助页左右翻看，按钮关闭。
 */
public class HelpActivity extends SchoolActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		setTitle(R.string.help_title);
		// The page count follows the length of the array resource.
		final String[] pages = getResources().getStringArray(R.array.help_pages);
		((ViewPager) findViewById(R.id.helpviewpage)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are plain TextViews built on demand and dropped in destroyItem.
				TextView page = new TextView(HelpActivity.this);
				page.setPadding(32, 32, 32, 32);
				// Numbering starts at 1: position 0 with text "A" shows "1. A".
				page.setText((position + 1) + ". " + pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		findViewById(R.id.HelpBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
