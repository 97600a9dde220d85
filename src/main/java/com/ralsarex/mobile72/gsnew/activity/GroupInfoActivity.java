/*
 * Shows a group's profile: a grid of member avatars with a footer holding the group name, member
 * count, a clear-history row and a quit or dissolve button. Each resume sends request 403 for the
 * group; onUpdate fills the adapter, takes the current user's role from the returned members, and
 * sets the button from the group type and that role. The clear-history row and the button each
 * confirm through a CustomDialog. A successful quit (407) or dissolve (408) deletes the group's
 * local message and thread rows, starts MainActivity with a "cut" flag and exits the app, while
 * mRole is shared with MembersAdapter to decide whether an add-member cell appears.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.Group;
import com.ralsarex.mobile72.gsnew.data.ListGroupResult;
import com.ralsarex.mobile72.gsnew.data.Member;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;
import com.ralsarex.mobile72.gsnew.widget.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the clear-history row and the exit button share one
 * onClick that switches on the view id.
 */
public class GroupInfoActivity extends SchoolActivity implements View.OnClickListener{

    private static String TAG="GroupInfoActivity";
    private List<Member> members = new ArrayList<Member>();
    private Context mContext;
    private GridViewWithHeaderAndFooter mGridView;
    private MembersAdapter mAdapter;
    private View footerView;
    private TextView mGroupName;
    private TextView mGroupNum;
    private LinearLayout mDeleteLL;
    private Button mExitBtn;
    private View mExitDivider;
    private View mProgressBar;
    private long mGroupid;
    /**
     * Starts as the role passed at launch and is replaced by the server's role for the current
     * user once request 403 answers; the adapter reads it on every getCount and getView.
     */
    private long mRole;
    private String mName;
    private int mCount ;
    private Account account;
    private Intent i;

    private CustomDialog customDialog;

    private static String EXTRA_GROUP_ID = "extra_group_id";
    private static String EXTRA_GROUP_NAME = "extra_group_name";
    private static String EXTRA_GROUP_COUNT = "extra_group_count";
    private static String EXTRA_GROUP_ROLE = "extra_group_role";

    /**
     * Role codes compared with mRole; 1000 marks the owner, which gives the grid an add-member
     * cell and labels the exit button as dissolve.
     */
    private static final long GROUP_OWER = 1000;
    private static final long GROUP_CONTROLER = 2000;
    private static final long GROUP_MEMBER= 3000;

    /**
     * The role is put as an int, and getIntentExtra reads it back with getIntExtra, so the extra's
     * type must stay int on both sides.
     */
    public static void launchActivity(Context cxt,long groupId,
                                      String name,int count,int role) {
        Intent intent = new Intent(cxt, GroupInfoActivity.class);
        intent.putExtra(EXTRA_GROUP_ID,groupId);
        intent.putExtra(EXTRA_GROUP_NAME,name);
        intent.putExtra(EXTRA_GROUP_COUNT,count);
        intent.putExtra(EXTRA_GROUP_ROLE,role);
        cxt.startActivity(intent);
    }


