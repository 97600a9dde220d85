/*
 * Shows the favorites for the id passed as "currentid": it loads them on start and on each search,
 * and deletes one after a long press and a confirmation. queryFromNetwork is the single loading
 * path. It stops any running list task, starts a new one with the current query key and id, and on
 * success copies the returned list into FavoriteListAdapter. Each successful delete calls it again
 * to refresh. Both task references are static, so FavoriteDelDialog, a static nested fragment, can
 * stop the delete task, and onDestroy stops and clears both.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Favorite;
import com.ralsarex.mobile72.gsnew.data.FavoriteResult;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.clazzwork.FavoriteDelTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.FavoriteGetTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends SchoolActivity {

    /**
     * This is the list first handed to the adapter. After the first successful load, this field
     * points at the server's list, while the adapter keeps refilling the original list.
     */
    private List<Favorite> mFavorites = new ArrayList<Favorite>();

    private View mProgressBar;

    /**
     * Holds the search text for the next request. It stays null until a search is made, so the
     * first load from onCreate passes null.
     */
    private String mQueryKey;
    
    private View mPullView;

    private View mSearchView;
    private ImageView mSearch_icon;
    private EditText mSearchEdit;

    private View mSearchLayout;
    private View mSearchEmpty;
    private ListView mSearchList;
    private String currentid;
    /**
     * These fields are static and so shared by every instance of this activity. A request from one
     * instance stops and replaces a task started by another.
     */
    private static FavoriteGetTask favoriteGetTask;
    private static FavoriteDelTask favoriteDelTask;
    private FavoriteListAdapter mQueryAdapter;

    private View.OnClickListener mOnClickSearch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchToSearchMode();
        }
    };

  private View.OnClickListener mOnClickSearchIcon = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Unlike the keyboard search action, this path queries even when the text is empty,
      // reloading with an empty key.
      mQueryKey = mSearchEdit.getEditableText().toString();
      queryFromNetwork();
      hideKeyboard(mSearchEdit.getWindowToken());
    }
  };

    /**
     * Builds the intent that onCreate expects. Without the "currentid" extra, the activity logs an
     * error and finishes at once.
     */
    public static Intent getIntent(Context from, String currentid) {
        Intent result = new Intent(from, FavoriteListActivity.class);
        result.putExtra("currentid", currentid);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_list);
        Bundle extras = getIntent().getExtras();
        // finish() does not end onCreate, so the return is what keeps init and the first query
        // from running.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
            return;
        }
        currentid = extras.getString("currentid");
        init();
        queryFromNetwork();
    }

    /**
     * Hides the pull view and the search entry view, then shows the search field, the icon and the
     * list, with the empty view hidden. Nothing shown here switches back.
     */
    private void switchToSearchMode() {
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchEdit.setVisibility(View.VISIBLE);

        mSearchList.setVisibility(View.VISIBLE);

        mSearchEmpty.setVisibility(View.GONE);
        
        mPullView.setVisibility(View.GONE);
        mSearchView.setVisibility(View.GONE);
        mSearch_icon.setVisibility(View.VISIBLE);
    }

    private String getQueryString() {
        return mQueryKey;
    }

    @Override
    protected void onDestroy() {
        // Both static references are stopped and set to null here, so no task from this activity
        // is left in them after it is destroyed.
        if (favoriteGetTask != null) {
            favoriteGetTask.stop(true);
            favoriteGetTask = null;
        }
        if (favoriteDelTask != null) {
            favoriteDelTask.stop(true);
            favoriteDelTask = null;
        }
        super.onDestroy();
    }

    private void queryFromNetwork() {
        L.d(this, "queryFromNetwork");
        // Each call stops the earlier task, then builds a new one and overwrites the static
        // reference.
        if (favoriteGetTask != null) {
            favoriteGetTask.stop(true);
        }
        // On failure, the task shows a toast and hides the progress indicator. On success, it
        // replaces the adapter's contents with the returned list and then hides the indicator.
        favoriteGetTask = new FavoriteGetTask(RequestUtils.createFavoriteListParams(getQueryString(), currentid)) {
            @Override
            protected void onFailed(Exception e) {
                L.d(this, "FavoriteGetTask onFailed");
                Toast.makeText(FavoriteListActivity.this,"服务器通信异常" , Toast.LENGTH_SHORT).show();
                onSyncEnd();
            }

            @Override
            protected void onSucceed(FavoriteResult result) {
                super.onSucceed(result);
                mFavorites = result.getmFavoriteList();
                mQueryAdapter.setFavorites(mFavorites);
                onSyncEnd();
            }
        };
        favoriteGetTask.execute();
        // The spinner appears only when nothing is listed yet. A refresh over existing items keeps
        // them visible instead.
        showProgressIfNeed();

    }

    private void showProgressIfNeed() {
        if (mQueryAdapter.isEmpty()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mSearchEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after either outcome of the list request to hide the loading indicator.
     */
    private void onSyncEnd() {
        if (mProgressBar.getVisibility() != View.GONE) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void init() {
        mProgressBar = findViewById(R.id.progress_container);

        mSearchView = findViewById(R.id.favorite_search);
        mSearchView.setOnClickListener(mOnClickSearch);

        mSearch_icon = (ImageView) findViewById(R.id.favorite_search_icon);
        mSearch_icon.setOnClickListener(mOnClickSearchIcon);

        mSearchEdit = (EditText) findViewById(R.id.favorite_search_key);
        mSearchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean result = false;
                        // Only the keyboard's search action with non-empty text is handled.
                        // Returning false for anything else leaves the field's default handling in
                        // place.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            mQueryKey = mSearchEdit.getEditableText()
                                    .toString();
                            if (!TextUtils.isEmpty(mQueryKey)) {
                                queryFromNetwork();
                                hideKeyboard(mSearchEdit.getWindowToken());
                                result = true;
                            }
                        }
                        return result;
                    }
                });

        mSearchLayout = findViewById(R.id.favorite_search_list_layout);
        mSearchEmpty = findViewById(R.id.favorite_search_empty);
        mSearchList = (ListView) findViewById(R.id.favorite_search_list);
        {
            // The adapter receives mFavorites itself, so at this point both names refer to one
            // list.
            mQueryAdapter = new FavoriteListAdapter(mFavorites);
            mSearchList.setAdapter(mQueryAdapter);
        }

        mPullView = findViewById(R.id.favorite_pull_load_list_layout);
        setTitle(R.string.favorite_my);
        
        
        
        // A long press asks for confirmation before deleting. Returning true consumes the press
        // even when no item is found.
        mSearchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Favorite mFavorite = (Favorite) parent.getItemAtPosition(position);
                if(mFavorite != null) {
                   // The id is copied to a final local so the nested listener and task can read
                   // it.
                   final long fid = mFavorite.getId();
                    CustomDialog dialog = new CustomDialog(FavoriteListActivity.this);
                    dialog.setTitle("删除").setMessage("确定删除该收藏记录?").setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // The delete request carries the favorite's id and the account's imId,
                            // both as strings. The confirmation dialog is closed from the task
                            // callbacks once the outcome is known, not when the button is tapped.
                            favoriteDelTask = new FavoriteDelTask(RequestUtils.createFavoriteDelParams(String.valueOf(fid), String.valueOf(getAccount().getimId()))) {
                                @Override
                                protected void onFailed(final Exception e) {
                                    dismissDialog(FavoriteDelDialog.class);
                                    L.d(this, "favoriteDelTask onFailed");
                                    Toast.makeText(FavoriteListActivity.this,"服务器通信异常" , Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }

                                @Override
                                protected void onSucceed(Result result) {
                                    dismissDialog(FavoriteDelDialog.class);
                                    super.onSucceed(result);
                                    L.d(this, "favoriteDelTask onSucceed");
                                    Toast.makeText(FavoriteListActivity.this,result.getSummary() , Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                    // After a successful delete, the list is loaded again with the
                                    // current search key, so the removed entry disappears.
                                    queryFromNetwork();
                                }
                            };
                            
                            favoriteDelTask.execute();
                            showDialog(FavoriteDelDialog.class);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            
                        }
                    }).show();
                
                   
                }
                return true;
                
            }
            
        });
        
    }

    /**
     * Caches the three text views of a row, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView contentView;
    }

    class FavoriteListAdapter extends BaseAdapter {
        private List<Favorite> mFavorites;

        FavoriteListAdapter(List<Favorite> Favorites) {
            mFavorites = Favorites;
        }

        @Override
        public int getCount() {
            return mFavorites.size();
        }

        @Override
        public Object getItem(int position) {
            return mFavorites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mFavorites.get(position).getId();
        }

        /**
         * A new row is inflated and tagged only when no recycled view is given; otherwise the
         * tagged holder is reused. Either way, the row is then bound to the item's time, content
         * and user name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.favorite_list_item,
                        parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) view
                        .findViewById(R.id.favorite_name);
                holder.dateView = (TextView) view
                        .findViewById(R.id.favorite_date);
                holder.contentView = (TextView) view
                        .findViewById(R.id.favorite_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Favorite favorite = (Favorite) getItem(position);

            holder.dateView.setText(favorite.getTime());
            holder.contentView.setText(favorite.getContent());
            holder.nameView.setText(favorite.getContentUserName());
            return view;
        }

        /**
         * Clears and refills the adapter's own list instead of swapping the reference. The adapter
         * therefore keeps showing the list it was built with, with the new contents.
         */
        public void setFavorites(List<Favorite> favorite) {
            mFavorites.clear();
            mFavorites.addAll(favorite);
            notifyDataSetChanged();
        }
    }
    
    /**
     * This is the progress dialog shown during a delete. It reaches the task through the static
     * field, because a static nested class has no activity instance.
     */
    public static class FavoriteDelDialog extends ProgressDialogFragment {

        @Override
        protected String getMessage() {
            return "删除中...";
        }
        @Override
        protected void onCancel() {
            // The field can be null once onDestroy has cleared it.
            if(favoriteDelTask != null) {
                favoriteDelTask.stop(true);
            }
        }
        

    }
}
