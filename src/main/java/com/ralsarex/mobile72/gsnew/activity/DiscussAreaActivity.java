/*
 * Shows a list of discussion posts for either the account's class or its user, fetched from the
 * network and cached in a local data source. Data goes from the network to SaveTask, which writes
 * it locally; LoadTask then reads it back into the adapter, so the adapter is filled from
 * data-source reads rather than directly from network results. FirstLoadTask fills the list from
 * the cache on start and on a class change, then starts a network sync. Replies come back through
 * onUpdate: pull-down replies refresh the list and pull-up replies add older items. Each of the
 * three AsyncTask fields holds one task at a time, and starting a new one cancels the previous one
 * if it is still running.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.ClassPopupWindow;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.data.ListDiscussResult;
import com.ralsarex.mobile72.gsnew.data.adapter.DiscussListAdapter;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

import java.util.List;

public class DiscussAreaActivity extends SchoolListActivity {

    private FirstLoadTask mFirstLoadTask;
    private LoadTask mLoadTask;
    private SaveTask mSaveTask;
    private DiscussListAdapter mAdapter;

    /**
     * Stays -1 until init() reads the "weibo_type" extra. With -1, neither syncFromNetwork nor
     * syncMoreFromNetwork sends a request. The value is passed on unchanged to the write and
     * detail screens.
     */
    private int Weibo_Type = -1;// 0班级微博，1 为个人微博

    /**
     * Reads the class id and Weibo_Type when the button is clicked, not when the listener is
     * built, so a class switch made through the popup is picked up without rebuilding the
     * listener.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(WriteDiscussActivity.getIntent(DiscussAreaActivity.this, 0,
                    getAccount().getClassId(), Weibo_Type));
        }
    };

    /**
     * Pull-down fetches the newest page again. Pull-up asks for older items; onSyncSucced turns it
     * on by switching to Mode.BOTH, and onSyncMoreSucced turns it off again.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mPullRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            syncFromNetwork();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            syncMoreFromNetwork();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_area);
        setRightButton(R.string.new_discuss, mOnClick);
        // init() must run before firstLoad(). It creates mAdapter, which FirstLoadTask fills, and
        // it sets Weibo_Type, which the sync after the first load reads.
        init();
        firstLoad();
    }

    private void init() {
        // Switching class in the popup clears the list and reloads it from the cache. Every
        // data-source call here is keyed by getAccount().getClassId(), so the reload reads the
        // newly selected class.
        ClassPopupWindow.install(this, new ClassPopupWindow.OnClassChangedListener() {
            @Override
            public void onClassChanged() {
                DiscussAreaActivity.this.onClassChanged();
            }
        });
        mList.setOnRefreshListener(mPullRefreshListener);
        mAdapter = new DiscussListAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's Discuss is passed both as an object and by id, so the detail
                // screen can draw it at once and then fetch it again by id.
                Discuss discuss = (Discuss)((Adapter)parent.getAdapter()).getItem(position);
                startActivity(DiscussDetailActivity.getIntent(DiscussAreaActivity.this,
                        discuss, discuss.getId(), Weibo_Type));
            }
        });
        setEmpty(R.string.no_discuss);
        // 得到是班级微博还是个人微博
        Weibo_Type = getIntent().getIntExtra("weibo_type", -1);

    }

    private void onClassChanged() {
        // Clearing first keeps the old class's items from mixing with the ones FirstLoadTask adds.
        mAdapter.clear();
        firstLoad();
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Tag 32 is handled as a first-page reply and tag 33 as an older-page reply. Both paths
        // end the refresh animation before checking success, so a failed request still stops the
        // spinner.
        if (what == 32) {
            onSyncEnd();
            if (!successed) {
                L.e(this, "onRequestFail");
                onRequestFail(data);
            } else {
                onSyncSucced(data);
            }
        } else if (what == 33) {
            mList.onRefreshComplete();
            if (!successed) {
                L.e(this, "onRequestMoreFail");
                onRequestFail(data);
            } else {
                onSyncMoreSucced(data);
            }
        }
    }

    private void firstLoad() {
        L.d(this, "firstLoad");
        // An earlier load that is still running is cancelled, so only the newest task adds to the
        // adapter. The same pattern guards saveToLocal and loadFromLocal.
        if (mFirstLoadTask != null && mFirstLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mFirstLoadTask.cancel(true);
        }
        mFirstLoadTask = new FirstLoadTask();
        mFirstLoadTask.execute();
    }

    /**
     * Returns true only when a sync was started. FirstLoadTask uses the result to decide whether
     * it should set the empty view itself or leave that to the sync.
     */
    private boolean syncIfPossible() {
        if (isNetworkAvailable() && shouldSync()) {
            syncFromNetwork();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always true, so the network check alone decides whether a sync starts.
     */
    private boolean shouldSync() {
        return true;
    }

    private void syncFromNetwork() {
        L.d(this, "syncFromNetwork");
        // The progress bar replaces the list only when the adapter is empty. If cached items are
        // already shown, the list stays visible during the request.
        showProgressIfNeed();
        if (Weibo_Type == 0) {
            getTaskManager().getDiscusses(getAccount().getClassId(),Weibo_Type);
        } else if(Weibo_Type == 1){
            getTaskManager().getDiscusses(getAccount().getUserId(),Weibo_Type);
        }

    }

    private void showProgressIfNeed() {
        if (mAdapter.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes showProgressIfNeed: the list is shown and the progress bar hidden whether the request
     * succeeded or failed.
     */
    private void onSyncEnd() {
        if (mList.getVisibility() != View.VISIBLE) {
            mList.setVisibility(View.VISIBLE);
        }
        mList.onRefreshComplete();
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mList.getVisibility() != View.VISIBLE) {
            mList.setVisibility(View.VISIBLE);
        }
    }

    private void onSyncSucced(BaseData data) {
        L.d(this, "onSyncSucced");
        ListDiscussResult result = (ListDiscussResult)data;
        if (result.getDiscusses() != null) {
            // A count of exactly 25 turns pull-up on. Any other count leaves the mode as it was. A
            // null list saves nothing, so the screen keeps what the cache produced.
            if (result.getCount() == 25) {
                mList.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The page goes to the data source, not the adapter. The adapter sees it only after
            // SaveTask succeeds and LoadTask reads the cache again.
            saveToLocal(result.getDiscusses(), false);
        }
    }

    private void syncMoreFromNetwork() {
        L.d(this, "syncFromNetwork");
        if (Weibo_Type == 0) {
            // Sends getMinId() from the items already in the adapter along with the owner id. As
            // in syncFromNetwork, Weibo_Type decides whether that owner id is the class id or the
            // user id.
            getTaskManager().getDiscussesMore(getAccount().getClassId(), mAdapter.getMinId(),Weibo_Type);
        } else if(Weibo_Type == 1){
            getTaskManager().getDiscussesMore(getAccount().getUserId(), mAdapter.getMinId(),Weibo_Type);
        }
    }

    private void onSyncMoreSucced(BaseData data) {
        L.d(this, "onSyncMoreSucced");
        ListDiscussResult result = (ListDiscussResult)data;
        // Example: a reply with count 10 saves its items with append=true, then turns pull-up off
        // because 10 < 25. A count of 0 saves nothing but still turns pull-up off.
        if (result.getCount() > 0 && result.getDiscusses() != null) {
            saveToLocal(result.getDiscusses(), true);
        }
        if (result.getCount() < 25) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void saveToLocal(List<Discuss> data, boolean append) {
        L.d(this, "saveToLocal");
        if (mSaveTask != null && mSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSaveTask.cancel(true);
        }
        mSaveTask = new SaveTask(data, append);
        mSaveTask.execute();
    }

    private void loadFromLocal() {
        L.d(this, "loadFromLocal");
        if (mLoadTask != null && mLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
            mLoadTask.cancel(true);
        }
        mLoadTask = new LoadTask();
        mLoadTask.execute();
    }

    /**
     * Reads the cache off the main thread while the progress bar covers the list, then shows the
     * cached items before deciding whether to sync.
     */
    private class FirstLoadTask extends AsyncTask<Void, Void, List<Discuss>> {

        @Override
        protected List<Discuss> doInBackground(Void... params) {
            // The cache lookup uses only the account name and class id; Weibo_Type is not part of
            // it.
            return getDataSource().getDiscusses(getAccountName(), getAccount().getClassId());
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(List<Discuss> result) {
            if (!isCancelled()) {
                mList.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.add(result);
                // syncIfPossible starts the sync itself when it returns true.
                if (!syncIfPossible()) {
                    showEmpty(mAdapter.isEmpty());
                }
            }
        }
    }

    /**
     * Reads the cache again after a successful save, gives the result to the adapter, and shows
     * the empty view if the adapter holds nothing.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<Discuss>> {

        @Override
        protected List<Discuss> doInBackground(Void... params) {
            return getDataSource().getDiscusses(getAccountName(), getAccount().getClassId());
        }

        @Override
        protected void onPostExecute(List<Discuss> result) {
            if (!isCancelled()) {
                mAdapter.add(result);
                showEmpty(mAdapter.isEmpty());
            }
        }
    }

    /**
     * Writes one network page into the data source. Only a true result from insertDiscusses
     * triggers loadFromLocal, so a failed write leaves the list as it is.
     */
    private class SaveTask extends AsyncTask<Void, Void, Boolean> {

        private List<Discuss> mData;
        private boolean mAppend;

        public SaveTask(List<Discuss> data, boolean append) {
            mData = data;
            mAppend = append;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return getDataSource().insertDiscusses(getAccountName(),
                    getAccount().getClassId(), mData, mAppend);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                loadFromLocal();
            }
        }
    }

}
