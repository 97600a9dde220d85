package com.ralsarex.mobile72.gsnew.task;

public interface IManageableTask {
	
	/**
	 * 设置 RequestManager
	 * @param requestManager
	 */
	public void setRequestManager(RequestManager requestManager);
	
	/**
	 * 停止 Task
	 * @param forceInterrupt 是否需要将 Task 所在的 Thread 中断
	 * @return
	 */
	public boolean stop(boolean forceInterrupt);
	
}
