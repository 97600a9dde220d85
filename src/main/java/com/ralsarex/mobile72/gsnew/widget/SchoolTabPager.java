package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's pages: a ViewPager of fragments (the view with id "pager", placed inside this
 * layout above the tabs) and a strip of tabs below it, one per page, each with an icon, a title
 * and a number badge. A tap on a tab turns the pager to its page; the page's owner calls
 * setCurrentPage when the page changes, which marks the tab.
 */
public class SchoolTabPager extends LinearLayout {

	private LinearLayout mTabStrip;
	private ViewPager mViewPager;
	private PageAdapter mAdapter;
	private List<Class<?>> mClasses = new ArrayList<Class<?>>();
	private List<View> mTabs = new ArrayList<View>();

	public SchoolTabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTabStrip = new LinearLayout(context);
		mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
		mTabStrip.setBackgroundColor(getResources().getColor(R.color.widget_tab_bg));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mTabStrip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds a page showing a new fragment of the given class, and its tab.
	 *
	 * @param num the number first shown on the tab's badge; negative for no badge
	 */
	public void addPage(Class<?> fragmentClass, int titleId, int num, int iconId) {
		if (mViewPager == null) {
			// Looked up from the window's root, so the pager may also sit beside this view.
			mViewPager = (ViewPager) getRootView().findViewById(R.id.pager);
			mAdapter = new PageAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
		}
		final int index = mClasses.size();
		mClasses.add(fragmentClass);

		View tab = LayoutInflater.from(getContext()).inflate(R.layout.widget_tab_item, mTabStrip, false);
		((ImageView) tab.findViewById(R.id.widget_tab_icon)).setImageResource(iconId);
		((TextView) tab.findViewById(R.id.widget_tab_title)).setText(titleId);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		mTabs.add(tab);
		if (num >= 0) {
			setNumAt(index, num);
			showNumAt(index);
		}
		mAdapter.notifyDataSetChanged();
		selectTab(mViewPager.getCurrentItem());
	}

	/**
	 * Marks the tab of the page of this fragment class and turns the pager to it.
	 */
	public void setCurrentPage(Class<?> fragmentClass) {
		int index = mClasses.indexOf(fragmentClass);
		selectTab(index);
		if (mViewPager.getCurrentItem() != index) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Sets the badge number of the tab; above 99 it shows "99+".
	 */
	public void setNumAt(int index, int num) {
		getNumView(index).setText(num > 99 ? "99+" : String.valueOf(num));
	}

	public void showNumAt(int index) {
		getNumView(index).setVisibility(View.VISIBLE);
	}

	public void hideNumAt(int index) {
		getNumView(index).setVisibility(View.GONE);
	}

	private TextView getNumView(int index) {
		return (TextView) mTabs.get(index).findViewById(R.id.widget_tab_num);
	}

	private void selectTab(int index) {
		for (int i = 0; i < mTabs.size(); i++) {
			View tab = mTabs.get(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			((TextView) tab.findViewById(R.id.widget_tab_title)).setTextColor(getResources().getColor(
					selected ? R.color.widget_accent : R.color.widget_text_secondary));
		}
	}

	private class PageAdapter extends FragmentPagerAdapter {

		PageAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(getContext(), mClasses.get(position).getName());
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}
	}
}
