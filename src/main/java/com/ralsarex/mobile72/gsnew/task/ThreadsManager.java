/*
 * Keeps an in-memory list of the current account's conversation threads, reloads it from the
 * thread content provider in the background, and pushes each result to registered listeners. A
 * single instance, built from a content resolver, fixes the account and data source, starts with
 * the two fixed items, starts a load, and watches the thread table so that any change triggers
 * another load. Each load queries the account's rows newest first, drops broken items, appends the
 * two fixed items, replaces the list and notifies every listener on the main thread. initInstance
 * builds a fresh instance after unhooking the old observer, because the account is fixed at
 * construction.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.model.ThreadItem;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.utils.L;

import java.util.ArrayList;

public class ThreadsManager {

	private static final String[] THREAD_PORJECTION = new String[] { "_id", "buddy_id", "msg_body", "msg_id", "msg_is_inbound",
			"msg_outbound_status", "msg_receive_time", "msg_sent_time", "msg_type", "unread_count",
			"user_id", "chat_type" };
	private Account account;
	private DataSource mDataSource;
	/**
	 * Replaced as a whole on each load. getThreadList and listeners receive this same reference.
	 */
	private ArrayList<ThreadItem> threadList; //最后获取的thread
	private ArrayList<ThreadsUpdateListener> listeners; //观察者
	private ContentResolver cr;
	private static ThreadsManager threadsManager;
	private ThreadsManager(ContentResolver cr) {
		SchoolApp mSchoolApp = SchoolApp.getInstance();
		// The account stays fixed for the life of this instance.
		account = mSchoolApp.getAccountManager().getAccount();
		mDataSource = mSchoolApp.getDataSource();
		listeners = new ArrayList<ThreadsUpdateListener>();
		// Until the first load finishes, the list holds only the two fixed items.
		threadList = initThreadList();		
		// cr must be set before the load starts, because the background query reads it.
		this.cr = cr;
		new ThreadAsync().execute("");
		cr.registerContentObserver(Ws.ThreadTable.CONTENT_URI, true, threadObserver);
	}

	/**
	 * Only the first call's context is used. Later calls return the existing instance.
	 */
	public static ThreadsManager getInstance(Context context){
		if(threadsManager == null){
			threadsManager = new ThreadsManager(context.getContentResolver());
		}
		return threadsManager;
	}
	
	/**
	 * 账号退出时必须此方法初始化
	 * @param context
	 */
	public static void initInstance(Context context){
		if (threadsManager != null) {
			// Unregisters the old observer so that it stops starting reloads for the discarded
			// instance.
			threadsManager.cr.unregisterContentObserver(threadsManager.threadObserver);
		}
		threadsManager = new ThreadsManager(context.getContentResolver());		
	}
	
	// 两个固定的会话项(类型 1 和 2)
	private ArrayList<ThreadItem> initThreadList(){
		 ArrayList<ThreadItem>  resultThreads = new ArrayList<ThreadItem>();	
		resultThreads.add(new ThreadItem(ThreadItem.NOTIFICATION));
		resultThreads.add(new ThreadItem(ThreadItem.HELPCENTER));
		return resultThreads;
	}
	
	/**
	 * 获取当前用户线程
	 * 
	 * @return
	 */
	private ArrayList<ThreadItem> getCurrentThreads() {
		L.e(ThreadsManager.class, account.getAccountName());
		ArrayList<ThreadItem> resultThreads = new ArrayList<ThreadItem>();
				Cursor mThreadsCursor = null;
		try {
			// Matches rows by account_name and orders them newest received first.
			mThreadsCursor = cr.query(Ws.ThreadTable.CONTENT_URI, THREAD_PORJECTION, "account_name=?", new String[] { account.getAccountName()
			}, "msg_receive_time desc");
			if (mThreadsCursor != null) {
				while (mThreadsCursor.moveToNext()) {
					ThreadItem threadItem = new ThreadItem(mThreadsCursor, mDataSource, account);
					// Items that report themselves broken are left out.
					if (!threadItem.isBroken()) {
						resultThreads.add(threadItem);
					}
				}
			}
		}
		finally {
			// The cursor is closed even if building an item throws.
			if (mThreadsCursor != null) {
				mThreadsCursor.close();
			}
		}
		// The fixed items go after the queried threads, so 3 valid rows give 5 entries, with the
		// last two fixed.
		resultThreads.add(new ThreadItem(ThreadItem.NOTIFICATION));
		resultThreads.add(new ThreadItem(ThreadItem.HELPCENTER));
		return resultThreads;
	}
	
	
	/**
	 * 观察者
	 */
	ContentObserver threadObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange) {
			// Fires for the table URI and, since descendants were registered, for its sub-URIs
			// too. Each change starts a full reload.
			new ThreadAsync().execute("");
		}
	};
	
	public interface ThreadsUpdateListener{
		public void updated(ArrayList<ThreadItem> threadItem);
	}
	
	public void addThreadsUpdateListener(ThreadsUpdateListener listener){
		// A listener already present, compared by equals, is not added twice.
		if(!listeners.contains(listener))listeners.add(listener);
	}
	
	public void removeThreadsUpdateListener(ThreadsUpdateListener listener){
		listeners.remove(listener);
	}
	
	public ArrayList<ThreadItem> getThreadList(){
		return threadList;
	}
	
	public void fetchThreads(){
		new ThreadAsync().execute("");
	}

	/**
	 * 当前用户所有会话的未读消息总数
	 */
	public int getUnreadMessageCount(){
		// Sums unread_count over all of the account's rows, so the result is 0 when there are no
		// rows or the cursor is null.
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = cr.query(Ws.ThreadTable.CONTENT_URI, new String[] { Ws.ThreadTable.UNREAD_COUNT }, Ws.ThreadTable.ACCOUNT_NAME + "=?", new String[] { account.getAccountName()
			}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					count += cursor.getInt(0);
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}


	
	class ThreadAsync extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread and swaps in the new list reference.
			threadList = getCurrentThreads();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread. A listener that adds or removes listeners inside updated
			// would make this loop throw ConcurrentModificationException.
			for(ThreadsUpdateListener listener : listeners){
				listener.updated(threadList);
			}
		}
	}
	
}
