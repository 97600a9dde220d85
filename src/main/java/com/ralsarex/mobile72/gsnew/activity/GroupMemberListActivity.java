/*
 * Shows a group's member list, loaded from the server for the group id passed as the buddyid
 * extra, with an action for each member chosen from that member's role and the viewer's role.
 * onCreate reads the extras, hides the search area, attaches the adapter to mMembers and calls
 * loadMember. loadMember runs GroupMemberListTask behind a progress dialog and hands a non-empty
 * result to the adapter. Rows for pending members offer approve and reject, which call
 * AuditFriend; rows for ordinary members offer removal through kickMember when the viewer's role
 * is 1000. Each of those tasks reloads the whole list on success and shows a toast either way.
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
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.GroupMemberList;
import com.ralsarex.mobile72.gsnew.data.utils.CharacterParser;
import com.ralsarex.mobile72.gsnew.fragment.main.ChatContactTabOnlyOneFragment;
import com.ralsarex.mobile72.gsnew.task.clazzwork.AuditGroupMemberTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.GroupMemberListTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.HjQuitGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends SchoolActivity {
    /**
     * Uses mMembers as its backing list.
     */
    private ChatFriendsDataAdapter mAdapter;
    private List<ClazzWorkContact> mMembers = new ArrayList<ClazzWorkContact>();

    protected TextView mEmpty;
    protected View mProgressBar;
    private int mScreentWidth;
    private PullToRefreshListView mListView;

    /**
     * The viewer's role code in the group; 1000 makes loadMember send type "1" and turns on the
     * remove buttons.
     */
    private int role;
    /**
     * The group id sent by every request in this activity.
     */
    private long mBuddyId;
    private String group_id;

    private GroupMemberListTask groupMemberListTask;

    private CharacterParser characterParser;
    private SearchEditText mSearchEditText;




    /**
     * Builds the launch intent; role and buddyid are the extras onCreate reads.
     */
    public static Intent getIntent(Context from,int role, long buddyid) {
        Intent intent = new Intent(from, GroupMemberListActivity.class);
        intent.putExtra("role", role);
        intent.putExtra("buddyid", buddyid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            role=bundle.getInt("role");
            mBuddyId=bundle.getLong("buddyid");
        }
        else{
            finish();
        }
        mApp = SchoolApp.getInstance();
        setContentView(R.layout.base_pull_load_list_search_group_layout);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setVisibility(View.VISIBLE);
        title.setText("成员列表");
        // get reference to PullToRefreshListView
        mEmpty=(TextView)findViewById(android.R.id.empty);
        mListView = (PullToRefreshListView)findViewById(R.id.base_pull_list);
        // Pulling is turned off, so the list is refreshed only by loadMember: after the first load
        // and after an audit or removal succeeds.
        mListView.setPullToRefreshEnabled(false);
        mProgressBar = findViewById(R.id.progress_container);


        DisplayMetrics dm = new DisplayMetrics();
        characterParser=CharacterParser.getInstance();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreentWidth = dm.widthPixels;
        // The search row and field are hidden and the watcher's callbacks are empty, so typing
        // does not filter the list.
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.GONE);
        mSearchEditText = (SearchEditText) findViewById(R.id.filter_search);
        mSearchEditText.setVisibility(View.GONE);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The adapter keeps mMembers itself, so setIMFriendsDatas refills this same list.
        mAdapter = new ChatFriendsDataAdapter(mMembers);
        // The adapter goes on the inner list view returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setAdapter(mAdapter);

        // Passes role as a string because loadMember compares it with "1000".
        loadMember(String.valueOf(mBuddyId),String.valueOf(role));
    }

    private AuditGroupMemberTask auditGroupMemberTask;

    /**
     * 审核成员
     * @param seletstate 处理结果
     */
    private  void AuditFriend(String group_id,String user_id,String seletstate)
    {
        // The 同意 button sends seletstate "1" and the 拒绝 button sends "2", each with mBuddyId as
        // the group id. On success the list is reloaded so the member's new role shows; a failure
        // only shows a toast.
        auditGroupMemberTask =new AuditGroupMemberTask(RequestUtils.creatAuditGroupMemberParms(group_id,user_id,seletstate)) {
            @Override
            protected void onFailed(Exception e) {
                Toast.makeText(getApplicationContext(), "审核失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                loadMember(String.valueOf(mBuddyId),String.valueOf(role));
                Toast.makeText(getApplicationContext(), "审核成功", Toast.LENGTH_SHORT).show();
            }
        };
        auditGroupMemberTask.execute();



    }

    /**
     * 加载成员列表
     */
    private void loadMember(String id,String roleValue)
    {
        String type;
        // For example, role 1000 sends type "1", and any other role, including -1 or 3000, sends
        // "0".
        if(roleValue.equals("1000"))
        {
            type="1";
        }else{
            type="0";
        }
        // Both callbacks call the super implementation and hide the progress dialog that
        // loadMember shows after execute.
        groupMemberListTask=new GroupMemberListTask(RequestUtils.createGroupMemberListParams(id,type)) {
            @Override
            protected void onFailed(Exception e) {
                super.onFailed(e);
                AlertUtil.hideeProcess();
            }

            @Override
            protected void onSucceed(GroupMemberList result) {
                super.onSucceed(result);
                AlertUtil.hideeProcess();
                // A null result or an empty list shows 没有用户 and leaves the rows already shown in
                // place.
                if(result!=null){
                    if(result.list != null && result.list.size() !=0){
                        // Replaces the adapter's list contents and redraws the list.
                        mAdapter.setIMFriendsDatas(result.list);

                    } else {
                        Toast.makeText(GroupMemberListActivity.this, "没有用户", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(GroupMemberListActivity.this, "没有用户", Toast.LENGTH_SHORT).show();
                }
            }
        };
        groupMemberListTask.execute();
        // The progress dialog shown here is hidden in onSucceed and onFailed.
        AlertUtil.processThread(GroupMemberListActivity.this,"","");
    }


    /**
     * 踢人
     */
    HjQuitGroupTask quitGroupTask;
    private  void kickMember(final String goup_id,final String user_id)
    {

        // Asks the server to take user_id out of the group; on success it reloads with goup_id,
        // which the caller passes as mBuddyId, so the removed member drops out of the list.
        quitGroupTask=new HjQuitGroupTask(RequestUtils.creatQuitGroupParams(goup_id,user_id)) {
            @Override
            protected void onFailed(Exception e) {
                Toast.makeText(getApplicationContext(), "移除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(com.ralsarex.mobile72.gsnew.data.Result result) {
                loadMember(goup_id, String.valueOf(role));
                Toast.makeText(getApplicationContext(), "移除成功", Toast.LENGTH_SHORT).show();
            }
        };
        quitGroupTask.execute();


    }



    class LabelHolder {
        TextView nameView;
        TextView numView;
    }

    class EntityHolder {
        TextView nameView;
        ImageView avatarView;
    }


    /**
     * 成员列表数据适配器
     */
    class ChatFriendsDataAdapter extends BaseAdapter {

        private HorizontalScrollView hSView_tmp = null;

        private List<ClazzWorkContact> members;

        /**
         * Keeps the passed list rather than a copy, so clearing it here also clears the activity's
         * mMembers.
         */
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
            // The contact's id field is used as the row id.
            return members.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused as they are; every view lookup below is redone on each
            // call, so only state that a branch leaves unset carries over from the view's previous
            // position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.contact_address_item, parent, false);
            }

            // The final holder lets the listeners below reach this row's contact through
            // holder.data.
            final ViewHolder holder= new ViewHolder();

            holder.tvContent = (TextView) convertView
                    .findViewById(R.id.friend_name);
            final ClazzWorkContact data = (ClazzWorkContact) getItem(position);
            holder.tvContent.setText(data.getname());
            holder.btOne = (Button) convertView
                    .findViewById(R.id.onebt);
            holder.btTwo = (Button) convertView
                    .findViewById(R.id.twobt);
            holder.btThree= (Button)convertView.findViewById(
                    R.id.threebt);
            holder.ontBt= (LinearLayout)convertView.findViewById(
                    R.id.ll_onebt);
            holder.twoBt= (LinearLayout)convertView.findViewById(
                    R.id.ll_towbt);
            holder.data = data;

            convertView.setTag(holder);
            holder.data = data;

            //根据角色判断进行相应的显示
            switch (data.role)
            {
                // Pending member: the single-button container is hidden and the two-button
                // container shows approve and reject, which send states "1" and "2" for this row's
                // userid.
                case -2: //管理员的待审核成员
                    holder.ontBt.setVisibility(View.GONE);
                    holder.twoBt.setVisibility(View.VISIBLE);

                    holder.btTwo.setText("同意");
                    holder.btTwo.setEnabled(true);
                    holder.btThree.setText("拒绝");
                    holder.btThree.setEnabled(true);

                    holder.btTwo.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            AuditFriend(String.valueOf(mBuddyId),String.valueOf(holder.data.userid),"1");
                        }
                    });

                    holder.btThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AuditFriend(String.valueOf(mBuddyId),String.valueOf(holder.data.userid),"2");
                        }
                    });

                    break;
                // Shows a disabled label and sets no listener; a recycled view may keep an older
                // listener on btOne, but a disabled button does not fire it.
                case -1: //成员的身份
                    holder.ontBt.setVisibility(View.VISIBLE);
                    holder.twoBt.setVisibility(View.GONE);

                    holder.btOne.setText("等待验证");
                    holder.btOne.setEnabled(false);

                    break;
                // The creator's row shows a disabled label and never gets a remove action.
                case 1000://群主的身份
                    holder.ontBt.setVisibility(View.VISIBLE);
                    holder.twoBt.setVisibility(View.GONE);

                    holder.btOne.setText("创建人");
                    holder.btOne.setEnabled(false);
                    break;
                case 3000://普通成员
                    // Only a viewer with role 1000 gets an enabled remove button that calls
                    // kickMember for this member; other viewers see a disabled label.
                    if(role==1000)//群主，显示移除按钮
                    {
                        holder.ontBt.setVisibility(View.VISIBLE);
                        holder.twoBt.setVisibility(View.GONE);

                        holder.btOne.setText("移除");
                        holder.btOne.setEnabled(true);

                        holder.btOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                kickMember(String.valueOf(mBuddyId),String.valueOf(holder.data.userid));
                            }
                        });
                    }
                    else //显示成员
                    {
                        holder.ontBt.setVisibility(View.VISIBLE);
                        holder.twoBt.setVisibility(View.GONE);

                        holder.btOne.setText("成员");
                        holder.btOne.setEnabled(false);

                        // The empty listener replaces any remove listener this recycled view
                        // carried from an earlier row.
                        holder.btOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                    break;

                default://其他角色不显示按钮
                    holder.ontBt.setVisibility(View.GONE);
                    holder.twoBt.setVisibility(View.GONE);
                    break;
            }


            return convertView;
        }

        /**
         * Clears and refills the list it holds, which is also the activity's mMembers, then
         * redraws. The caller must pass a different list, because clearing first would leave
         * nothing to add.
         */
        public void setIMFriendsDatas(List<ClazzWorkContact> members) {
            this.members.clear();
            this.members.addAll(members);
            notifyDataSetChanged();
        }
    }//end class;

    /**
     * Returns the fragment registered under its class name, or creates one for role and mBuddyId
     * without adding it to the fragment manager.
     */
    private ChatContactTabOnlyOneFragment getChatContactTabFragment() {
        ChatContactTabOnlyOneFragment chatContactTabFragment = (ChatContactTabOnlyOneFragment) getSupportFragmentManager()
                .findFragmentByTag(ChatContactTabOnlyOneFragment.class.getName());
        if (chatContactTabFragment == null) {
            chatContactTabFragment = ChatContactTabOnlyOneFragment.newInstance(role,mBuddyId);
        }
        return chatContactTabFragment;
    }




    /**
     * Built anew by each getView call and set as the row's tag; data is the contact that the row's
     * button listeners act on.
     */
    class ViewHolder {
        public TextView tvContent;
        public HorizontalScrollView hSView;
        public View content;
        public View action;
        public Button btOne;
        public Button btTwo;
        public Button btThree;
        public LinearLayout ontBt;
        public LinearLayout twoBt;
        public ClazzWorkContact data;
    }
}//end activity;
