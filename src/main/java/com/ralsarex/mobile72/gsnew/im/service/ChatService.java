/*
 * Runs a background Android service that keeps an IM WebSocket session open for the stored
 * account, saves incoming contacts and messages to content-provider tables, and posts
 * notifications. WebSocket callbacks arrive on the client's own threads and are forwarded through
 * mSocketHandler, so open, message, close and error handling run on the service's main looper. A
 * single-thread scheduler runs mWorker every HB_PERIOD seconds, and a connectivity receiver reacts
 * to network changes; both reconnect only while loginFlag is set. Clients use the IChatService
 * binder: login sets loginFlag and starts the session, the server's auth-success reply sets ready,
 * and logout stops the scheduler and the service. Outgoing pictures and voice clips are first
 * stored as outbound rows, then uploaded on a worker thread, sent over the socket, and their row
 * status is updated.
 */
package com.ralsarex.mobile72.gsnew.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;

import com.ralsarex.mobile72.gsnew.AccountManager;
import com.ralsarex.mobile72.gsnew.Consts;
import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.ChatsActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.clazzwork.Attachment;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.data.clazzwork.CommonRet;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.im.FileHelper;
import com.ralsarex.mobile72.gsnew.im.IUploadFileListener;
import com.ralsarex.mobile72.gsnew.im.MyWebSocketClient;
import com.ralsarex.mobile72.gsnew.im.bean.AuthError;
import com.ralsarex.mobile72.gsnew.im.bean.Contact;
import com.ralsarex.mobile72.gsnew.im.bean.FriendList;
import com.ralsarex.mobile72.gsnew.im.bean.LoginAction;
import com.ralsarex.mobile72.gsnew.im.bean.MessageIn;
import com.ralsarex.mobile72.gsnew.im.bean.MessageOut;
import com.ralsarex.mobile72.gsnew.im.bean.NewMessage;
import com.ralsarex.mobile72.gsnew.im.bean.SendAction;
import com.ralsarex.mobile72.gsnew.im.bean.Status;
import com.ralsarex.mobile72.gsnew.im.provider.Ws;
import com.ralsarex.mobile72.gsnew.task.clazzwork.GetGroupTask;
import com.ralsarex.mobile72.gsnew.task.clazzwork.UploadAttachmentTask;
import com.ralsarex.mobile72.gsnew.task.network.RequestUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.widget.CustomDialog;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;

public class ChatService extends Service implements Consts {

	/**
	 * Heartbeat JSON sent back each time the server sends a message of type "hb".
	 */
	private static final String HB = "{\"action\":\"hb\"}";

	private boolean reOpen = false;

	/**
	 * True from binder login until logout; mWorker and the network receiver reconnect only while
	 * it is set.
	 */
	private boolean loginFlag = false;

	private String m_token;

	/**
	 * Time of the last notification allowed to sound or vibrate, used by the 2000 ms throttle in
	 * notifyNewMessage.
	 */
	private long lastReveMsgTime = 0;

	/**
	 * Reset in onCreate and on every received message; mWorker reconnects once more than
	 * MAX_DELAY_TIME passes without traffic.
	 */
	private long read_time = 0;

	/**
	 * 960000 ms is 16 minutes of silence tolerated before a reconnect.
	 */
	private final long MAX_DELAY_TIME = 960000L;

	private String mWebSocketUrl = "ws://203.0.113.10:9041/im";
	private MyWebSocketClient mWSClient;

	/**
	 * Seconds between mWorker runs; the first run comes 1 second after scheduling.
	 */
	private static final long HB_PERIOD = 10;

	/**
	 * Codes that mWebSocketListener posts to mSocketHandler, one per socket event.
	 */
	private static final int MSG_OPEN = 1;

	private static final int MSG_ONMESSAGE = 2;

	private static final int MSG_CLOSE = 3;

	private static final int MSG_ERROR = 4;

	/**
	 * One thread, so watchdog runs never overlap; login replaces it after logout has shut it down.
	 */
	private ScheduledExecutorService mPoolExecutor = Executors
			.newSingleThreadScheduledExecutor();

