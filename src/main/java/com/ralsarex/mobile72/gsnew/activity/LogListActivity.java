/*
 * Lists the current user's logs in pages and opens WriteLogActivity from the right title button.
 * Requests go through the task manager with the user id, and answers come back through onUpdate:
 * code 175 is handled as a first page and 176 as a next page. A first page replaces the shared
 * mLogs list, a next page is appended to it, and the page count decides whether pulling up for
 * more stays possible. Loading runs on create and again on every resume, so returning from
 * WriteLogActivity refetches the first page.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListLogResult;
import com.ralsarex.mobile72.gsnew.data.Log;
import com.ralsarex.mobile72.gsnew.task.network.GetLogsTask;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LogListActivity extends SchoolActivity {

    private PullToRefreshListView mList;
    private LogListAdapter mAdapter;
    /**
     * The adapter holds this same list object, so adding here and then notifying the adapter shows
     * the new rows.
     */
    private List<Log> mLogs = new ArrayList<Log>();
    private View mProgressBar;
    private TextView mEmpty;
    private View mPullView;
    private ListLogResult mResult;

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            sendToWriteLogActivity();
        }
    };

    private void sendToWriteLogActivity() {
        startActivity(new Intent(this, WriteLogActivity.class));
    }

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull down refetches the first page, replacing all rows.
            syncFromNetwork();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull up asks for the page after the last row.
            syncMoreFromNetwork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log_list);
        init();
        syncFromNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the task manager to stop GetLogsTask work when the activity is destroyed.
        getTaskManager().stopTask(GetLogsTask.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void init() {
        mList = (PullToRefreshListView) findViewById(R.id.base_pull_list);
        mAdapter = new LogListAdapter(mLogs);
        mList.setOnItemClickListener(mOnItemClick);
        mList.setOnRefreshListener(mOnRefreshListener);
        mList.getRefreshableView().setAdapter(mAdapter);
        // Pulling starts disabled. onSucced may later switch the mode to BOTH.
        mList.setPullToRefreshEnabled(false);

        mProgressBar = findViewById(R.id.progress_container);
        mEmpty = (TextView) findViewById(android.R.id.empty);
        mEmpty.setText(R.string.no_sms);
        mPullView = findViewById(R.id.base_pull_load_list_layout);
        this.setTitle(R.string.log);
        setRightButton(R.string.write_log, mOnClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncFromNetwork();
    }

    private void syncFromNetwork() {
        L.d(this, "syncFromNetwork");
        // The spinner replaces the list only while there are no rows, so a refresh over existing
        // rows keeps them visible.
        showProgressIfNeed();
        // The user id goes as a decimal string. The answer is handled in onUpdate under code 175.
        getTaskManager().getLog(String.valueOf(getAccount().getUserId()));
    }

    private void showProgressIfNeed() {
        if (mAdapter.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every first-page answer, success or failure. It makes the list visible, ends any
     * pull animation and hides the spinner from showProgressIfNeed.
     */
    private void onSyncEnd() {
        if ((mList).getVisibility() != View.VISIBLE) {
            (mList).setVisibility(View.VISIBLE);
        }
        (mList).onRefreshComplete();
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mList.getVisibility() != View.VISIBLE) {
            mList.setVisibility(View.VISIBLE);
        }
    }

    private void syncMoreFromNetwork() {
        // Needs at least one row. With mLogs empty, mLogs.size() - 1 is -1 and get throws
        // IndexOutOfBoundsException. The answer is handled in onUpdate under code 176.
        L.d(this, "syncMoreFromNetwork");
        // The next page starts after the last log shown.
        getTaskManager().getLogMore(String.valueOf(getAccount().getUserId()), mLogs.get(mLogs.size() - 1).getId());
    }

    class LogListAdapter extends BaseAdapter {
        private List<Log> mLogs;

        LogListAdapter(List<Log> Logs) {
            mLogs = Logs;
        }

        public int getCount() {
            return mLogs.size();
        }

        public Object getItem(int position) {
            return mLogs.get(position);
        }

        public long getItemId(int position) {
            // The row id is the log's id, not its position.
            return mLogs.get(position).getId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.log_list_item, parent, false);
            }

            Log Log = (Log) getItem(position);

            ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar_image);
            // Avatar errors are logged and the image cleared so the row's text still binds
            // without another row's avatar.
            try {
                ImageUtils.displayAvatar(AvatarUrlUtils.getSmallAvatarUrl(Log.getUserimage()), avatar);
            } catch (Exception ex) {
                avatar.setImageDrawable(null);
                L.e(LogListActivity.this, "displayAvatar failed: " + ex);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.user_name);
            TextView titleView = (TextView) convertView.findViewById(R.id.log_title);
            TextView updateTime = (TextView) convertView.findViewById(R.id.log_update_time);
            nameView.setText(Log.getUsername());
            titleView.setText(Log.getSummary());
            updateTime.setText(Log.getUpdate_time());

            return convertView;
        }

        public void setLogs(List<Log> logs) {
            // Clears before adding so no row from an earlier page remains. This is the activity's
            // mLogs list as well.
            mLogs.clear();
            mLogs.addAll(logs);
            notifyDataSetChanged();
        }

    }

    private void showEmpty(boolean show) {
        // Empty text is shown or hidden as a whole.
        mEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // 175 is handled as a first-page answer and 176 as a next-page answer. Any other code is
        // ignored.
        if (what == 175) {
            onSyncEnd();
            if (!successed) {
                // On failure the empty text appears only when no rows are held, and older rows
                // stay on screen.
                showEmpty(mAdapter.isEmpty());
                L.e(this, "onRequestFail");
                onRequestFail(data);
            } else {
                onSucced(data);
            }
        } else if (what == 176) {
            (mList).onRefreshComplete();
            // A failed next page leaves the rows and the empty text as they were.
            if (!successed) {
                L.e(this, "onRequestMoreFail");
                onRequestFail(data);
            } else {
                onMoreSucced(data);
            }
        }
    }

    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        // data must be a ListLogResult here, or the cast throws ClassCastException.
        mResult = (ListLogResult) data;
        // Exactly 25 enables pulling both ways so the next page can be requested. For example, a
        // count of 25 sets BOTH, while 24 leaves the mode as it was.
        if (mResult.getmCount() == 25) {
            mList.setMode(PullToRefreshBase.Mode.BOTH);
        }
        mAdapter.setLogs(mResult.getmLogList());
        showEmpty(mAdapter.isEmpty());
    }

    private void onMoreSucced(BaseData data) {
        L.d(this, "onMoreSucced");
        // Same cast rule as onSucced. mResult always holds the latest answer, first page or next.
        mResult = (ListLogResult) data;
        // Fewer than 25 means no further page, so only pull from start is left. The page goes
        // after the rows already shown.
        if (mResult.getmCount() < 25) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        mLogs.addAll(mResult.getmLogList());
        mAdapter.notifyDataSetChanged();
    }
}
