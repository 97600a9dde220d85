/*
 * Declares a background task with no inputs, ProgressData progress and a Boolean result. Its work
 * methods return null and its callbacks are empty.
 */
package com.ralsarex.mobile72.gsnew.task;

import com.ralsarex.mobile72.gsnew.data.ProgressData;

public class Syncer extends AsyncTaskWithExecuteResult<Void, ProgressData, Boolean> {

	@Override
	protected Boolean syncExecute() {
		return null;
	}

	@Override
	protected void onSucceed(Boolean result) {
		
		
	}

	@Override
	protected void onFailed(Exception e) {
		
		
	}


	@Override
	protected Boolean innerRun(Void[] params) throws Exception {
		
		return null;
	}
	
}
