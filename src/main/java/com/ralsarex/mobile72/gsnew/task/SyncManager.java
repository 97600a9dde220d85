/*
 * Keeps the task manager and application object for sync control. startSync returns false and both
 * stop methods do nothing.
 */
package com.ralsarex.mobile72.gsnew.task;

import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.SchoolApp;

public class SyncManager implements Consts.DATA_TYPE{
	private SchoolApp mSchoolApp;
	private TaskManager mTaskManager;
	
	public SyncManager(TaskManager taskManager) {
		mTaskManager = taskManager;
		mSchoolApp = SchoolApp.getInstance();
	}

	/**
	 * 开始自动同步
	 * @return 是否启动
	 */
	public boolean startSync() {
		
		return false;
	}
	
	/**
	 * 停止自动同步
	 */
	public void stopAutoSync() {
		
		
	}
	
	/**
	 * 停止同步
	 */
	public void stopSync() {
		
	}

	

}
