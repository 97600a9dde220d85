/*
 * Lists the comments on one post and lets the user add a comment. The post id and type arrive as
 * intent extras built by getIntent. doGet, doGetMore and doSend pass requests to the task manager,
 * and the replies come back through onUpdate: tag 42 is handled as the first page, 43 as older
 * pages and 44 as a sent comment. After a comment is sent successfully, the list is reloaded with
 * doGet.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult;
import com.ralsarex.mobile72.gsnew.data.adapter.CommentListAdapter;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.AddDiscussCommentTask;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshBase;

public class DiscussCommentsActivity extends SchoolListActivity {

    private static final String EXTRAS_ID = "extras_id";
    private long mDiscussId;
    private CommentListAdapter mAdapter;
    private EditText mCommentEdit;
    private Button mSendBtn;
    private static final String WEIBOTYPE = "weibo_type";
    /**
     * The -1 default is overwritten in onCreate. There, a missing extra reads as 0, because
     * Bundle.getInt returns 0 for an absent key.
     */
    private int Weibo_Type = -1;

    /**
     * Both extras it sets are the ones onCreate reads. The post id is stored as a long, so
     * onCreate must read it with getLong.
     */
    public static Intent getIntent(Context from, long discussId,int weibo_type) {
        Intent i = new Intent(from, DiscussCommentsActivity.class);
        i.putExtra(EXTRAS_ID, discussId);
        i.putExtra(WEIBOTYPE, weibo_type);//1 为个人微博，0为班级微博
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_comments);

        Bundle extras = getIntent().getExtras();
        // finish() does not end onCreate, so all setup sits in the else branch. Without extras, no
        // views are wired and no request is made.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
        }else{
            mDiscussId = extras.getLong(EXTRAS_ID);
            Weibo_Type = extras.getInt(WEIBOTYPE);//1 为个人微博，0为班级微博
            mAdapter = new CommentListAdapter(this);
            mList.setAdapter(mAdapter);
            // mOnRefreshListener is a field initializer, so it already exists when onCreate runs,
            // even though it is declared further down.
            mList.setOnRefreshListener(mOnRefreshListener);
            setEmpty(R.string.no_comments);
            setTitle(R.string.comment_list);

            mCommentEdit = (EditText)findViewById(R.id.input_comment);
            mSendBtn = (Button)findViewById(R.id.send_btn);
            mSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSend();
                }
            });
            // Loads the first page right away; its reply arrives as tag 42.
            doGet();
        }
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGet();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            doGetMore();
        }
    };

    private void doGet() {
        getTaskManager().getDiscussComments(mDiscussId,Weibo_Type);
    }

    private void doGetMore() {
        // Sends getMinId() from the comments already loaded along with the post id, so the older
        // page follows on from what the adapter holds.
        getTaskManager().getDiscussCommentsMore(mDiscussId, mAdapter.getMinId(),Weibo_Type);
    }

    private void doSend() {
        String content = mCommentEdit.getEditableText().toString();
        // Empty text shows a toast and sends nothing. Otherwise the sending dialog stays up until
        // onUpdate receives tag 44, whether the send succeeded or failed.
        if (TextUtils.isEmpty(content)) {
            UIUtilities.showToast(this, R.string.comment_content_null);
        } else {
            showDialog(SendingDialogFragment.class);
            //显示评论人员姓名，UserId
            getTaskManager().addDiscussComment(mDiscussId, content, getAccount().getUserName(),
                    getAccount().getClassId(), 0,String.valueOf(getAccount().getUserId()),Weibo_Type);
        }
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        // Each branch ends its own wait before checking success: the refresh spinner for list
        // requests and the sending dialog for a new comment.
        if (what == 42) {
            mList.onRefreshComplete();
            if (!successed) {
                onRequestFail(data);
            } else {
                onSucced(data);
            }
        } else if (what == 43) {
            mList.onRefreshComplete();
            if (!successed) {
                onRequestFail(data);
            } else {
                onMoreSucced(data);
            }
        }else if (what == 44) {
            dismissDialog(SendingDialogFragment.class);
            if (!successed) {
                onRequestFail(data);
            } else {
                onCommentSucced();
            }
        }
    }

    private void onSucced(BaseData data) {
        L.d(this, "onSucced");
        ListCommentResult result = (ListCommentResult)data;
        // append is false for the first page here and true for older pages in onMoreSucced.
        // Pull-up is turned on only when the adapter holds exactly 25 comments after this add: 25
        // turns it on, while 24 or 26 leave the mode as it was.
        mAdapter.add(result.getComments(), false);
        if (mAdapter.isEmpty()) {
            showEmpty(true);
        }
        if (mAdapter.getCount() == 25) {
            mList.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void onMoreSucced(BaseData data) {
        L.d(this, "onMoreSucced");
        ListCommentResult result = (ListCommentResult)data;
        mAdapter.add(result.getComments(), true);
        // A page of fewer than 25 comments turns pull-up off.
        if (result.getComments() == null || result.getComments().size() < 25) {
            mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void onCommentSucced() {
        UIUtilities.showToast(this, R.string.comment_succed);
        // Clears the input and hides the empty view before reloading, so the new comment shows up
        // once doGet's reply arrives.
        mCommentEdit.setText("");
        showEmpty(false);
        doGet();
    }

    /**
     * Cancelling this dialog stops the pending AddDiscussCommentTask through the task manager.
     */
    public static class SendingDialogFragment extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.sending_comment);
        }

        @Override
        protected void onCancel() {
            mTaskManager.stopTask(AddDiscussCommentTask.class);
        }
    }
}
