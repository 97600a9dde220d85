/*
 * Composes an invitation SMS and sends it from the device's own SMS service after the user
 * confirms the charge. The "from" extra picks the mode: "other" shows a field for one typed
 * number, and any other value shows the passed names and targets the "tels" list. onClick routes
 * the send button to sendSms, which validates the input and opens a CustomDialog. On confirmation
 * it calls sendMultipartTextMessage once per number.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class WriteRecommendSmsActivity extends SchoolActivity implements
		View.OnClickListener {
	private EditText otherEt;
	private EditText contentEt;
	private Button sendBtn;
	private TextView nameTv;
	private ArrayList<String> telsExtra = new ArrayList<String>();
	private String nameExtra;
	private String fromExtra;
	private String message;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_recommend_sms);
		mContext = this;
		setTitle("发送邀请短信");
		// initView and sendSms both call equals on this value, so the activity must be started
		// with a "from" extra.
		fromExtra = getIntent().getStringExtra("from");
		initView();
	}

	private void initView() {
		nameTv = (TextView) findViewById(R.id.sms_names_tv);
		otherEt = (EditText) findViewById(R.id.other_editText);
		contentEt = (EditText) findViewById(R.id.write_sms_editText1);
		sendBtn = (Button) findViewById(R.id.send_sms_btn);
		sendBtn.setOnClickListener(this);
		if(fromExtra.equals("other")){
			otherEt.setVisibility(View.VISIBLE);
			nameTv.setVisibility(View.GONE);
		}else {
			// Only this mode reads the names and the number list; in "other" mode telsExtra stays
			// the empty list created with the field.
			nameExtra = getIntent().getStringExtra("name");
			telsExtra = getIntent().getStringArrayListExtra("tels");
			otherEt.setVisibility(View.GONE);
			nameTv.setVisibility(View.VISIBLE);
			
			nameTv.setText(nameExtra);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_sms_btn:
			sendSms();
			break;

		default:
			break;
		}
	}

	private void sendSms() {
		// Captured here so the dialog's send handler uses the text as it was when the button was
		// tapped.
		message = contentEt.getText().toString();
		if(fromExtra.equals("other")){
			List<String> otherTels = new ArrayList<String>();
			final String contactString = otherEt.getText().toString();
			// The number is checked before the text, so when both are empty only the number prompt
			// shows. The field is sent as a single number, exactly as typed.
			if(TextUtils.isEmpty(contactString)){
				UIUtilities.showToast(mContext, "亲，请输入手机号码");
			} else if(TextUtils.isEmpty(message)){
				UIUtilities.showToast(mContext, "亲，请输入短信内容");
			} else{
				otherTels.clear();
				otherTels.add(contactString);
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle("温馨提示");
				dialog.setMessage("发送短信将收取相应的短信费用，您确定要发送至："
						+ contactString+"这个号码吗？");
				dialog.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
									sendMultipartTextMessage(contactString,
											message);
								// The completion toast and the reset to the default invitation
								// text happen right after the send call returns.
								UIUtilities.showToast(mContext, "发送完成");
								contentEt.setText("我已经安装了甘肃和校园客户端，感觉很不错，快加入和我一起玩吧~");
							}
						});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		} else if (telsExtra != null && telsExtra.size() != 0) {
			if(TextUtils.isEmpty(message)){
				UIUtilities.showToast(mContext, "亲，请输入短信内容");
			} else if (telsExtra.size() > 0) {
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitle("温馨提示");
				dialog.setMessage("发送短信将按发送的人数收取相应的短信费用，您确定要发送"
						+ telsExtra.size() + "条短信吗？");
				dialog.setPositiveButton("发送", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Each number gets its own separate send. With 3 numbers and a
								// text that divides into 2 parts, 6 parts go out.
								for (int i = 0; i < telsExtra.size(); i++) {
									sendMultipartTextMessage(
											telsExtra.get(i), message);
								}
								UIUtilities.showToast(mContext, "发送完成");
								contentEt.setText("我已经安装了甘肃和校园客户端，感觉很不错，快加入和我一起玩吧~");
							}
						});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		} else{
			UIUtilities.showToast(mContext, "亲，请选择联系人");
		}
		
	}

	/**
	 * divideMessage splits the text into SMS-sized parts. One part goes out as a plain message,
	 * several go out together as one multipart message. No sent or delivery intents are given,
	 * so no outcome is reported back.
	 */
	private void sendMultipartTextMessage(String phoneNumber, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> divideContents = smsManager.divideMessage(message);
		if (divideContents.size() > 1) {
			smsManager.sendMultipartTextMessage(phoneNumber, null, divideContents, null, null);
		} else {
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		}
	}
}
