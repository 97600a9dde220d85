/*
 * Shows the server's topic list and lets the user mark topics as subscribed, keeping the
 * subscribed topics in data apart from the adapter's rows. onCreate loads the cached subscriptions
 * for the current user id into data, then getdata starts a background fetch whose result replaces
 * the adapter's contents. Each row's add and added controls send clicks to the activity's onClick,
 * which edits data and redraws. getView picks which control to show by checking data. Leaving
 * through the title bar or the back key writes data back to the cache under the same per-user key
 * and finishes with RESULT_OK.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.ralsarex.mobile72.gsnew.utils.CacheUtil;
import com.xintong.android.school.ext.exception.SchoolException;
import com.xintong.android.school.ext.model.Topic;
import com.xintong.android.school.ext.request.GettopiclistRequset;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TopicListviewAdapter adapter;
    private AsyncTask<?, ?, ?> task;
    private TopicIconUtil iconUtil;
    /**
     * Subscribed topics, separate from the adapter's full topic list, so replacing the adapter's
     * rows on refresh leaves subscriptions as they were.
     */
    List<Topic> data = new ArrayList<Topic>();
    private ProgressBar titlebar_progress;
    private Button titlebar_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topiclistactivity);
        listView = (ListView) findViewById(R.id.list);
        // Starts with no rows; they appear once getdatatask delivers a non-null server list.
        adapter = new TopicListviewAdapter(this, null);
        listView.setAdapter(adapter);
        // Looked up by topic id in getView to pick each row's icon resource.
        iconUtil = TopicIconUtil.getinstance(getApplicationContext());
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                backandsave();             
            }
        });
        titlebar_refresh = (Button) findViewById(R.id.titlebar_refresh);
        titlebar_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only starts a fetch when getdata allows it; see the check there.
                getdata();                
            }
        });
        titlebar_progress = (ProgressBar) findViewById(R.id.titlebar_progress);

        //先显示缓存数据
        List<Topic> cache = (List<Topic>) CacheUtil.readObject(this, "topic" + getAccountManager().getAccount().getUserId());
        // The cache key is "topic" followed by the account's user id, the same key backandsave
        // writes, so each account keeps its own subscriptions. A missing or empty cache leaves
        // data empty.
        if (cache != null && cache.size() > 0) {
            data.addAll(cache);
        }
        //再获取服务器数据
        getdata();
    }

    @Override
    public void onClick(View v) {
        // getView stores the row position as the tag on both controls, so the tag tells which
        // adapter item was tapped.
        int position = (Integer) v.getTag();
        Topic t = adapter.getItem(position);
        switch (v.getId()) {
            // Appending the topic makes subscribed() true for it, so the redraw shows the added
            // button in place of the add control.
            case R.id.sub_addsubs:
                data.add(t);
                adapter.notifyDataSetChanged();
                break;
            // Taking the topic out of data flips the row back to the add control on redraw.
            case R.id.sub_added:
                removeTopic(t);
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Compares ids, not object references, because entries in data may come from the cache while
     * the tapped topic comes from the server list.
     */
    private void removeTopic(Topic t) {
        for (int i = 0; i < data.size(); i++) {
            if (t.getId() == data.get(i).getId()) {
                data.remove(i);
            }
        }
    }

    /**
     * Linear scan by id that stops at the first match. getView calls it once per bound row.
     */
    private boolean subscribed(long id) {
        boolean subscribed = false;
        for (Topic t : data) {
            if (t.getId() == id) {
                subscribed = true;
                break;
            }
        }
        return subscribed;
    }

    public class TopicListviewAdapter extends ArrayAdapter<Topic> {

        public TopicListviewAdapter(Context ctx, List<Topic> l) {
            super(ctx, l);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // On first inflate, the child views are found once, both controls get the activity as
            // listener, and the holder is stored as the row's tag. Recycled rows read the holder
            // back.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.topiclistview_item, parent, false);

                viewHolder.sub_image = (ImageView) convertView.findViewById(R.id.sub_image);
                viewHolder.sub_title = (TextView) convertView.findViewById(R.id.sub_title);
                viewHolder.sub_desc = (TextView) convertView.findViewById(R.id.sub_desc);
                viewHolder.sub_addsubs = (TextView) convertView.findViewById(R.id.sub_addsubs);
                viewHolder.sub_added = (Button) convertView.findViewById(R.id.sub_added);
                viewHolder.sub_addsubs.setOnClickListener(TopicListActivity.this);
                viewHolder.sub_added.setOnClickListener(TopicListActivity.this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Reset on every bind because a recycled row may now show a different position.
            viewHolder.sub_addsubs.setTag(position);
            viewHolder.sub_added.setTag(position);

            Topic t = getItem(position);
            TopicIconUtil.TopicIcon i = iconUtil.getTopicIcon(String.valueOf(t.getId()));
            // When the id has no icon, the image view is left as it was.
            if (i != null) {

                viewHolder.sub_image.setImageResource(i.iconid);
            }
            viewHolder.sub_title.setText(t.getTitle());
            viewHolder.sub_desc.setText(t.getDesc());
            // Only one of the two controls is visible: added when the topic is in data, add
            // otherwise.
            if (subscribed(t.getId())) {
                viewHolder.sub_addsubs.setVisibility(View.GONE);
                viewHolder.sub_added.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sub_addsubs.setVisibility(View.VISIBLE);
                viewHolder.sub_added.setVisibility(View.GONE);
            }
            return convertView;

        }

        private class ViewHolder {
            public ImageView sub_image;
            public TextView sub_title;
            public TextView sub_desc;
            public TextView sub_addsubs;
            public Button sub_added;
        }

    }

    /**
     * A new fetch starts only when CleanUtil.isAsynctaskFinished accepts the current task, so
     * refresh taps during a running fetch do nothing.
     */
    private void getdata() {
        if (CleanUtil.isAsynctaskFinished(task)) {
            task = new getdatatask().execute();
        }
    }
    
    /**
     * Fetches topics off the UI thread. A SchoolException is wrapped into errorData instead of
     * being thrown, and the result is then null.
     */
    private class getdatatask extends AsyncTask<Void, Void, List<Topic>> {
        RemoteErrorData errorData = null;
        @Override
        protected List<Topic> doInBackground(Void... params) {
            List<Topic> topics = null;
            try {
                topics = SchoolApp.mXxtApisExt.gettopiclist(new GettopiclistRequset(1, 25, "1000960", ""));
            } catch (SchoolException e) {
                errorData = new RemoteErrorData(new com.ralsarex.mobile72.gsnew.exceptions.SchoolException(e.getMessage()));
            }
            return topics;
        }

        @Override
        protected void onPreExecute() {
            // Swaps the refresh button for a spinner while the request runs; onPostExecute swaps
            // them back.
            titlebar_progress.setVisibility(View.VISIBLE);
            titlebar_refresh.setVisibility(View.GONE);    
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Topic> result) {
            titlebar_progress.setVisibility(View.GONE);
            titlebar_refresh.setVisibility(View.VISIBLE);  
            // A null result keeps the current rows; a successful one replaces them all. data is
            // not touched here.
            if (result != null) {
                adapter.clear();
                adapter.addAll(result);
                adapter.notifyDataSetChanged();                
            }
            // errorData is only set in doInBackground's catch, so failures are reported after the
            // title bar is restored.
            if (errorData != null) {
                onRequestFail(errorData);
            }
            super.onPostExecute(result);
        }

    }

    @Override
    protected void onDestroy() {
        CleanUtil.cancelTask(task);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key saves and finishes through backandsave, and the event is still passed on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           backandsave();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backandsave() {
        // Writes under the same per-user key that onCreate reads.
        CacheUtil.saveObject(this, data, "topic" + getAccountManager().getAccount().getUserId());
        setResult(Activity.RESULT_OK);
        finish();
    }
    
}
