/*
 * Shows the delivery status of one sent message and lets the user send it again to recipients who
 * did not get it. onCreate sets up two lists with their adapters and then asks the task manager
 * for the status. The reply comes back through onUpdate with what 453, which splits the entries
 * into a delivered list and a failed list. A resend starts either from the "repush all" text,
 * which sends to every failed recipient, or from a message with what 1 posted to mhandler, which
 * sends to one id. In both cases resend picks the task from sendType, and onUpdate handles the
 * reply (429, 432 or 426). All values come from the intent extras that launchActivity writes.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.Utility;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.MsgStatusListResult;
import com.ralsarex.mobile72.gsnew.data.adapter.MsgStatusAdapter;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.view.MyListView;

public class MsgStatusActivity extends SchoolListActivity
{
    /**
     * Each list has its own adapter: successList shows entries reported as "DELIVRD", and
     * failedList shows every other entry.
     */
    private MyListView successList, failedList;

    private TextView failedText, successText;

    private TextView rePushText;

    /**
     * Read from the "type" extra. The values 435, 437 and 436 each choose a title, a send task in
     * resend and a send box label after a resend. Any other value matches none of these branches.
     */
    private int sendType;

    private MsgStatusAdapter successAdapter, failedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgstatus);
        // Views and adapters are created before the status request, so the adapters already exist
        // when onUpdate fills them.
        inittView();
        initData();
    };

    private void inittView()
    {
        // getExtras() must not be null here, so the activity has to be started with extras, as
        // launchActivity does.
        sendType = getIntent().getExtras().getInt("type");
        if (sendType == 435)
        {
            setTitle(getResources().getString(R.string.homework_status_title));
        }
        else if (sendType == 437)
        {
            setTitle(getResources().getString(R.string.msg_status_title));
        }
        else if (sendType == 436)
        {
            setTitle(getResources().getString(R.string.notice_status_title));
        }
        successList = (MyListView)findViewById(R.id.successlist);
        failedList = (MyListView)findViewById(R.id.failedlist);
        // Both adapters get mhandler. Its case 1 reads msg.obj as a recipient id string and
        // resends to that id.
        successAdapter = new MsgStatusAdapter(this, mhandler);
        failedAdapter = new MsgStatusAdapter(this, mhandler);
        successList.setAdapter(successAdapter);
        failedList.setAdapter(failedAdapter);
        failedText = (TextView)findViewById(R.id.unreiver_text);
        successText = (TextView)findViewById(R.id.reiver_text);
        rePushText = (TextView)findViewById(R.id.repush_all);
        rePushText.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // An empty failed list makes the click do nothing.
                if (failedAdapter.list.size() > 0)
                {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < failedAdapter.list.size(); i++)
                    {
                        sb.append(failedAdapter.list.get(i).getRecvUserId()).append(",");
                    }
                    // Ids are joined with commas and the trailing comma is cut off. For example,
                    // ids 12 and 34 build "12,34," and then become "12,34".
                    String recividExtra = sb.toString().substring(0, sb.toString().length() - 1);
                    resend(recividExtra);
                }
            }
        });
    };

    /**
     * Shows the loading dialog and starts the send task for sendType. It sends the original
     * "content" extra, the account's user id and class id (both as strings) and the
     * comma-separated recipient ids. onUpdate dismisses the dialog when the task finishes.
     */
    public void resend(String recividExtra)
    {
        showDialog(SendSmsActivity.LoadingDialog.class);
        String contentString = getIntent().getExtras().getString("content");
        // Appending to a StringBuilder turns the class id into a String, whatever type getClassId
        // returns.
        String classId = new StringBuilder().append(getAccount().getClassId()).toString();
        if (sendType == 435)
        {
            getTaskManager().sendHomeworkTask(
                new StringBuilder().append(getAccount().getUserId()).toString(), recividExtra, contentString, classId);
        }
        else if (sendType == 437)
        {
            getTaskManager().sendSMSTask(new StringBuilder().append(getAccount().getUserId()).toString(), recividExtra,
                contentString, classId);
        }
        else if (sendType == 436)
        {
            getTaskManager().sendNoticeTask(
                new StringBuilder().append(getAccount().getUserId()).toString(), recividExtra, contentString, classId);
        }
    }

    private void initData()
    {
        // The progress bar stays visible until onUpdate receives what 453 and hides it.
        showProgressBar(true);
        getTaskManager().getMsgStatus(getIntent().getExtras().getString("sendMsgId"),
            getIntent().getExtras().getString("time"));
    };

    /**
     * Writes the four extras that inittView, initData and resend read later. The caller's Context
     * starts the activity.
     */
    public static void launchActivity(Context cxt, int sendType, String sendMsgId, String time, String content)
    {
        Intent intent = new Intent(cxt, MsgStatusActivity.class);
        intent.putExtra("type", sendType);
        intent.putExtra("sendMsgId", sendMsgId);
        intent.putExtra("time", time);
        intent.putExtra("content", content);
        cxt.startActivity(intent);
    }

    @Override
    public void onUpdate(int what, BaseData data, boolean successed)
    {
        super.onUpdate(what, data, successed);
        // 453 is the status reply requested in initData.
        if (what == 453)
        {
            showProgressBar(false);
            // Both lists are cleared first, so a repeated reply replaces the rows instead of
            // adding to them.
            successAdapter.list.clear();
            failedAdapter.list.clear();
            Log.e("new", "instance of MsgStatusListResult:" + (data instanceof MsgStatusListResult));
            if (data instanceof MsgStatusListResult)
            {
                MsgStatusListResult result = (MsgStatusListResult)data;
                int size = result.getMsgStates().size();
                for (int i = 0; i < size; i++)
                {
                    // Only an exact "DELIVRD" type counts as delivered. Every other value goes to
                    // the failed list.
                    if (result.getMsgStates().get(i).getType().equals("DELIVRD"))
                    {
                        successAdapter.list.add(result.getMsgStates().get(i));
                    }
                    else
                    {
                        failedAdapter.list.add(result.getMsgStates().get(i));
                    }
                }
                // A list with entries gets its height from its children through Utility. An empty
                // list is set to GONE and is not sized.
                if (successAdapter.list.size() > 0)
                {
                    Utility.setListViewHeightBasedOnChildren(successList);
                }
                else
                {
                    successList.setVisibility(View.GONE);
                }
                if (failedAdapter.list.size() > 0)
                {
                    Utility.setListViewHeightBasedOnChildren(failedList);
                }
                else
                {
                    failedList.setVisibility(View.GONE);
                }
                // The counts fill the format resources. For example, 3 delivered and 1 failed put
                // 3 in the receiver label and 1 in the unreceived label.
                successText.setText(String.format(getResources().getString(R.string.msg_status_receier),
                    successAdapter.list.size()));
                failedText.setText(String.format(getResources().getString(R.string.msg_status_unreceier),
                    failedAdapter.list.size()));
            }
            else
            {
                Log.e("new", "not instance of MsgStatusListResult!!!");
            }
        }
        // 重发成功
        else if (what == 429 || what == 432 || what == 426)
        {
            // Any of the three resend completions closes the dialog. A successful one opens the
            // send box with the label matching sendType. It then finishes this screen.
            dismissDialog(SendSmsActivity.LoadingDialog.class);
            // On failure only a toast is shown and the screen stays open, so the user can try
            // again.
            if (!successed)
            {
                UIUtilities.showToast(this, "重新发送失败");
                return;
            }
            UIUtilities.showToast(this, "重新发送成功");
            if (sendType == 435)
            {
                MySendBoxActivity.launchActivity(this, "作业");
            }
            else if (sendType == 437)
            {
                MySendBoxActivity.launchActivity(this, "办公短信");
            }
            else if (sendType == 436)
            {
                MySendBoxActivity.launchActivity(this, "通知");
            }
            // The screen closes only after a successful resend has opened the send box.
            this.finish();
        }
    }

    /**
     * Created in a field initializer, so the no-argument Handler uses the looper of the thread
     * that builds the activity.
     */
    public Handler mhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 单发
                case 1:
                    // msg.obj must be a String recipient id, or the cast throws.
                    String id = (String)msg.obj;
                    resend(id);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
