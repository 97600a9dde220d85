/*
 * Lets a user pick teachers and parents of the account's class and send them the text in the input
 * box, either as a notice or as an SMS depending on the "type" extra. onCreate builds the views
 * and starts a linkman fetch. In onUpdate, that result fills both adapters and then requests a
 * one-notice text that pre-fills the input. The two SendRemindAdapter instances share mhandler,
 * and their map fields hold the current selection that the select-all boxes, the counter and the
 * send click all read. A send result closes the loading dialog and, on success, the activity.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolListActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.Utility;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.LinkmanResult;
import com.ralsarex.mobile72.gsnew.data.OneNoticeResult;
import com.ralsarex.mobile72.gsnew.data.adapter.SendRemindAdapter;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.view.MyListView;

import java.util.Iterator;

public class SendRemindActivity extends SchoolListActivity{
	private MyListView teacherList;
	private MyListView parList;
	private SendRemindAdapter teacherAdapter;
	private SendRemindAdapter parAdapter;
	
	private CheckBox teacherCheck;
	private CheckBox parCheck;
	private TextView sendText;
	private EditText inputEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_remind);
		setTitle("选择联系人");
		inittView();
		initData();
	}
	/**
	 * Message 1 rewrites the send label with the combined size of both selection maps. For
	 * example, 2 teachers and 3 parents give remind_send formatted with 5. Both select-all
	 * listeners send it, and both adapters are constructed with this handler.
	 */
	public Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				int selectedSize =  parAdapter.map.size()+teacherAdapter.map.size();
				sendText.setText(String.format(getResources().getString(R.string.remind_send),selectedSize));

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private void inittView(){
		parList = (MyListView) findViewById(R.id.successlist);
		teacherList = (MyListView) findViewById(R.id.failedlist);
		teacherAdapter = new SendRemindAdapter(this,mhandler);
		parAdapter = new SendRemindAdapter(this,mhandler);
		
		teacherList.setAdapter(teacherAdapter);
		parList.setAdapter(parAdapter);
		teacherCheck = (CheckBox) findViewById(R.id.all_checked_tea);
		parCheck = (CheckBox) findViewById(R.id.all_checked_par);
		inputEditText = (EditText) findViewById(R.id.input);
		sendText = (TextView) findViewById(R.id.remind_send_layout);
		
		// Every read of the "type" extra assumes the activity was started with it, as
		// launchActivity does; a missing extra makes getString return null and equals throw.
		// "notice" keeps only the parent section visible, and any other value keeps only the
		// teacher section.
		if(getIntent().getExtras().getString("type").equals("notice"))
		findViewById(R.id.teacher_layout).setVisibility(View.GONE);
		else
		findViewById(R.id.parent_layout).setVisibility(View.GONE);
		// The label starts at 0 because both selection maps are empty until a box or row is
		// picked.
		sendText.setText(String.format(getResources().getString(R.string.remind_send), 0));
		
		teacherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Clearing first makes unchecking deselect every teacher. Checking then re-adds
				// each row keyed by user id, so rows sharing an id collapse into one entry.
				teacherAdapter.map.clear();
				if(isChecked)
				{
					for(int i = 0;i < teacherAdapter.list.size();i++)
					{
						teacherAdapter.map.put(teacherAdapter.list.get(i).getUserid(), teacherAdapter.list.get(i));	
					}
				}
				teacherAdapter.notifyDataSetChanged();
				mhandler.sendEmptyMessage(1);
			}
		});
		
		parCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same as the teacher box, but parent rows are keyed by student id.
				parAdapter.map.clear();
				if(isChecked)
				{
					for(int i = 0;i < parAdapter.list.size();i++)
					{
						parAdapter.map.put(parAdapter.list.get(i).getStudentId(), parAdapter.list.get(i));	
					}
				}
				parAdapter.notifyDataSetChanged();
				mhandler.sendEmptyMessage(1);
			}
		});
		
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkParams())
				{
					// Builds one comma-separated id list: teacher user ids first, then parent
					// student ids, each in its map's iteration order. For example, teachers 7 and
					// 9 and parent 12 give "7,9,12," before the trailing comma is cut. checkParams
					// guarantees at least one entry, so the buffer is never empty when its last
					// character is removed.
					StringBuffer sb = new StringBuffer();
					if(teacherAdapter.map.size() > 0)
					{
						Iterator<String> iter = teacherAdapter.map.keySet().iterator();
						while (iter.hasNext()) 
						{
							sb.append(iter.next()).append(",");
						}
					}
					
					if(parAdapter.map.size() > 0)
					{
						Iterator<String> iter = parAdapter.map.keySet().iterator();
						// Adds a separator only when the buffer is non-empty and does not already
						// end in a comma. After the teacher loop it always ends in one, so nothing
						// is added then.
						if(sb.length() > 0 && sb.charAt(sb.length() - 1) != ',')
							sb.append(",");
						while (iter.hasNext()) 
						{
							sb.append(parAdapter.map.get(iter.next()).getStudentId()).append(",");	
						}
					}
					// Any non-notice type goes out through sendMsm and "notice" through
					// sendNotice. Both receive the sender id, the recipient list, the input text
					// and the class id.
					if(!getIntent().getExtras().getString("type").equals("notice"))
						sendMsm(sb.toString().substring(0, sb.toString().length()-1));
					else {
						sendNotice(sb.toString().substring(0, sb.toString().length()-1));
					}
				}
			}
		});

	}
	
	/**
	 * Sending needs at least one selected teacher or parent and a non-empty message. If either is
	 * missing this returns false and the click does nothing.
	 */
	private boolean checkParams() {
		if (teacherAdapter.map.size() != 0 || parAdapter.map.size() != 0) {
			
		}else {
			return false;
		}
		if ( inputEditText.getEditableText().toString() != null && !inputEditText.getEditableText().toString().equals("")) {
			
		}else {
			return false;
		}
		return true;
	}
	
	/**
	 * The progress bar stays up until the result cased on 410 reaches onUpdate, which hides it
	 * whether or not the fetch succeeded.
	 */
	private void initData(){
		showProgressBar(true);
		getTaskManager().getLinkmanTask(""+getAccount().getClassId());
		
	}
	
	private void sendMsm(String recividExtra){
		showDialog(SendSmsActivity.LoadingDialog.class);
		getTaskManager().sendSMSTask(
				""+getAccount().getUserId(), 
				recividExtra, 
				inputEditText.getEditableText().toString(),
				""+getAccount().getClassId());
	}
	/**
	 * 发通知
	 */
	private void sendNotice(String recividExtra){
		showDialog(SendSmsActivity.LoadingDialog.class);
		getTaskManager().sendNoticeTask(
				""+getAccount().getUserId(), 
				recividExtra, 
				inputEditText.getEditableText().toString(),
				""+getAccount().getClassId());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onUpdate(int taskid, BaseData result, boolean successed) {
		super.onUpdate(taskid, result, successed);
		switch (taskid) {
		// On success the parent and teacher lists from the LinkmanResult replace the adapters'
		// lists. Each non-empty list view is resized from its children, and each empty one is
		// hidden. The one-notice fetch is requested even on failure, with "2" for notices and "1"
		// otherwise.
		case 410:
			if(successed)
			{
				LinkmanResult r = (LinkmanResult) result;
				parAdapter.list = r.getParentList();
				teacherAdapter.list = r.getTeacherList();
				if(teacherAdapter.list.size() > 0)
				{
					Utility.setListViewHeightBasedOnChildren(teacherList);
				}else {
					teacherList.setVisibility(View.GONE);
				}
				if(parAdapter.list.size() > 0)
				{
					Utility.setListViewHeightBasedOnChildren(parList);
				}else {
					parList.setVisibility(View.GONE);
				}
			}
			showProgressBar(false);
			if(getIntent().getExtras().getString("type").equals("notice"))//通知
			getTaskManager().getOneNoticeTask("2");
			else
			getTaskManager().getOneNoticeTask("1");
			break;
		case 455:
			// The returned content replaces whatever is currently in the input box.
			OneNoticeResult onOneNoticeResult = (OneNoticeResult) result;
			inputEditText.setText(onOneNoticeResult.getContent());
		break;
		// Closes the same loading dialog that sendMsm and sendNotice open. Success shows a toast
		// and finishes; failure goes to onRequestFail.
		case 432:
		case 429:
			dismissDialog(SendSmsActivity.LoadingDialog.class);
			if(successed)
			{
				UIUtilities.showToast(this, "发送成功");
				finish();
			}else {
				
				onRequestFail(result);
			}
		
		break;

		default:
			break;
		}
	}

/**
 * Pass "notice" to send notices; any other string sends SMS.
 */
public static void launchActivity(Context cxt,String type){
	Intent intent=new Intent(cxt,SendRemindActivity.class);
	intent.putExtra("type",type);
	cxt.startActivity(intent);
	}
}