	/**
	 * Passed to FileHelper for voice downloads; it has no cases, so every message goes to the
	 * default branch.
	 */
	public Handler mDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	private volatile boolean mShouldSendHB;

	private Runnable mWorker = new Runnable() {

		@Override
		public void run() {
			// Example: socket OPEN, ready true, last message 5 minutes ago, so it only logs; at 17
			// minutes, or if closed or not authenticated, it reconnects if loginFlag is set. It
			// runs on the scheduler thread, not the main thread.
			long now = System.currentTimeMillis();
			if (isWebScoketAvailable() && ready
					&& (now - read_time) <= MAX_DELAY_TIME) {
				Log.e("===isWebScoketAvailable==mWorker=",
						"===============================");
			} else if (loginFlag) {
				Log.e("===isWebScoketAvailable==mWorker=",
						"===isWebScoketAvailable==mWorker=");
				reconnect();
			}
		}
	};

	/**
	 * OPEN only means the transport is connected; authentication is tracked separately by ready.
	 */
	private boolean isWebScoketAvailable() {
		return mWSClient != null
				&& mWSClient.getReadyState() == WebSocket.READYSTATE.OPEN;
	}

	/**
	 * Created during service construction on the main thread, so all socket events are handled
	 * there in posting order.
	 */
	private Handler mSocketHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN:
				onWebSocketOpened();
				break;
			case MSG_ONMESSAGE:
				onReceiveMessage((String) msg.obj);
				break;
			case MSG_CLOSE:
				onClose(msg.arg1);
				break;
			case MSG_ERROR:
				onError();
				break;
			}
		}
	};

	/**
	 * Each event is turned into a Message so handling leaves the client thread; MSG_CLOSE carries
	 * the close code in arg1.
	 */
	private MyWebSocketClient.WebSocketClientListener mWebSocketListener = new MyWebSocketClient.WebSocketClientListener() {

		@Override
		public void onOpen(ServerHandshake handshakedata) {
			mSocketHandler.sendEmptyMessage(MSG_OPEN);
		}

		@Override
		public void onMessage(String message) {
			mSocketHandler.sendMessage(mSocketHandler.obtainMessage(MSG_ONMESSAGE, message));
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			mSocketHandler.sendMessage(mSocketHandler.obtainMessage(MSG_CLOSE, code, 0));
		}

		@Override
		public void onError(Exception ex) {
			mSocketHandler.sendEmptyMessage(MSG_ERROR);
		}
	};

	private SchoolApp mSchoolApp;

	private AccountManager mAccountManager;

	public ChatService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		L.d(this, "onCreate");
		// Every notification opens ChatsActivity through this intent with the EXTRAS_NOTIFY extra;
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent.
		Intent notifyIntent = ChatsActivity
				.getNotifyIntent(getApplicationContext());
		Bundle bundle = new Bundle();
		bundle.putString("EXTRAS_NOTIFY", "EXTRAS_NOTIFY");
		notifyIntent.putExtras(bundle);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		mSchoolApp = SchoolApp.getInstance();
		mAccountManager = mSchoolApp.getAccountManager();
		mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mCm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Remembered so mNetworkStateReceiver can compare the previous network with the new one.
		mNetworkInfo = mCm.getActiveNetworkInfo();
		// Starts the watchdog, which does nothing useful until login sets loginFlag.
		mPoolExecutor.scheduleAtFixedRate(mWorker, 1, HB_PERIOD,
				TimeUnit.SECONDS);
		IntentFilter f = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, f);

		// Without this read_time stays 0, and the first check after login would see a huge silence
		// and force a reconnect.
		read_time = System.currentTimeMillis();

		fileHelper = new FileHelper(mDownloadHandler);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued socket events before the client is closed, so none are handled after
		// teardown.
		mSocketHandler.removeCallbacksAndMessages(null);
		mPoolExecutor.shutdown();
		closeWebSocket();
		// Any exception from unregistering is printed and not rethrown, so destruction completes.
		try {
			unregisterReceiver(mNetworkStateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mService;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("TrafficService", "startCommand");
		// The session is started through the binder, not here; the return value asks the system to
		// restart the service with the last intent.
		return START_REDELIVER_INTENT;
	}

	/**
	 * 登陆
	 */
	private synchronized void doLogin() {
		// Called from binder login, from send when the socket is down, and from a 403 error; it
		// closes the old socket, clears ready, broadcasts, and opens a new session only if an
		// account row exists.
		closeWebSocket();
		L.w(this, "doLogin");
		ready = false;
		Intent in = new Intent("com.ralsarex.mobile.classwork.fragment.main.SmsBroadCastReceiver");
        in.putExtra("message", "GetUserInfoTask is success!");
        this.sendBroadcast(in);
		if (getAccount() != null) {
			newChatSession();
		}
	}

	/**
	 * Synchronized with doLogin, so calls from the watchdog thread and the main thread run one at
	 * a time.
	 */
	private synchronized void newChatSession() {
		ready = false;
		// With no network it returns without connecting; mWorker retries on its next tick and the
		// receiver retries when connectivity returns.
		if (!mSchoolApp.isNetworkAvailable()) {
			L.w(this, "network is not avaiable");
			return;
		}
		try {
			L.d(this, "create new WebSocketClient");
			closeWebSocket();
			// A new client is made for each session; the old one has been closed and its listener
			// detached just before.
			mWSClient = new MyWebSocketClient((mWebSocketUrl));
			mWSClient.setWebSocketClientListener(mWebSocketListener);
			mWSClient.connect();
			L.d(this, "newChatSession end");
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void closeWebSocket() {
		L.w(this, "close WebSocket");
		// mWSClient is not cleared, so isWebScoketAvailable checks the ready state instead of
		// null.
		if (mWSClient != null) {
			mWSClient.close();
			mWSClient.removeListener();
		}
	}

	private void onWebSocketOpened() {
		L.d(this, "WebSocket is Opened");
		try {
			// The first frame after opening is the login action with the account's IM token, or ""
			// if there is no account; ready stays false until auth-success arrives.
			mWSClient.send(MessageOut.json(new LoginAction(getIMtoken())));
		} catch (WebsocketNotConnectedException e) {
			L.e(this, "WebSocket NotYetConnected");
		}
	}

	/**
	 * 接收消息
	 * 
	 * @param message
	 */
	private void onReceiveMessage(String message) {
		L.d(this, "onReceiveMessage:" + message);
		// 每次收到消息重置时间
		read_time = System.currentTimeMillis();

		try {
			MessageIn o = MessageIn.fromJson(message);
			String type = o.getType();
			// Dispatches on the message type; unknown types are ignored.
			if ("error".equals(type)) {
				AuthError error = AuthError.fromJson(message);
				L.e(this, error.getErrorCode() + ":" + error.getErroMessage());
				// A 403 starts a fresh doLogin, which reconnects and resends the token; other
				// error codes are only logged.
				if (error.getErrorCode() == 403) {
					L.d(this, "try to oauth");
					doLogin();
				}
			} else if ("friends".equals(type)) {
				FriendList friends = FriendList.fromJson(message);
				// Replaces the account's stored contact list.
				saveFrineds(friends);
			} else if ("status".equals(type)) {
				Status status = Status.fromJson(message);
				notifyNewStatus(status);
			} else if ("message".equals(type)) {
				NewMessage msg = NewMessage.fromJson(message);

				saveNewMessage(msg);
			} else if ("hb".equals(type)) {
				L.d(this, "send->" + HB);
				try {
					// Echoes the heartbeat so the server sees the client alive.
					mWSClient.send(HB);
				} catch (WebsocketNotConnectedException e) {
					L.e(this, "WebSocket NotYetConnected");
				}
			} else if ("auth-success".equals(type)) {
				// Only here does ready become true; the binder's ready() reports this flag.
				ready = true;
				reOpen = true;
			} else if ("disconnect".equals(type)) {
				// Broadcasts the disconnect, then shows a system alert dialog, because a service
				// context has no activity window to attach a normal dialog to.
				Intent intent = new Intent("com.ralsarex.mobile72.gsnew.im.disconnect");
        		sendBroadcast(intent);
				CustomDialog dialog = new CustomDialog(this, true)
						.setTitle(R.string.disconnect_title).setCancelable(false)
						.setMessage(R.string.disconnect_body)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            }
                        });
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		} catch (JSONException e) {
			// A malformed frame is printed and dropped.
			e.printStackTrace();
		}
	}

	private void onClose(int errorType) {
		L.e(this, "onClose");
		// Does not reconnect itself; mWorker sees the socket is not OPEN on its next tick and
		// reconnects if loginFlag is set.
		ready = false;
		mShouldSendHB = false;
		if (mWSClient != null) {
			mWSClient.removeListener();
		}
	}

	private void reconnect() {
		L.d(this, "reconnect");
		newChatSession();
	}

	private void onError() {
		L.e(this, "onError");
		// Only clears ready; the socket's state decides what mWorker does next.
		ready = false;
	}

	private void saveFrineds(FriendList friends) {

		String accountName = getAccount().getAccountName();
		ContentResolver cr = getContentResolver();
		// Deletes every contact row for the account before inserting, so the table mirrors the
		// latest list. Example: 3 friends and 2 classmates give 5 rows, typed 1 and 2.
		cr.delete(Ws.ContactTable.CONTENT_URI, "account_name=?",
				new String[] { accountName });

		// 普通朋友
		List<Contact> cs = friends.getFriends();
		ContentValues[] cvs = new ContentValues[cs.size()];
		for (int i = 0; i < cvs.length; i++) {
			cvs[i] = getFriendContentValues(cs.get(i), accountName, 1);
		}
		// Empty lists produce zero-length arrays, which insert nothing.
		cr.bulkInsert(Ws.ContactTable.CONTENT_URI, cvs);

		// 同班同学
		cs = friends.getClassFriends();
		cvs = new ContentValues[cs.size()];
		for (int i = 0; i < cvs.length; i++) {
			cvs[i] = getFriendContentValues(cs.get(i), accountName, 2);
		}
		cr.bulkInsert(Ws.ContactTable.CONTENT_URI, cvs);

	}

	private ContentValues getFriendContentValues(Contact c,
			String accountName, int contactType) {
		// Maps contact fields to column names; contactType separates friends (1) from classmates
		// (2).
		ContentValues cv = new ContentValues();
		cv.put("id", c.getId());
		cv.put("name", c.getName());
		cv.put("type", c.getType());
		cv.put("status", c.getStatus());
		cv.put("group_id", c.getGroupId());
		cv.put("group_name", c.getGroupName());
		cv.put("avatar_url", c.getAvatarUrl());
		cv.put("account_name", accountName);
		cv.put("contact_type", contactType);
		return cv;
	}

	private void saveNewMessage(final NewMessage msg) {
		final DataSource mDataSource = mSchoolApp.getDataSource();
		final Account currentAccount = mAccountManager.getAccount();
		// Without a current account the message is dropped silently.
		if (currentAccount != null) {
			ClazzWorkContact c = mDataSource.getContactById(currentAccount
					.getAccountName(), msg.getFrom().getId());
			// A sender not in the local contacts triggers a group fetch; the message is kept only
			// if the sender appears after the fetched groups are inserted.
			if (c == null) {
				GetGroupTask getGroupTask = new GetGroupTask(
						RequestUtils.createGetGroupParams("",
								String.valueOf(0), "")) {

					@Override
					protected void onFailed(Exception e) {
						L.e("ChatService", "无法找到对应联系人合法关联，该条MESSAGE被拦截销毁");
					}

					@Override
					protected void onSucceed(
							CommonRet<List<ClazzWorkContactGroup>> data) {
						mDataSource.insertContact(currentAccount
								.getAccountName(), data.list);
						ClazzWorkContact c = mDataSource
								.getContactById(currentAccount
										.getAccountName(), msg.getFrom()
										.getId());
						if (c != null) {
							// 处理新消息
							insertNewMessage(msg);
							notifyNewMessage(msg);
						} else {
							L.e("ChatService", "无法找到对应联系人合法关联，该条MESSAGE被拦截销毁");
						}
					}
				};
				// Runs asynchronously, so an unknown sender's message is stored and notified
				// later, in onSucceed.
				getGroupTask.execute();
			} else {
				// 处理新消息
				insertNewMessage(msg);
				notifyNewMessage(msg);
			}
		}
	}

	private void insertNewMessage(NewMessage msg) {
		ContentValues cv = new ContentValues();
		cv.put("account_name", getAccount().getAccountName());
		cv.put("sender_id", msg.getFrom().getId());
		cv.put("sender_name", msg.getFrom().getName());
		cv.put("body", msg.getContent());
		cv.put("is_inbound", 1);
		int msgType;
		String type = msg.getContentType();
		// Maps content type to stored type: txt 1, audio 2, picture 3, homework 4, notice and any
		// other value 5.
		if ("txt".equals(type)) {
			msgType = 1;
		} else if ("picture".equals(type)) {
			msgType = 3;
		} else if ("audio".equals(type)) {
			msgType = 2;
			final String content = msg.getContent();
			// Audio content is "seconds,url" or just the url. Example "12,abc" splits to
			// ["12","abc"] and "abc" is downloaded.
			final String[] parts = content.split(",");
			new Thread() {
				public void run() {
					// 下载语音
					String encodedUrl = parts.length == 2 ? parts[1] : parts[0];
					// Decodes percent-escapes in the URL before it is used.
					String fileUrl = URLDecoder.decode(encodedUrl);// URL解码
					if (fileUrl != null) {
						L.i("***********download_fileurl**************", ""
								+ fileUrl);
						int slashPos = fileUrl.lastIndexOf("/");
						// The name keeps the leading slash: "a/b/c.amr" gives "/c.amr", which
						// down_file places in the voice workspace directory.
						String fileName = fileUrl.substring(slashPos);

						fileHelper.down_file(fileUrl, mSchoolApp
								.getWorkspaceVoice().getAbsolutePath(), fileName);

					}
				}
			}.start();
		} else if ("homework".equals(type)) {
			msgType = 4;
		} else if ("notice".equals(type)) {
			msgType = 5;
		} else {
			msgType = 5;
		}
		cv.put("type", msgType);
		cv.put("sent_time", msg.getTimestamp());
		cv.put("received_time", System.currentTimeMillis());
		// 如果是组消息
		long groupid = msg.getGroupId();
		if (groupid != -1 && groupid != 0) {
			cv.put("buddy_id", groupid);
			cv.put("chat_type", 1);
		} else {
			cv.put("buddy_id", msg.getFrom().getId());
			cv.put("chat_type", 0);
		}

		Log.e("","m_name:"+ getAccount().getAccountName()+
				"msg.getFrom().getId():"+msg.getFrom().getId());


		// Inserted immediately; for audio the download thread runs alongside it.
		getContentResolver().insert(Ws.MessageTable.CONTENT_URI, cv);
	}

	private Uri savePicMessage(long buddyId, String message, int chattype) {
		// 向message表中插数据
		ContentValues msgcv = new ContentValues();
		msgcv.put("buddy_id", buddyId);
		msgcv.put("sender_id", getAccount().getimId());
		msgcv.put("body", message);
		msgcv.put("is_inbound", 0);
		msgcv.put("type", 3);
		msgcv.put("sent_time", System.currentTimeMillis());
		msgcv.put("account_name", getAccount().getAccountName());
		msgcv.put("chat_type", chattype);
		msgcv.put("sender_name", getAccount().getAccountName());

		return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, msgcv);

	}

	private Uri saveAudioMessage(long buddyId, String message, int chattype) {
		// 向message表中插数据
		ContentValues msgcv = new ContentValues();
		msgcv.put("buddy_id", buddyId);
		msgcv.put("sender_id", getAccount().getimId());
		msgcv.put("body", message);
		msgcv.put("is_inbound", 0);
		msgcv.put("type", 2);
		msgcv.put("sent_time", System.currentTimeMillis());
		msgcv.put("account_name", getAccount().getAccountName());
		msgcv.put("chat_type", chattype);
		msgcv.put("sender_name", getAccount().getAccountName());

		return getContentResolver().insert(Ws.MessageTable.CONTENT_URI, msgcv);
	}

	private void updateMessageStatus(Uri uri, int msgstutas) {
		ContentValues cv = new ContentValues();
		// Values used in this class: 0 while re-sending, 1 sent, -1 failed.
		cv.put("outbound_status", msgstutas);
		getContentResolver().update(uri, cv, null, null);
	}

	private void notifyNewStatus(Status status) {

	}

	private void notifyNewMessage(NewMessage msg) {
		String type = msg.getContentType();

		L.e("mActiveBuddyId====", mActiveBuddyId + "");
		L.e("msg.getFrom().getId()====", msg.getFrom().getId() + "");
		L.e("mActiveType====", mActiveType + "");
		L.e("getGroupId====", msg.getGroupId() + "");

		// The chat type is derived from the group id as in insertNewMessage.
		int msgChatType = 0;
		long groupid = msg.getGroupId();
		if (groupid != -1 && groupid != 0) {
			msgChatType = 1;
		} else {
			msgChatType = 0;
		}

		// 当前正在查看的会话不提醒
		if ((mActiveBuddyId == -1)
				|| (mActiveBuddyId != msg.getFrom().getId() && mActiveType == 0)
				|| (mActiveBuddyId != msg.getGroupId() && mActiveType == 1)
				|| mActiveType != msgChatType) {

		} else {
			// Homework and notice messages are notified even while their conversation is open.
			if ("homework".equals(type) || "notice".equals(type)) {

			} else {
				// 清除未读数
				int chattype = 0;
				long group = msg.getGroupId();
				if (group != -1 && group != 0) {
					chattype = 1;
				}
				ContentValues cv = new ContentValues();
				cv.put("unread_count", 0);
				// Resets unread_count for the open conversation's thread rows of message types 1
				// to 3, then returns without notifying.
				getContentResolver()
						.update(
								Ws.ThreadTable.CONTENT_URI,
								cv,
								"account_name=? and buddy_id=? and chat_type=? and msg_type in ('1','2','3')",
								new String[] {
										getAccount().getAccountName(),
										String.valueOf(mActiveBuddyId),
										String.valueOf(chattype) });
				return;
			}
		}

		// Records the notified conversation so setActiveBuddyId can cancel the notification when
		// that chat opens.
		long group = msg.getGroupId();
		if (group != -1 && group != 0) {
			notic_type = 1;
			notic_id = msg.getGroupId();
		} else {
			notic_type = 0;
			notic_id = msg.getFrom().getId();
		}
		String tickerText = getString(R.string.message_ticker_format,
				msg.getFrom().getName());

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.main_title_logo);
		builder.setTicker(tickerText);
		builder.setContentTitle(tickerText);// 标题
		if ("txt".equals(type)) {
			builder.setContentText(msg.getContent());// 具体内容
		} else if ("picture".equals(type)) {
			builder.setContentText("图片");
		} else if ("audio".equals(type)) {
			builder.setContentText("语音");
		} else if ("homework".equals(type)
				|| "notice".equals(type)) {
			// -99 marks a homework or notice notification as not tied to any conversation.
			notic_id = -99;
			notic_type = -99;
			builder.setContentText("作业提醒");
		}

		builder.setContentIntent(mPendingIntent);
		// setting
		String spName = getAccount().getUserId() + "_Notice";
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		Boolean b_setting_sound_switch = sp.getBoolean(
				"setting_sound_switch", true);
		Boolean b_setting_vibrations_switch = sp.getBoolean(
				"setting_vibrations_switch", true);
		if (b_setting_sound_switch && b_setting_vibrations_switch) {
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		} else if (b_setting_sound_switch) {
			builder.setDefaults(Notification.DEFAULT_SOUND
					| Notification.DEFAULT_LIGHTS);
		} else if (b_setting_vibrations_switch) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE
					| Notification.DEFAULT_LIGHTS);
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}

		long now_time = System.currentTimeMillis();
		// Throttle: a notification at 10000 ms sounds; one at 11500 gets only lights and leaves
		// lastReveMsgTime at 10000; one at 12500 sounds again.
		if ((now_time - lastReveMsgTime) > 2000) {
			lastReveMsgTime = now_time;
		} else {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		}

		Notification notification = builder.getNotification();
		// The same id is used every time, so each notification replaces the previous one.
		mNm.notify(R.string.app_name, notification);
	}

	private ConnectivityManager mCm;
	private NetworkInfo mNetworkInfo;
	private PendingIntent mPendingIntent;
	/**
	 * -1 for both fields means no conversation is open; setActiveBuddyId sets them.
	 */
	private long mActiveBuddyId = -1;
	private int mActiveType = -1;
	private long notic_id;
	private int notic_type;
	private FileHelper fileHelper;
	/**
	 * Static, so its value outlives a single service instance within the process.
	 */
	private static boolean ready = false;
	private NotificationManager mNm;

	private Account getAccount() {
		// May return null; doLogin, getIMtoken and saveNewMessage check for this.
		return mAccountManager.getAccountFromdb();
	}

	private String getIMtoken() {
		String imaccessToken = "";
		L.w(this, "getIMtoken");

		Account account = getAccount();
		if (account != null) {
			imaccessToken = account.getimAccessToken();
		}
		return imaccessToken;
	}

	/**
	 * Binder methods run on binder threads, not on the main looper.
	 */
	private IChatService.Stub mService = new IChatService.Stub() {

		@Override
		public void registerUploadListener(IUploadFileListener listener)
				throws RemoteException {

		}

		@Override
		public void logout() throws RemoteException {
			// Clears the flags, cancels notifications, drops queued socket events, stops the
			// watchdog and closes the socket before stopping the service.
			loginFlag = false;
			mNm.cancelAll();

			reOpen = false;
			L.d(this, "logout====222222222====");
			mSocketHandler.removeCallbacksAndMessages(null);
			mPoolExecutor.shutdown();
			closeWebSocket();
			 stopSelf();
		}

		@Override
		public void login(String token, String username, long userId)
				throws RemoteException {

			// The stored token is not used to connect; the session takes its token from the
			// account row in getIMtoken.
			m_token = token;
			L.w(this, "login");

			loginFlag = true;
			reOpen = true;
			// After logout shut the scheduler down, a new one is created so the watchdog runs
			// again.
			if (mPoolExecutor.isShutdown()) {
				mPoolExecutor = Executors.newSingleThreadScheduledExecutor();
				mPoolExecutor.scheduleAtFixedRate(mWorker, 1, HB_PERIOD,
						TimeUnit.SECONDS);
			}
			doLogin();
		}

		@Override
		public boolean ready() throws RemoteException {
			return ready;
		}

		@Override
		public void send(String message) throws RemoteException {

			L.d(this, "send->" + message);
			// When the socket is not OPEN, this message is not kept; the service starts a fresh
			// login instead.
			if (isWebScoketAvailable()) {
				try {
					mWSClient.send(message);
				} catch (WebsocketNotConnectedException e) {
					L.e(this, "WebSocket NotYetConnected");
				}
			} else {
				reOpen = false;
				closeWebSocket();
				doLogin();
			}
		}

		
		public void sendPicFile(long toId, final String filePath, int chattype,
				long rowId) throws RemoteException {
			L.d(this, "sendFile");
			Uri uri;
			final int tmpchattype = chattype;
			final long toid = toId;
			// A non-zero rowId re-sends an existing row, marking it 0; otherwise a new outbound
			// row is created.
			if (rowId != 0) {
				uri = Uri.parse(Ws.MessageTable.CONTENT_URI + "/" + rowId);
				updateMessageStatus(uri, 0);
			} else {
				uri = savePicMessage(toId,
						Uri.fromFile(new File(filePath)).toString(), chattype);
			}
			final Uri uri1 = uri;

			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					try {

						UploadAttachmentTask uploadAttachmentTask = new UploadAttachmentTask(
								RequestUtils.createUploadAttachmentParams(
										filePath, "picture"));
						Attachment uploadAttachmentRet = uploadAttachmentTask
								.syncExecute();
						if (uploadAttachmentRet != null) {
							try {
								L.d(this, "upload photo succed");
								// Captured before sending: the row becomes 1 if the socket was
								// open, -1 if not or if the upload fails.
								boolean sent = isWebScoketAvailable();
								// 发送图片消息
								if (tmpchattype == 0) {
									String m = SendAction.sendPicture(toid, uploadAttachmentRet.url);
									send(m);
								} else {
									String m = SendAction.sendPictureToGroup(
											toid, uploadAttachmentRet.url);
									send(m);
								}

								updateMessageStatus(uri1, sent ? 1 : -1);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							updateMessageStatus(uri1, -1);
						}
					} catch (Exception e) {
						updateMessageStatus(uri1, -1);
						e.printStackTrace();
					}
				}
			}).start();
		}

		
		public void setActiveBuddyId(long buddyId, int chattype)
				throws RemoteException {
			L.d(this, "setActiveBuddyId====notic_id:" + notic_id);
			L.d(this, "setActiveBuddyId====buddyId:" + buddyId);
			L.d(this, "setActiveBuddyId====notic_type:" + notic_type);
			L.d(this, "setActiveBuddyId====chattype:" + chattype);

			// Opening the conversation last notified cancels all notifications.
			if (notic_id == buddyId && notic_type == chattype) {
				mNm.cancelAll();
			}

			// The new pair is stored unless the current active id is -99, in which case both
			// fields are reset to -1.
			if (mActiveBuddyId == -99) {
			} else {
				mActiveBuddyId = buddyId;
				mActiveType = chattype;
				return;
			}
			mActiveBuddyId = -1;
			mActiveType = -1;
		}

		public void unregisterUploadListener(IUploadFileListener listener)
				throws RemoteException {
			// Closes the socket; the watchdog reconnects on its next tick if loginFlag is still
			// set.
			mShouldSendHB = false;
			if (mWSClient != null) {
				mWSClient.removeListener();
				mWSClient.close();
			}
		}

		
		public void sendVoiceFile(long toId, final String filePath, int chattype,
				int seconds, long rowId) throws RemoteException {
			L.d(this, "sendFile:" + filePath);
			Uri uri;
			final int tmpChattype = chattype;
			final long tmpToId = toId;
			final int tmpTime = seconds;

			if (rowId != 0) {
				uri = Uri.parse(Ws.MessageTable.CONTENT_URI + "/" + rowId);
				updateMessageStatus(uri, 0);
			} else {
				// The body "seconds,path" matches the format insertNewMessage splits for incoming
				// audio.
				uri = saveAudioMessage(toId, seconds + "," + filePath, chattype);
			}
			final Uri uri1 = uri;
			new Thread(new Runnable() {
				@Override
				public void run() {

					Looper.prepare();
					try {
						UploadAttachmentTask uploadAttachmentTask = new UploadAttachmentTask(
								RequestUtils.createUploadAttachmentParams(
										filePath, "audio"));
						Attachment uploadAttachmentRet = uploadAttachmentTask
								.syncExecute();
						if (uploadAttachmentRet != null) {
							try {

								L.d(this, "upload photo succed");
								boolean sent = isWebScoketAvailable();
								// 发送语音消息
								if (tmpChattype == 0) {
									// The sent content is "seconds,url" using the uploaded file's
									// URL.
									String m = SendAction.sendAudio(tmpToId,
											tmpTime + ","
													+ uploadAttachmentRet.url);
									send(m);
								} else {
									String m = SendAction.sendAudioToGroup(
											tmpToId,
											tmpTime + ","
													+ uploadAttachmentRet.url);
									send(m);
								}
								updateMessageStatus(uri1, sent ? 1 : -1);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							updateMessageStatus(uri1, -1);
						}
					} catch (Exception e) {
						updateMessageStatus(uri1, -1);
						e.printStackTrace();
					}
				}
			}).start();

		}
	};
	private final BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The stored network is refreshed before the loginFlag check, so a later comparison
			// starts from the current state even after logout.
			NetworkInfo old = mNetworkInfo;
			mNetworkInfo = mCm.getActiveNetworkInfo();
			if (!loginFlag) {
				return;
			}
			// Reconnects when going from no network to connected, from disconnected to connected,
			// or between two connected networks of different type, such as Wi-Fi to mobile.
			if (old == null) {
				// prev unavailable
				if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
					newChatSession();
				}
			} else if (mNetworkInfo != null) {
				if (!old.isConnected()) {
					if (mNetworkInfo.isConnected()) {
						newChatSession();
					}
				} else if (mNetworkInfo.isConnected() && mNetworkInfo.getType() != old.getType()) {
					// network type changed, reconnect
					newChatSession();
				}
			}
		}
	};

}