    //群资料信息
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_group);
        setTitle("群组资料");
        // Extras must be read here, because onResume runs after onCreate and sends the group id in
        // its request.
        getIntentExtra();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the invite screen reloads the members;
        // onUpdate hides the progress view when request 403 answers, on success or failure.
        showProgressBar(true);
        //接口403
        getTaskManager().getGroups("", "2", mGroupid + "");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void getIntentExtra(){
        i=getIntent();
        // Missing extras fall back to -1, and a role of -1 never equals GROUP_OWER, so the screen
        // behaves as for a plain member until the server's role arrives.
        mGroupid=i.getLongExtra(EXTRA_GROUP_ID,-1);
        mName=i.getStringExtra(EXTRA_GROUP_NAME);
        mCount=i.getIntExtra(EXTRA_GROUP_COUNT, -1);
        mRole=i.getIntExtra(EXTRA_GROUP_ROLE, -1);
    }


    private void initView(){
        mContext = this;

        mProgressBar = findViewById(R.id.progress_container);
        mGridView = (GridViewWithHeaderAndFooter)findViewById(R.id.setting_group_gridView);
        // The footer carries the group details and buttons, so they scroll below the last row of
        // member cells.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_group_info_view,null);
        mGroupName = (TextView)footerView.findViewById(R.id.footer_groupinfo_groupname_tv);
        mGroupNum = (TextView)footerView.findViewById(R.id.footer_groupinfo_groupnumber_tv);
        mDeleteLL = (LinearLayout) footerView.findViewById(R.id.footer_groupinfo_delete_ll);
        mExitDivider = footerView.findViewById(R.id.footer_groupinfo_view);
        mExitBtn = (Button)footerView.findViewById(R.id.footer_groupinfo_exit_btn);

        mGridView.addFooterView(footerView);
        mAdapter = new MembersAdapter();
        mGridView.setAdapter(mAdapter);

        // Only the clear-history row gets its listener here; the exit button is wired in onUpdate
        // once the group type and role are known.
        mDeleteLL.setOnClickListener(this);

    }

    public void showProgressBar(boolean show) {
        mProgressBar.setVisibility(show ?  View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed) {
        super.onUpdate(what, data, successed);
        // Request codes decide the branch: 403 loads the group, 407 answers a quit and 408 answers
        // a dissolve.
        if(what == 403){//403
            if(successed){
                ListGroupResult result = (ListGroupResult) data;
                List<Group> groups = result.getList();
                // Each group in the result replaces the member list and the adapter contents, so
                // when several groups come back the last one is what the screen shows.
                for(Group gp:groups){
                    members = gp.getMemberlist();
                    mAdapter.addMembers(members);
                    if (members!= null && members.size() >0) {
                        // Scans the members for the logged-in user; if that user is not in the
                        // list, mRole keeps the value from the launch intent.
                        long userId = getAccount().getUserId();
                        for(int i = 0; i < members.size(); i++){
                            if(members.get(i).getUserid() == userId){
                                    mRole = members.get(i).getRole();
                            }

                        }
                    }
                    Log.e(TAG, "--->mRole=" + mRole);
                    mAdapter.notifyDataSetChanged();
                    // Setting the adapter again makes the grid rebuild its cells with the updated
                    // mRole, so an owner gets the extra add cell straight away.
                    mGridView.setAdapter(mAdapter);
                    mGroupName.setText(mName);
                    // The count comes from the loaded list, not the launch extra; for example 12
                    // members shows "12人".
                    mGroupNum.setText(members.size()+"人");
                    // 类型0 不显示退出按钮
                    if(gp.getType()==0){
                        mExitBtn.setVisibility(View.GONE);
                        mExitDivider.setVisibility(View.GONE);
                    }//类型1 群主显示解散按钮，其他成员显示退出按钮
                    else if(gp.getType()==1){
                        mExitBtn.setVisibility(View.VISIBLE);
                        mExitDivider.setVisibility(View.VISIBLE);
                        if(mRole == GROUP_OWER){
                            mExitBtn.setVisibility(View.VISIBLE);
                            mExitDivider.setVisibility(View.VISIBLE);
                            // onClick compares this exact label to choose the dissolve path, so
                            // the text here and the string there must change together.
                            mExitBtn.setText("解散群组");
                            mExitBtn.setOnClickListener(this);

                        }else{
                            mExitBtn.setVisibility(View.VISIBLE);
                            mExitDivider.setVisibility(View.VISIBLE);
                            mExitBtn.setText("退出群组");
                            mExitBtn.setOnClickListener(this);
                        }
                        //类型2 不显示退出按钮
                    }
                    else if(gp.getType()==2){
                        mExitBtn.setVisibility(View.GONE);
                        mExitDivider.setVisibility(View.GONE);
                    }

                }

            }else{
                onRequestFail(data);
            }
            showProgressBar(false);
        } else if(what==407){//407
            if(successed){
                // On a successful quit the server's description is toasted, the group's local rows
                // are deleted, and the app restarts at MainActivity with "cut" set before exiting.
                Result result = (Result) data;
                UIUtilities.showToast(mContext, result.getDesc());
                deleteTable();
                Intent intent = new Intent(mContext,MainActivity.class);
                intent.putExtra("cut", true);
                startActivity(intent);
                SchoolApp.getInstance().exit();
            } else{
                onRequestFail(data);
            }
            // Closes the progress dialog opened when the quit was confirmed, whatever the outcome.
            dismissDialog(QuitOrDissolveDialog.class);
        } else if(what ==408){//408
            // Handles the dissolve answer the same way as the quit answer above.
            if(successed){
                Result result = (Result) data;
                UIUtilities.showToast(mContext, result.getDesc());
                deleteTable();
                Intent intent = new Intent(mContext,MainActivity.class);
                intent.putExtra("cut", true);
                startActivity(intent);
                SchoolApp.getInstance().exit();
            } else{
                onRequestFail(data);
            }
            dismissDialog(QuitOrDissolveDialog.class);
        }
    }
    //退出 解散群组删除本地表数据
    private void deleteTable(){
        //删除聊天界面表数据
        getContentResolver().delete(
                Ws.MessageTable.CONTENT_URI,
                "account_name=? AND buddy_id=? AND chat_type=?", new String[] { getAccountName(),
                        String.valueOf(mGroupid), String.valueOf(1) });
        //删除会话表数据
        String msgtype="(1,3,2)";
        // Message rows match on chat_type 1 with buddy_id equal to the group id; thread rows match
        // msg_type 1, 2 or 3, a list written into the selection text while only the account and
        // group id are bound arguments.
        getContentResolver().delete(
                Ws.ThreadTable.CONTENT_URI,
                "account_name=? AND buddy_id=? AND msg_type in " +msgtype, new String[] { getAccountName(),
                        String.valueOf(mGroupid)});
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the exit button only reaches here after onUpdate has
        // attached its listener.
        switch (v.getId()) {
            case  R.id.footer_groupinfo_delete_ll:
                //清空聊天记录
                customDialog = new CustomDialog(mContext);
                customDialog.setTitle("清空记录");
                customDialog.setMessage("确定要清空聊天记录吗?");
                customDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the same two deletes as deleteTable, but then only finishes this
                        // screen instead of restarting the app.
                        customDialog.dismiss();
                        //删除聊天界面表数据
                        getContentResolver().delete(
                                Ws.MessageTable.CONTENT_URI,
                                "account_name=? AND buddy_id=? AND chat_type=?", new String[] { getAccountName(),
                                        String.valueOf(mGroupid), String.valueOf(1) });
                        //删除会话表数据
                        String msgtype="(1,3,2)";
                        getContentResolver().delete(
                                Ws.ThreadTable.CONTENT_URI,
                                "account_name=? AND buddy_id=? AND msg_type in " +msgtype, new String[] { getAccountName(),
                                        String.valueOf(mGroupid)});
                        finish();
                    }
                });
                customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                break;

            case R.id.footer_groupinfo_exit_btn:
                // The path is chosen from the label that onUpdate set, dissolve for the owner and
                // quit for anyone else.
                String  btnString=mExitBtn.getText().toString();
                Log.e(TAG, "btnString=="+btnString);
                //解散群组
                if(btnString.equals("解散群组")){
                    customDialog = new CustomDialog(mContext);
                    customDialog.setTitle("解散群组");
                    customDialog.setMessage("确定要解散群组？");
                    customDialog.setPositiveButton("解散", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            customDialog.dismiss();
                            // The progress dialog opens before the request goes out, and the 408
                            // branch of onUpdate closes it.
                            showDialog(QuitOrDissolveDialog.class);
                            //接口408
                            getTaskManager().getDissolveGroup(mAccountManager.getAccount()
                                            .getXxtAccessToken(),
                                    mGroupid + "");

                        }

                    });
                    customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }//退出群组 接口407
                else if(btnString.equals("退出群组")){
                    customDialog = new CustomDialog(mContext);
                    customDialog.setTitle("退出群组");
                    customDialog.setMessage("确定要退出群组？");
                    customDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            customDialog.dismiss();
                            showDialog(QuitOrDissolveDialog.class);
                            // The quit request sends an empty string as its first argument, where
                            // the dissolve request sends the account's access token.
                            getTaskManager().getQuitGroup("", mGroupid + "");
                        }

                    });
                    customDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            customDialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the member list to the grid, adding a trailing add-member cell when mRole is the
     * owner.
     */
    class MembersAdapter extends BaseAdapter {
        class ViewHolder{
            ImageView avatarIv;
            TextView nameTv;
        }

        private List<Member> lists = new ArrayList<Member>();



        @Override
        public int getCount() {
            // With 5 members an owner sees 6 cells, the sixth being the add cell; everyone else
            // sees 5.
            return mRole == GROUP_OWER ? lists.size()+1 : lists.size();
        }

        public void addMembers(List<Member> members){
            // Replaces rather than appends, so repeated 403 answers on later resumes never
            // duplicate members.
            lists.clear();
            lists.addAll(members);
            notifyDataSetChanged();
        }

        @Override
        public Member getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so nothing can tell members apart by item id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The add cell inflated below has no tag, so a recycled add cell is inflated again as
            // a member cell instead of being cast to a holder.
            if(convertView == null || convertView.getTag() == null){
                convertView = View.inflate(mContext, R.layout.list_item_setting_group_member,null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.avatarIv = (ImageView)convertView.findViewById(R.id.item_setting_group_avatar_iv);
                holder.nameTv = (TextView)convertView.findViewById(R.id.item_setting_group_name_tv);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            if(mRole == GROUP_OWER){
                // 群主在列表末尾多一个添加成员按钮
                if(position == lists.size()){
                    // The add cell is inflated fresh every time, and it replaces the recycled view
                    // that the holder above was taken from.
                    convertView = View.inflate(mContext,R.layout.grid_item_add,null);
                    ImageView addImageView = (ImageView)convertView.findViewById(R.id.add_member_iv);
                    addImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Opens the invite screen with the group id as a string and the
                                // group name from the launch intent.
                                InviteMemberListActivity.launchActivity(mContext, mGroupid + "", mName);
                        }
                    });

                }else{
                    // Any exception while binding a member is printed, and the cell is returned
                    // without the member's data.
                    try {
                        Member member = lists.get(position);
                        holder.nameTv.setText(member.getName() + "");
                        String avatarUrl = AvatarUrlUtils.getMiddleAvatarUrl(member.getUserid());
                        ImageUtils.displayAvatar(avatarUrl, holder.avatarIv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                try {
                    Member member = lists.get(position);
                    holder.nameTv.setText(member.getName() + "");
                    String avatarUrl = AvatarUrlUtils.getMiddleAvatarUrl(member.getUserid());
                    ImageUtils.displayAvatar(avatarUrl, holder.avatarIv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Progress dialog shown while a quit or dissolve request is pending; the 407 and 408 branches
     * of onUpdate close it.
     */
    public static class QuitOrDissolveDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            // Takes its message text from the R.string.logining resource.
            return getString(R.string.logining);
        }
        @Override
        protected void onCancel() {
            try {
                // Cancelling stops every task in the task manager, which abandons the pending quit
                // or dissolve; errors while stopping are only printed.
                mTaskManager.stopAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
