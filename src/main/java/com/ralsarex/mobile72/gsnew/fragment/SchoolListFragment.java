/*
 * Base list fragment that inflates a pull-to-refresh list layout and looks up its empty-text view,
 * list and progress container once the view exists. Its show helpers switch each part between
 * VISIBLE and GONE, so the parts hidden this way take up no layout space.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

public class SchoolListFragment extends SchoolFragment {

	protected TextView mEmpty;

	protected PullToRefreshListView mList;

	protected View mProgressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain a TextView with android.R.id.empty, a PullToRefreshListView
		// base_pull_list and a progress_container view, or the lookups and casts below fail.
		return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are looked up here because the inherited findViewById needs getView(), which is
		// only set after onCreateView.
		super.onViewCreated(view, savedInstanceState);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mProgressBar = findViewById(R.id.progress_container);
	}

	/**
	 * Null until onViewCreated has run, as are the other views used by the helpers below.
	 */
	public PullToRefreshListView getList() {
		return mList;
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showProgressBar(boolean show) {
		// Hiding the progress container and showing the list would typically be paired by callers,
		// since each helper toggles only one view.
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showList(boolean show) {
		mList.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
