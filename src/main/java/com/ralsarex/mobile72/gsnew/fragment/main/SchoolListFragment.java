/*
 * Base for list screens: it inflates a shared pull-to-refresh list layout and looks up the list,
 * the empty-text view and the progress container in onViewCreated. The show methods switch each
 * view between VISIBLE and GONE.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

public class SchoolListFragment extends SchoolFragment {

    protected PullToRefreshListView mList;

    protected TextView mEmpty;

    protected View mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_pull_load_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // getView is set once onCreateView returns, so these lookups work here. Subclasses must
        // call super.onViewCreated before using the setters below, or the fields are still null.
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mProgressBar = findViewById(R.id.progress_container);

    }

    public PullToRefreshListView getList() {
        return mList;
    }

    public void setEmpty(int resId) {
        // Takes a string resource id, not literal text.
        mEmpty.setText(resId);
    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showList(boolean show) {
        mList.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
