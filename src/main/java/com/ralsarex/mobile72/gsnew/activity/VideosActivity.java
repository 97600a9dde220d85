/*
 * Lists videos in a pull-from-start list and opens VideoPlayActivity with the tapped video's URL
 * and title. The list loads in onCreate and on each pull-down through getVideo. onUpdate handles
 * only replies under 52: in both outcomes it hides the progress bar and ends the refresh, then
 * either reports the failure or gives the result to the adapter. The empty view shows when the
 * adapter has no rows after a successful reply.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListVideoResult;
import com.ralsarex.mobile72.gsnew.data.Video;
import com.ralsarex.mobile72.gsnew.data.adapter.VideoListAdapter;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

public class VideosActivity extends SchoolListActivity {
    
    VideoListAdapter mAdapter;
    
    public static Intent getIntent(Context from) {
        Intent intent = new Intent(from, VideosActivity.class);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        
        mAdapter = new VideoListAdapter(this);
        // Only pull-down is enabled, so there is no paging. Each load requests the whole list
        // again.
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(mOnRefreshListener);
        setEmpty(R.string.no_videos);
        setTitle(R.string.video_list);
        showProgressBar(true);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is assumed to be a Video. Its URL and title pass unchanged to
                // VideoPlayActivity.getIntent.
                Video video = (Video) ((Adapter) parent.getAdapter()).getItem(position);
                startActivity(VideoPlayActivity.getIntent(VideosActivity.this, video.getVideoUrl(), video.getTitle()));
            }
        });
        doGet();
    }
    
    private void doGet() {
        getTaskManager().getVideo();
    }
    
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            doGet();
        }
    };
    
    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Replies under other ids are ignored here.
        if (what == 52) {
            showProgressBar(false);
            mList.onRefreshComplete();
            if (!successed) {
                onRequestFail(data);
            } else {
                onSucced(data);
            }
        }
    }
    
    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        ListVideoResult result = (ListVideoResult) data;
        // Each successful reply passes the whole result list with false.
        mAdapter.add(result.getmVideoList(), false);
        if (mAdapter.isEmpty()) {
            showEmpty(true);
        }
    }
    
}
