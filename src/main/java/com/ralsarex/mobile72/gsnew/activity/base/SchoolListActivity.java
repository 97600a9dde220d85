/*
 * List screen that looks up the pull-to-refresh list, the empty-state text and the progress
 * container every time content is set, so subclasses can use them.
 */
package com.ralsarex.mobile72.gsnew.activity.base;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

/**
 * 列表界面：布局中的下拉刷新列表 base_pull_list、空提示 android:id/empty 和进度 progress_container，
 * 在 setContentView 后可用。
 */
public class SchoolListActivity extends SchoolActivity {

	protected PullToRefreshListView mList;

	protected TextView mEmpty;

	protected View mProgressBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after super.onContentChanged; an id missing from the layout leaves its field null,
		// and setEmpty, showEmpty or showProgressBar then throw.
		mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mProgressBar = findViewById(R.id.progress_container);
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showProgressBar(boolean show) {
		mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
