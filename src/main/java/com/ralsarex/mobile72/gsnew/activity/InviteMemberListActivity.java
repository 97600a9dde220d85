/*
 * Shows the users who can be invited into one group, and lets the viewer invite them or answer
 * their requests. The group id arrives as the long extra "buddyid" and is kept as a string in
 * group_id. onCreate loads the list through loadcaninvitmember, and a successful load refills the
 * adapter. Each row's type code picks its buttons: inviting calls InviteGroup, and agreeing or
 * refusing calls AuditFriend. Both reload the whole list when the server succeeds, so a row
 * changes state only after a fresh load.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.base.SearchEditText;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;
import com.ralsarex.mobile72.gsnew.data.utils.CharacterParser;
import com.ralsarex.mobile72.gsnew.task.clazzwork.AuditGroupMemberTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.InviteGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.InviteMemberListTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InviteMemberListActivity extends SchoolActivity {
    private PullToRefreshListView mListView;
    private ChatFriendsDataAdapter mAdapter;

    private List<ClazzWorkContact> mMembers = new ArrayList<ClazzWorkContact>();
    protected View mProgressBar;
    protected TextView mEmpty;
    private SearchEditText mSearchEditText;
    private InviteGroupTask inviteGroupTask;
    private AuditGroupMemberTask auditGroupMemberTask;
    private int mScreentWidth;
    private CharacterParser characterParser;
    private InviteMemberListTask inviteMemberListTask;
    private String group_id;

    /**
     * Packs the role and the group id. onCreate reads only "buddyid" back, with a default of 0, so
     * an intent built without it loads group "0".
     */
    public static Intent getIntent(Context from, int role, long buddyid) {
        Intent intent = new Intent(from, InviteMemberListActivity.class);
        intent.putExtra("role", role);
        intent.putExtra("buddyid", buddyid);
        return intent;
    }

    /**
     * GroupInfoActivity offers the invitation to the group's owner only, so the role is the owner's
     * (1000), as GroupSetActivity passes the user's own role; the group's name goes with the id.
     */
    public static void launchActivity(Context from, String groupId, String name) {
        // Long.parseLong throws NumberFormatException when groupId is not a decimal number, for
        // example "12a", so nothing is started.
        from.startActivity(getIntent(from, 1000, Long.parseLong(groupId)).putExtra("name", name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = SchoolApp.getInstance();

        setContentView(R.layout.base_pull_load_list_search_group_layout);
        TextView title = (TextView)findViewById(R.id.title_name);
        // A missing extra yields 0L, so group_id becomes "0". Every later request in this activity
        // sends this string.
        group_id = String.valueOf(getIntent().getLongExtra("buddyid", 0L));
        title.setVisibility(View.VISIBLE);
        title.setText("可邀请的成员列表");

        mEmpty = (TextView)findViewById(android.R.id.empty);
        mListView = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        // Pull gestures are off. The list is fetched only here in onCreate and again after an
        // invite or audit succeeds.
        mListView.setPullToRefreshEnabled(false);

        mProgressBar = findViewById(R.id.progress_container);


        DisplayMetrics dm = new DisplayMetrics();
        characterParser = CharacterParser.getInstance();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreentWidth = dm.widthPixels;

        LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
        ll_search.setVisibility(View.GONE);
        mSearchEditText = (SearchEditText)findViewById(R.id.filter_search);
        // 隐藏搜索
        mSearchEditText.setVisibility(View.GONE);
        // All three callbacks are empty, so text changes have no effect on the list.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // The adapter holds the same list object as mMembers. setIMFriendsDatas refills that list
        // in place, so mMembers always mirrors the rows on screen.
        mAdapter = new ChatFriendsDataAdapter(mMembers);


        mListView.getRefreshableView().setAdapter(mAdapter);
        // First load. The adapter shows no rows until this call succeeds.
        loadcaninvitmember(group_id);
    }

    /**
     * 同意拒绝群邀请
     */
    private void AuditFriend(String group_id, String user_id, String seletstate) {
        // seletstate is "1" from the agree button and "2" from the refuse button in getView, and
        // the task sends it with the group and user ids. On success the whole list is fetched
        // again so the row shows its new status. On failure only a toast appears and the row keeps
        // its buttons.
        auditGroupMemberTask = new AuditGroupMemberTask(RequestUtils.creatAuditGroupMemberParms(group_id, user_id, seletstate)) {
            @Override
            protected void onFailed(Exception e) {
                Toast.makeText(InviteMemberListActivity.this.getApplicationContext(), "审核失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(Result result) {
                InviteMemberListActivity.this.loadcaninvitmember(group_id);
                Toast.makeText(InviteMemberListActivity.this.getApplicationContext(), "审核成功", Toast.LENGTH_SHORT).show();
            }
        };
        auditGroupMemberTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the shared member list to rows. ClazzWorkContact.type decides which buttons a row
     * shows and what they send.
     */
    class ChatFriendsDataAdapter extends BaseAdapter {
        private HorizontalScrollView hSView_tmp = null;
        private List<ClazzWorkContact> members;

        private ChatFriendsDataAdapter(List<ClazzWorkContact> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the contact's id field, not its position.
            return members.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, but every view lookup below runs again on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.contact_address_item, parent, false);
            }
            // A fresh holder on each call keeps the click listeners below bound to this position's
            // contact, even when convertView came from another row.
            final ViewHolder holder = new ViewHolder();

            holder.tvContent = (TextView) convertView.findViewById(R.id.friend_name);
            ClazzWorkContact data = (ClazzWorkContact) getItem(position);
            holder.tvContent.setText(data.getname());
            holder.btOne = (Button) convertView.findViewById(R.id.onebt);
            holder.btTwo = (Button) convertView.findViewById(R.id.twobt);
            holder.btThree = (Button) convertView.findViewById(R.id.threebt);
            holder.ontBt = (LinearLayout) convertView.findViewById(R.id.ll_onebt);
            holder.twoBt = (LinearLayout) convertView.findViewById(R.id.ll_towbt);
            holder.data = data;
            convertView.setTag(holder);

            holder.data = data;
            // Five layouts. -2 shows agree and refuse, -1 a disabled waiting button, 0 an invite
            // button, 1000, 2000 or 3000 a disabled added button, and any other value hides both
            // button groups. For example, type 0 with userid 42 makes btOne call
            // InviteGroup(group_id, "42", name).
            switch (data.type) {
                case -2:
                    holder.ontBt.setVisibility(View.GONE);
                    holder.twoBt.setVisibility(View.VISIBLE);
                    holder.btTwo.setText("同意邀请");
                    holder.btTwo.setEnabled(true);
                    holder.btThree.setText("拒绝邀请");
                    holder.btThree.setEnabled(true);
                    holder.btTwo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // group_id here is the activity's field, and "1" is the value sent for
                            // agreeing.
                            AuditFriend(String.valueOf(group_id), String.valueOf(holder.data.userid), "1");
                        }
                    });
                    holder.btThree.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // "2" is the value sent for refusing.
                            AuditFriend(String.valueOf(group_id), String.valueOf(holder.data.userid), "2");
                        }
                    });
                    break;
                case -1:
                    holder.ontBt.setVisibility(View.VISIBLE);
                    holder.twoBt.setVisibility(View.GONE);
                    holder.btOne.setText("等待验证");
                    // A disabled button delivers no clicks, so an invite listener left on btOne by
                    // a recycled row does not fire here.
                    holder.btOne.setEnabled(false);
                    break;
                case 0:
                    holder.ontBt.setVisibility(View.VISIBLE);
                    holder.twoBt.setVisibility(View.GONE);
                    holder.btOne.setText("邀请加入");
                    holder.btOne.setEnabled(true);
                    holder.btOne.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            InviteGroup(String.valueOf(group_id), String.valueOf(holder.data.userid), holder.data.name);
                        }
                    });
                    break;
                case 1000:
                case 2000:
                case 3000:
                    holder.ontBt.setVisibility(View.VISIBLE);
                    holder.twoBt.setVisibility(View.GONE);
                    holder.btOne.setText("已添加");
                    // Disabled for the same reason as the waiting case: a stale listener on a
                    // recycled btOne stays inert.
                    holder.btOne.setEnabled(false);
                    break;
                default:
                    holder.ontBt.setVisibility(View.GONE);
                    holder.twoBt.setVisibility(View.GONE);
            }
            return convertView;
        }

        public void setIMFriendsDatas(List<ClazzWorkContact> members) {
            // Clears before adding so rows from the previous load never remain. Because this list
            // is the activity's mMembers, that list changes too.
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        }
    }

    /**
     * 邀请群成员
     *
     * @param group_id
     * @param user_id
     * @param userName
     */
    private void InviteGroup(String group_id, String user_id, String userName) {
        // Unlike AuditFriend, both callbacks call the superclass first and then toast. Success
        // reloads the list so the invited row shows its new type.
        inviteGroupTask = new InviteGroupTask(RequestUtils.createInviteGroupParams(group_id, user_id, userName)) {
            @Override
            protected void onFailed(Exception e) {
                super.onFailed(e);
                Toast.makeText(InviteMemberListActivity.this.getApplication(), "邀请失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(Result result) {
                super.onSucceed(result);
                InviteMemberListActivity.this.loadcaninvitmember(group_id);
                Toast.makeText(InviteMemberListActivity.this.getApplication(), "邀请成功", Toast.LENGTH_SHORT).show();
            }
        };
        inviteGroupTask.execute();
    }

    class EntityHolder {
        ImageView avatarView;

        TextView nameView;
    }

    class ViewHolder {
        public TextView tvContent;
        public Button btOne, btTwo, btThree;
        public LinearLayout ontBt, twoBt;
        public View content;
        public View action;
        public ClazzWorkContact data;
        public HorizontalScrollView hSView;
    }

    class LabelHolder {
        TextView nameView;

        TextView numView;
    }
/**
 * 查询能够邀请的用户列表
 */
    private void loadcaninvitmember(String group_id) {
        // With a non-null result and list, the adapter is refilled even when the list is empty,
        // and an empty list also shows the no-users toast. A null result or null list only shows
        // that toast and leaves the rows from the last load on screen. Failure toasts without
        // touching the rows.
        inviteMemberListTask = new InviteMemberListTask(RequestUtils.createInviteMemberParams(group_id)) {
            @Override
            protected void onFailed(Exception e) {
                AlertUtil.hideeProcess();
                Toast.makeText(InviteMemberListActivity.this, "获取能够邀请的用户列表发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(GroupMemberList result) {
                AlertUtil.hideeProcess();
                if (result != null) {
                    if (result.list != null) {
                        mAdapter.setIMFriendsDatas(result.list);
                        if (result.list.size() == 0) {
                            Toast.makeText(InviteMemberListActivity.this, "没有用户", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(InviteMemberListActivity.this, "没有用户", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(InviteMemberListActivity.this, "没有用户", Toast.LENGTH_SHORT).show();
                }
            }
        };
        inviteMemberListTask.execute();
        // The progress dialog opens right after the task starts, and both onFailed and onSucceed
        // hide it.
        AlertUtil.processThread(this, "", "");
    }
}
