/*
 * Lets the user add or edit one familiarity entry (a relation name and a phone number), prefilled
 * from the TeacherFamiliarityNumber passed in the intent under "number". The intent action only
 * picks the title, since add and update send the same edit request with the entry's number. The OK
 * button checks both fields, copies them into the entry, shows SendingDialogFragment and starts
 * the request. The base class then calls onUpdate, which closes the dialog and reports either the
 * failure or the server's result.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.data.BaseData;
import com.ralsarex.mobile72.gsnew.data.EditFamiliarityNumResult;
import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.gsnew.fragment.dialog.ProgressDialogFragment;
import com.ralsarex.mobile72.gsnew.task.network.EditFamiliarityNumTask;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;

public class FamiliarityNumEditActivity extends SchoolActivity {

  public static final String ACTION_FAMILIARITYNUM_ADD = "com.ralsarex.mobile72.gsnew.familiaritynum.add";
  public static final String ACTION_FAMILIARITYNUM_UPDATE = "com.ralsarex.mobile72.gsnew.familiaritynum.update";
  private String action;

  private TeacherFamiliarityNumber number;

  private EditText et_name;
  private EditText et_tel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.familiaritynumedit);
    action = getIntent().getAction();
    if (ACTION_FAMILIARITYNUM_ADD.equals(action)) {
      setTitle(R.string.add_fn);
    } else {
      setTitle(R.string.edit_fn);
    }

    number = (TeacherFamiliarityNumber) getIntent().getSerializableExtra("number");
    et_name = (EditText)findViewById(R.id.et_name);
    et_tel = (EditText)findViewById(R.id.et_tel);
    // Both fields are filled from the entry, so the "number" extra must be present even for the
    // add action.
    et_name.setText(number.getRelation());
    et_tel.setText(number.getDn());
    setRightButton(R.string.ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String relation = et_name.getText().toString();
        String dn = et_tel.getText().toString();
        // If either field is empty, the user only sees a toast. Nothing is sent and the entry is
        // left unchanged.
        if (TextUtils.isEmpty(relation)||TextUtils.isEmpty(dn)) {
          UIUtilities.showToast(FamiliarityNumEditActivity.this, "信息不完整");
        } else {
          // The entry object is updated before the request goes out, so it holds the new text even
          // if the server then rejects it.
          number.setRelation(relation);
          number.setDn(dn);
          showDialog(SendingDialogFragment.class);
          getTaskManager().EditFamiliarityNumRequest(0, relation, dn,
                  number.getNumber());
        }
      }
    });
  }

  @Override
  public void onUpdate(int what, BaseData data, boolean successed) {
    super.onUpdate(what, data, successed);
    // 71: edit familiarity number request
    if (what == 71) {
      dismissDialog(SendingDialogFragment.class);
      if (!successed) {
        L.e(this, "onCreateAlbumFail");
        onRequestFail(data);
      } else {
        onEditSuccess(data);
      }
    }
  }

  private void onEditSuccess(BaseData data) {
    EditFamiliarityNumResult editResult = (EditFamiliarityNumResult) data;
    // Only an edittype of 0 is handled; any other value leaves the form open with no message. A
    // result code of 1 returns RESULT_OK to the caller and closes the form. Any other code shows
    // the server's summary and keeps the form open for another try.
    if (editResult.edittype == 0) {
      Result result = editResult.result;
      if (result.getResult() == 1) {// 提交成功
        UIUtilities.showToast(this, "提交成功!");
        setResult(RESULT_OK);
        finish();
      } else {
        UIUtilities.showToast(this, result.getSummary());
      }
    }
  }

  /**
   * This is the progress dialog shown while the edit request runs. Canceling it stops the task by
   * class through the task manager.
   */
  public static class SendingDialogFragment extends ProgressDialogFragment {

    @Override
    protected String getMessage() {
      return getString(R.string.sending);
    }

    @Override
    protected void onCancel() {
      mTaskManager.stopTask(EditFamiliarityNumTask.class);
    }

  }

}
