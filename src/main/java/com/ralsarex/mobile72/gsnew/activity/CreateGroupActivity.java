/*
 * Collects a group name and description and sends a create-group request for the user's class. The
 * confirm button in the title bar checks both fields, shows a progress dialog and sends the
 * request with a class id chosen by the user's role. The reply comes to onUpdate with code 404,
 * which closes the screen when the result code is 0 and shows the returned description in either
 * case. Cancelling the dialog stops the create-group task.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.GetCreateGroupTask;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

public class CreateGroupActivity extends SchoolActivity implements
		View.OnClickListener {
	private static String TAG = CreateGroupActivity.class.getSimpleName();
	private Context mContext;
	private EditText mGroupNameEt;// 群组名称

	private EditText mGroupDescEt;// 群组描述
	private Button mCreateBtn;// 创建

	private CustomDialog cd;
	private SharedPreferences mSP;
	private SharedPreferences.Editor edit;
	private ParentClass parentClass[];
	private long classid;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_creategroup);
		mContext = this;
		setTitle("创建群组");

		mApp = SchoolApp.getInstance();
		// Reads the index into the parent's class array from the "notice" preferences, defaulting
		// to 0. The confirm handler uses it to pick the class.
		mSP = mApp.getSharedPreferences("notice", MODE_MULTI_PROCESS);
		edit = mSP.edit();
		pos = mSP.getInt("userinfo_index", 0);
		// If the user is neither parent nor teacher, both class fields stay unset, and the confirm
		// button then shows the dialog without sending a request.
		if (isParent()) {
			parentClass = getAccount().getParentClass();
		} else if (isTeacher()) {
			classid = getAccount().getClassId();
		}

		setRightButton(R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = mGroupNameEt.getText().toString();
				String desc = mGroupDescEt.getText().toString();
				Log.e(TAG, "name==" + name);
				// Empty fields stop the request with a toast, and the name is checked first, so a
				// form with both fields empty reports only the missing name.
				if (TextUtils.isEmpty(name)) {
					UIUtilities.showToast(mContext, "请输入群组名称");
				} else if (TextUtils.isEmpty(desc)) {
					UIUtilities.showToast(mContext, "请输入群组描述");
				} else {
					showDialog(CreateGroupDialog.class);
					// A parent uses the class at the stored index, or the account's class id when
					// the index is outside the array, and a teacher uses the account's class id.
					if (isParent()) {

						// For example, with two classes and a stored index of 2, the index is out
						// of range and the account's class id is sent instead.
						getTaskManager().getCreateGroup(name, desc,
								String.valueOf(parentClass.length > pos ? parentClass[pos].getClassId()
										: getAccount().getClassId()));

					} else if (isTeacher()) {

						getTaskManager().getCreateGroup(name, desc,
								String.valueOf(classid));

					}

				}

			}
		});

		initView();

	}

	public static void launchActivity(Context cxt) {
		Intent intent = new Intent(cxt, CreateGroupActivity.class);
		cxt.startActivity(intent);
	}

	private void initView() {
		mGroupNameEt = (EditText) findViewById(R.id.create_group_name_et);
		mGroupDescEt = (EditText) findViewById(R.id.create_group_desc_et);
	}

	@Override
	public void onUpdate(int what, BaseData data, boolean successed) {
		super.onUpdate(what, data, successed);
		switch (what) {
		case 404:
			if (successed) {
				Result result = (Result) data;
				// Only result 0 closes the screen. Any other result keeps the form open, with its
				// text, so the user can retry.
				if (result.getResult() == 0) {
					finish();
				}

				UIUtilities.showToast(mContext, result.getDesc());
			} else {
				onRequestFail(data);
			}
		default:
			break;
		}
		// The dialog is dismissed after every update, including codes other than 404.
		dismissDialog(CreateGroupDialog.class);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}

	}

	public static class CreateGroupDialog extends ProgressDialogFragment {

		@Override
		protected String getMessage() {
			return getString(R.string.logining);
		}

		@Override
		protected void onCancel() {
			// Cancelling the progress dialog stops the running GetCreateGroupTask through the
			// fragment's task manager.
			mTaskManager.stopTask(GetCreateGroupTask.class);
		}

	}

}
