package com.ralsarex.mobile72.gsnew.task;

import android.os.AsyncTask;

/**
 * 带执行结果的 AsyncTask：子类在 innerRun 中完成工作，抛出异常即视为失败。
 * 异步执行（execute）时结果在主线程回调 onSucceed / onFailed；同步执行（syncExecute）时在调用线程回调。
 */
public abstract class AsyncTaskWithExecuteResult<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	private boolean mSucceed;

	private Exception mException;

	/**
	 * 真正的执行过程，抛出异常表示执行失败
	 */
	protected abstract Result innerRun(Params... params) throws Exception;

	@Override
	protected Result doInBackground(Params... params) {
		return run(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		dispatchResult(result);
	}

	/**
	 * 在当前线程中执行，并在当前线程中回调 onSucceed / onFailed
	 * 
	 * @return 执行结果，失败时为 null
	 */
	@SuppressWarnings("unchecked")
	protected Result syncExecute() {
		// No arguments when run synchronously: a typed null, not a generic (Object[]) array that
		// the subclasses' innerRun(Void[]) could not take.
		Result result = run((Params[]) null);
		dispatchResult(result);
		return result;
	}

	/**
	 * 最近一次执行是否成功
	 */
	public boolean isSucceed() {
		return mSucceed;
	}

	protected void onSucceed(Result result) {
	}

	protected void onFailed(Exception e) {
	}

	private Result run(Params... params) {
		Result result = null;
		try {
			result = innerRun(params);
			mException = null;
			mSucceed = true;
		} catch (Exception e) {
			mException = e;
			mSucceed = false;
		}
		return result;
	}

	private void dispatchResult(Result result) {
		if (mSucceed) {
			onSucceed(result);
		} else {
			onFailed(mException);
		}
	}
}
