/*
 * Collects a group name and description, rejects a blank name, shows a progress dialog, then
 * passes the trimmed values to createGroup, which subclasses may override to use another task.
 * Each task callback ends in onCreateSucceed or onCreateFailed, and each of those dismisses the
 * dialog first. An override of createGroup must therefore call one of them, or the dialog stays
 * open.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.clazzwork.HjCreateGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

/**
 * 创建群组：填写群名称和简介后提交（group/creatlimit）。成功后关闭，群聊列表回来时会重新拉取。
 */
public class NewGroupInfo extends SchoolActivity {

	private EditText mNameEdit;
	private EditText mDescEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_group);
		setTitle(R.string.mc_contact_group_create);
		setRightButton(R.string.ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		mNameEdit = (EditText) findViewById(R.id.group_name_input);
		mDescEdit = (EditText) findViewById(R.id.group_desc_input);
	}

	private void submit() {
		String name = mNameEdit.getText().toString().trim();
		String desc = mDescEdit.getText().toString().trim();
		// Only the name is required; an empty description is passed on as "".
		if (TextUtils.isEmpty(name)) {
			UIUtilities.showToast(this, "请输入群组名称");
			return;
		}
		hideKeyboard(mNameEdit.getWindowToken());
		// The dialog must be up before the task starts so that the dismiss in either callback has
		// something to close.
		showDialog(SubmitingDialogFragment.class);
		createGroup(name, desc);
	}

	protected void createGroup(String name, String desc) {
		new HjCreateGroupTask(RequestUtils.creatNewGroupParams(name, desc)) {
			@Override
			protected void onFailed(Exception e) {
				onCreateFailed(e);
			}

			@Override
			protected void onSucceed(Result result) {
				onCreateSucceed(result);
			}
		}.execute();
	}

	/**
	 * A result code of 0 closes the screen. Any other code keeps the form filled in for a retry
	 * and shows the server's desc, or a generic message when desc is empty.
	 */
	protected void onCreateSucceed(Result result) {
		dismissDialog(SubmitingDialogFragment.class);
		// code 0 为创建成功，其他情况显示服务器的说明
		if (result.getResult() == 0) {
			UIUtilities.showToast(this, "创建成功");
			finish();
		} else {
			UIUtilities.showToast(this, TextUtils.isEmpty(result.getDesc()) ? "创建失败" : result.getDesc());
		}
	}

	protected void onCreateFailed(Exception e) {
		dismissDialog(SubmitingDialogFragment.class);
		UIUtilities.showToast(this, "创建失败");
	}

	/**
	 * The class object is the key passed to both showDialog and dismissDialog, so both calls must
	 * name this same class.
	 */
	public static class SubmitingDialogFragment extends ProgressDialogFragment {
		@Override
		protected String getMessage() {
			return getString(R.string.submiting);
		}
	}
}
