/*
 * Grid screen that looks up the pull-to-refresh grid, the empty-state text and the progress
 * container every time content is set, so subclasses can use them.
 */
package com.ralsarex.mobile72.gsnew.activity.base;

import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshGridView;

/**
 * 网格界面：布局中的下拉刷新网格 base_pull_grid、空提示 android:id/empty 和进度 progress_container，
 * 在 setContentView 后可用。
 */
public class SchoolGridActivity extends SchoolActivity {

	protected PullToRefreshGridView mList;

	protected TextView mEmpty;

	protected View mProgressBar;

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Runs after super.onContentChanged, so the back button is wired first; an id missing from
		// the layout leaves its field null, and the setters then throw.
		mList = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
		mEmpty = (TextView) findViewById(android.R.id.empty);
		mProgressBar = findViewById(R.id.progress_container);
	}

	public void setEmpty(int resId) {
		mEmpty.setText(resId);
	}

	public void setEmpty(String text) {
		mEmpty.setText(text);
	}

	public void showEmpty(boolean show) {
		mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
