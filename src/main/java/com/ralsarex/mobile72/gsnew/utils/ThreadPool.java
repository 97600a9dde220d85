/*
 * Owns a fixed pool of three threads for downloads; stop() shuts it down, interrupting running
 * tasks and dropping queued ones.
 */
package com.ralsarex.mobile72.gsnew.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载用的线程池
 */
public class ThreadPool {

	private static final int POOL_SIZE = 3;

	private ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

	/**
	 * 停止所有任务
	 */
	public void stop() {
		mExecutor.shutdownNow();
	}
}
