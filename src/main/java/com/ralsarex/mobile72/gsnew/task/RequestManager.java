/*
 * Tracks running tasks in one list guarded by its own monitor. manageTask adds a task and hands it
 * this manager so the task can call removeTask when it ends. stopTask and stopAll remove the
 * chosen tasks under the lock, then call stop(true) outside it; a later removeTask from a stopped
 * task then finds nothing and does nothing.
 */
package com.ralsarex.mobile72.gsnew.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理正在执行的异步请求：可按类停止、全部停止，或查询某类请求是否仍在执行。
 * 请求结束（完成或取消）时由请求自己调用 removeTask 退出管理。
 */
public class RequestManager {

	private final List<IManageableTask> mTasks = new ArrayList<IManageableTask>();

	public void manageTask(IManageableTask task) {
		synchronized (mTasks) {
			mTasks.add(task);
		}
		// Called outside the lock, after the task is already in the list.
		task.setRequestManager(this);
	}

	/**
	 * 请求结束后退出管理
	 */
	public void removeTask(IManageableTask task) {
		synchronized (mTasks) {
			// Removing a task that is not present, such as one already taken out by stopTask,
			// changes nothing.
			mTasks.remove(task);
		}
	}

	/**
	 * 停止该类（含其子类，如匿名子类）的全部请求
	 */
	public <T extends IManageableTask> void stopTask(Class<T> clss) {
		List<IManageableTask> stopped = new ArrayList<IManageableTask>();
		synchronized (mTasks) {
			for (IManageableTask task : mTasks) {
				if (clss.isInstance(task)) {
					stopped.add(task);
				}
			}
			// Removed before stopping, so contains no longer reports these tasks while they are
			// being cancelled.
			mTasks.removeAll(stopped);
		}
		for (IManageableTask task : stopped) {
			// Stopped outside the lock so cancelling cannot hold up other threads adding or
			// removing tasks.
			task.stop(true);
		}
	}

	public void stopAll() {
		List<IManageableTask> stopped;
		synchronized (mTasks) {
			stopped = new ArrayList<IManageableTask>(mTasks);
			mTasks.clear();
		}
		for (IManageableTask task : stopped) {
			task.stop(true);
		}
	}

	/**
	 * 是否有该类（含其子类）的请求正在执行
	 */
	public <T extends IManageableTask> boolean contains(Class<T> clss) {
		synchronized (mTasks) {
			for (IManageableTask task : mTasks) {
				if (clss.isInstance(task)) {
					return true;
				}
			}
		}
		return false;
	}
}
