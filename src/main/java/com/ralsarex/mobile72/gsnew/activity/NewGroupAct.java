/*
 * Replaces only the submission step of the group-creation screen, sending the same name and
 * description parameters through NewGroupTask. Both callbacks reuse the parent's shared handlers,
 * which close the progress dialog.
 */
package com.ralsarex.mobile72.gsnew.activity;

import com.ralsarex.mobile72.gsnew.data.Result;
import com.ralsarex.mobile72.gsnew.task.clazzwork.NewGroupTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;

/**
 * 新建群组（group/create）。界面与 NewGroupInfo 相同，只是提交的接口不同。
 */
public class NewGroupAct extends NewGroupInfo {

	@Override
	protected void createGroup(String name, String desc) {
		new NewGroupTask(RequestUtils.creatNewGroupParams(name, desc)) {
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
}
