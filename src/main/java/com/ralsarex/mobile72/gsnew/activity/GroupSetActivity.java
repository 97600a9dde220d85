/*
 * Shows the settings screen for one chat group, which is identified by the group id, name and role
 * carried in the launching Intent. onCreate looks up the group for the current account through the
 * app's DataSource. If no group is found, it deletes the group's local message and thread rows,
 * shows a notice and closes. Otherwise it fills in the group name, picks which buttons to show
 * from the role and the group type, and wires the buttons to the member list, invite, dissolve,
 * quit and clear-history actions. Dissolve and quit run network tasks, and on success these delete
 * the same local rows that clear-history removes.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.task.clazzwork.HjDismissGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.HjQuitGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

public class GroupSetActivity extends SchoolActivity {
    /**
     * Group id read from the "BuddyId" extra. Every local delete uses it as buddy_id, and it is
     * also the id sent to the dissolve and quit requests.
     */
    private long mBuddyId;
    private String name;
    private HjDismissGroupTask dissolveGroupTask;
    private HjQuitGroupTask quitGroupTask;
    private Button group_member, group_newmenber, group_out, group_quit, group_clean;
    private ImageView imgAvatar;
    /**
     * Held in a field so the cancel button of the dissolve confirmation can dismiss the dialog
     * that created it.
     */
    private AlertDialog dia;
    /**
     * Role from the Intent. The value 1000 shows the invite and dissolve buttons instead of quit,
     * and the role is also passed on to the member and invite screens.
     */
    private int role;

    /**
     * The extra keys "BuddyId", "name" and "role" must match the keys onCreate reads back, or the
     * screen gets default values.
     */
    public static Intent getIntent(Context from, long BuddyId, String group_name, int role) {
		Intent intent = new Intent(from, GroupSetActivity.class);
		intent.putExtra("BuddyId", BuddyId);
		intent.putExtra("name", group_name);
		intent.putExtra("role", role);
		return intent;
	}

	@Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set);
        Bundle extras = getIntent().getExtras();
        // With no extras there is nothing to show, so the screen logs and finishes before it
        // touches any views or data.
        if (extras == null) {
            L.e(this, "extras is null");
            finish();
        } else {
            mBuddyId = extras.getLong("BuddyId");
            name = extras.getString("name");
            role = extras.getInt("role");
            SchoolApp mSchoolApp = SchoolApp.getInstance();
            AccountManager mAccountManager = mSchoolApp.getAccountManager();
            Account account = mAccountManager.getAccount();
            DataSource mDataSource = mSchoolApp.getDataSource();
            // The group is looked up by the logged-in account's name together with the group id.
            ClazzWorkContactGroup group = mDataSource.getContactGroupById(account.getAccountName(), mBuddyId);
            if (group == null) { // 当群组返回为空时
                try {
                    // Removes this group's chat messages (chat_type 1) for the current account,
                    // then its thread rows whose msg_type is 1, 3 or 2. The IN list is built into
                    // the selection text, while the account and id are passed as bind arguments.
                    getContentResolver().delete(Ws.MessageTable.CONTENT_URI, "account_name=? AND buddy_id=? AND chat_type=?",
                            new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(1) });
                    String msgtype = "(1,3,2)";
                    getContentResolver().delete(Ws.ThreadTable.CONTENT_URI, "account_name=? AND buddy_id=? AND msg_type in "
                            + msgtype, new String[] { getAccountName(), String.valueOf(mBuddyId) });// 删除线程表的相关信息
                    Toast.makeText(this, "此群组已不存在", Toast.LENGTH_SHORT).show();
                    finish();
                    // Returning here skips all view setup, so a missing group never reaches the
                    // buttons below.
                    return;
                } catch (Exception e) {
                }

            }
            setTitle("群组");
            group_member = (Button) findViewById(R.id.group_member);
            group_newmenber = (Button) findViewById(R.id.grace_newmember);
            group_out = (Button) findViewById(R.id.group_out);
            group_quit = (Button) findViewById(R.id.group_quit);
            group_clean = (Button) findViewById(R.id.group_clean);
            imgAvatar = (ImageView) findViewById(R.id.avatar_iv);
            // The group name and the button listeners are set only for an id other than -1.
            if (mBuddyId != -1) {
                EditText input_groupname = (EditText) findViewById(R.id.input_groupname);
                input_groupname.setText(group.group_name);
                // For example, role 1000 makes invite and dissolve visible, and any other role
                // makes quit visible.
                if (role == 1000) {
                    group_newmenber.setVisibility(View.VISIBLE);
                    group_out.setVisibility(View.VISIBLE);
                } else {
                    group_quit.setVisibility(View.VISIBLE);
                }
                // This check runs after the role check, so a type 0 group hides quit even when the
                // role branch just made it visible.
                if (group.type == 0) {
                    group_quit.setVisibility(View.GONE);
                } else {
                    imgAvatar.setImageResource(R.drawable.group_avatar_self);// 自群组显示图标
                }

                // The member list and invite screens both receive the current role and group id.
                group_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(GroupMemberListActivity.getIntent(GroupSetActivity.this, role, mBuddyId));
                    }
                });

                group_newmenber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(InviteMemberListActivity.getIntent(GroupSetActivity.this, role, mBuddyId));
                    }
                });
                group_out.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dissolving needs a confirmation first. Only the positive button starts
                        // the network task, and cancel simply dismisses the dialog.
                        dia = new AlertDialog.Builder(GroupSetActivity.this).setTitle("解散群组").setMessage("确定要解散群组？")
                                .setPositiveButton("解散", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dissolve(String.valueOf(mBuddyId));
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dia != null) {
                                            dia.dismiss();
                                        }
                                    }
                                }).show();
                    }
                });
                group_quit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitGroup(String.valueOf(mBuddyId));
                    }
                });
                group_clean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clear-history asks for confirmation in a dialog that cannot be dismissed
                        // by back or an outside touch. On confirm it runs the same two deletes as
                        // the missing-group branch and closes the screen, without sending anything
                        // to the server.
                        new CustomDialog(GroupSetActivity.this).setTitle("删除")
                                .setMessage("确定删除该聊天以及所有聊天记录?").setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getContentResolver().delete(Ws.MessageTable.CONTENT_URI,
                                                "account_name=? AND buddy_id=? AND chat_type=?",
                                                new String[] { getAccountName(), String.valueOf(mBuddyId),
                                                        String.valueOf(1) });
                                        String msgtype = "(1,3,2)";
                                        getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
                                                "account_name=? AND buddy_id=? AND msg_type in " + msgtype,
                                                new String[] { getAccountName(), String.valueOf(mBuddyId) })
                                         ;
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                });
            }

            // This runs whenever extras exist and the missing-group branch did not return,
            // including when the id is -1.
            SchoolApp.getInstance().pushact(this);

        }
    }

    /**
     * Sends a dissolve request built from the id string. On failure it shows a toast and closes
     * the screen. On success it shows a toast, calls SchoolApp.pullact, and then removes the
     * group's local messages and threads for the current account.
     */
    private void dissolve(String id) {
        dissolveGroupTask = new HjDismissGroupTask(RequestUtils.creatDissolveGroupParams(id)) {

            @Override
            protected void onFailed(Exception e) {
                Toast.makeText(GroupSetActivity.this, "解散失败", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            protected void onSucceed(Result result) {
                Toast.makeText(GroupSetActivity.this, "解散成功", Toast.LENGTH_SHORT).show();
                SchoolApp.getInstance().pullact();
                getContentResolver().delete(Ws.MessageTable.CONTENT_URI, "account_name=? AND buddy_id=? AND chat_type=?",
                        new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(1) });
                String msgtype = "(1,3,2)";
                getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
                        "account_name=? AND buddy_id=? AND msg_type in " + msgtype,
                        new String[] { getAccountName(), String.valueOf(mBuddyId) });// 删除线程表的相关信息
            }
        };
        // The callbacks above run on the completion of this task, so the local deletes happen only
        // after the server responds.
        dissolveGroupTask.execute();
    }

    private void quitGroup(String id) {
        // Sends a quit request for the id, with an empty string as the second parameter.
        quitGroupTask = new HjQuitGroupTask(RequestUtils.creatQuitGroupParams(id, "")) {

            @Override
            protected void onFailed(Exception e) {
                // Failure only shows a toast; the screen stays open, so the user can try again.
                Toast.makeText(GroupSetActivity.this, "退群发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSucceed(Result result) {
                // On success it calls pullact first and then deletes the same message and thread
                // rows that dissolve removes.
                SchoolApp.getInstance().pullact();
                Toast.makeText(GroupSetActivity.this, "退群发送成功", Toast.LENGTH_SHORT).show();
                getContentResolver().delete(Ws.MessageTable.CONTENT_URI, "account_name=? AND buddy_id=? AND chat_type=?",
                        new String[] { getAccountName(), String.valueOf(mBuddyId), String.valueOf(1) });
                String msgtype = "(1,3,2)";
                getContentResolver().delete(Ws.ThreadTable.CONTENT_URI,
                        "account_name=? AND buddy_id=? AND msg_type in " + msgtype,
                        new String[] { getAccountName(), String.valueOf(mBuddyId) });// 删除线程表的相关信息
            }
        };
        quitGroupTask.execute();
    }

}
