/*
 * Process-wide hub created before any screen: onCreate builds the DataSource, the AccountManager
 * over it and the TaskManager, registers ActivityList, and sets up the image loader and the
 * article API; screens reach all of them through getInstance. The chat service is bound lazily:
 * callWhenServiceConnected queues work until the ServiceConnection delivers the binder, and
 * stopChatService logs out and unbinds. logout and stopself share one teardown order: stop tasks,
 * the new-message alarm and chat, optionally clear the stored account and force an AccountManager
 * sync, then finish screens through exit. resolveUrl rewrites the fixed server hosts for web
 * pages, image downloads and requests.
 */
package com.ralsarex.mobile72.gsnew;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ralsarex.mobile72.gsnew.activity.LoginActivity;
import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.im.service.ChatService;
import com.ralsarex.mobile72.gsnew.im.service.IChatService;
import com.ralsarex.mobile72.gsnew.task.TaskManager;
import com.ralsarex.mobile72.gsnew.utils.ActivityList;
import com.ralsarex.mobile72.gsnew.utils.AppNewMsgAlarm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用：持有数据源、帐号管理、请求管理，绑定聊天服务，并记录打开的界面以便退出。
 */
public class SchoolApp extends Application {

	private static final String TAG = "SchoolApp";

	/**
	 * 服务器地址设置：设置后，代码中固定的服务器主机都换成该主机（端口和路径不变）
	 */
	private static final String SERVER_HOST_PROPERTY = "school.server.host";

	/**
	 * Matches a fixed host only when it comes right after "//" and is followed by a port, path,
	 * query, fragment or the end, so port and path survive the swap. A fixed host followed by
	 * ":8081/classSpace/…" becomes the new host plus the same ":8081/classSpace/…"; a fixed host
	 * that is only the start of a longer name, followed by ".", is left alone.
	 */
	private static final Pattern FIXED_HOSTS = Pattern
			.compile("(?<=//)(203\\.0\\.113\\.37|203\\.0\\.113\\.10|school-terminal\\.example|portal\\.example)(?=[:/?#]|$)");

	/**
	 * 协议加密（extend 字段和密码）：AES/ECB/PKCS5Padding，结果为 Base64
	 */
	private static final String ENCRYPT_TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final String ENCRYPT_KEY = "gsnewschoolkey16";

	/**
	 * 请求参数 origin：产品编号 + 版本号
	 */
	private static final String REQUEST_ORIGIN_PREFIX = "P06A01V";

	/**
	 * 社区接口签名密钥
	 */
	private static final String SQ_APP_SECRET = "gsnew_sq_app_secret";

	private static final String PREFERENCES_NAME = "xxt_gsnew";

	private static final String KEY_SHOW_WARNING = "show_warning";

	private static final String WORKSPACE_DOWNLOAD = "download";

	private static final String WORKSPACE_VOICE = "voice";

	/**
	 * Set at the start of onCreate; getInstance returns null before the Application is created.
	 */
	private static SchoolApp sInstance;

	/**
	 * 资讯（专题、文章）接口
	 */
	public static SchoolApiExt3 mXxtApisExt;

	private DataSource mDataSource;

	private AccountManager mAccountManager;

	private TaskManager mTaskManager;

	/**
	 * Built once in onCreate from REQUEST_ORIGIN_PREFIX and the package's versionName.
	 */
	private String mRequestParamOrigin;

	/**
	 * 当前选中的班级（老师班级列表中的位置）
	 */
	private int mCurrentItemIndex;

	private IChatService mChatService;

	/**
	 * True only after bindService succeeded; keeps bindChatService from binding twice and
	 * stopChatService from unbinding a connection that was never bound.
	 */
	private boolean mChatServiceBound;

	/**
	 * Work waiting for the binder; filled by callWhenServiceConnected and drained in
	 * onServiceConnected, which Android calls on the main thread.
	 */
	private final List<Runnable> mChatServiceCallbacks = new ArrayList<Runnable>();

	/**
	 * pushact 记下的界面，pullact 时关闭
	 */
	private final List<Activity> mPushedActivities = new ArrayList<Activity>();

	private final ServiceConnection mChatServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "chat service connected");
			mChatService = IChatService.Stub.asInterface(service);
			// If the binder cannot be wrapped, the queued callbacks stay in the list for the next
			// connection.
			if (mChatService == null) {
				return;
			}
			// Copying and clearing before running lets a callback queue new work without changing
			// the list being iterated; each queued callback runs once.
			List<Runnable> callbacks = new ArrayList<Runnable>(mChatServiceCallbacks);
			mChatServiceCallbacks.clear();
			for (Runnable callback : callbacks) {
				callback.run();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "chat service disconnected");
			// The binding itself stays in place (mChatServiceBound remains true), so later
			// callbacks are queued and run when Android reconnects the service.
			mChatService = null;
		}
	};

	public static SchoolApp getInstance() {
		return sInstance;
	}

	/**
	 * 服务器地址设置（系统属性 school.server.host）生效时，把地址中固定的服务器主机换成设置的主机
	 */
	public static String resolveUrl(String url) {
		// The property is read on each call, so a change applies to the next URL. A null URL, or
		// an unset or empty property, returns the input unchanged.
		String host = System.getProperty(SERVER_HOST_PROPERTY);
		if (url == null || host == null || host.length() == 0) {
			return url;
		}
		// quoteReplacement makes "$" and "\" in the host literal text instead of group references.
		return FIXED_HOSTS.matcher(url).replaceAll(Matcher.quoteReplacement(host));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so code run later in onCreate, and every screen afterwards,
		// can use getInstance.
		sInstance = this;

		mDataSource = new DataSource(this);
		mAccountManager = new AccountManager(mDataSource);
		mTaskManager = new TaskManager();

		// If the package lookup fails, the origin is just the prefix.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// never happens for the own package
		}
		mRequestParamOrigin = REQUEST_ORIGIN_PREFIX + versionName;

		// Registered here, before any screen starts, so ActivityList receives the lifecycle
		// callbacks of every activity; exit relies on it through finshAllActivity.
		registerActivityLifecycleCallbacks(new ActivityList());

		initImageLoader();

		// A failure is only logged; the app keeps starting and mXxtApisExt stays null.
		try {
			mXxtApisExt = new SchoolApiExt3(this, new SchoolApiExt3.Config());
		} catch (Exception e) {
			Log.e(TAG, "init school api failed", e);
		}
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// SchoolImageDownloader sends every image fetch through resolveUrl; images are cached in
		// memory and on disk by default.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new SchoolImageDownloader(this))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	public DataSource getDataSource() {
		return mDataSource;
	}

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	public TaskManager getTaskManager() {
		return mTaskManager;
	}

	/**
	 * Both token getters go through the cached account and return null when no account is signed
	 * in.
	 */
	public String getXxtAccessToken() {
		Account account = mAccountManager.getAccount();
		return account == null ? null : account.getXxtAccessToken();
	}

	public String getSQAccessToken() {
		Account account = mAccountManager.getAccount();
		return account == null ? null : account.getSqAccessToken();
	}

	public String getSQAppSerect() {
		return SQ_APP_SECRET;
	}

	public String getRequestParamOrigin() {
		return mRequestParamOrigin;
	}

	/**
	 * 协议加密：AES/ECB/PKCS5Padding，密钥为 ENCRYPT_KEY 的 UTF-8 字节，结果为标准 Base64（不换行）
	 */
	public String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance(ENCRYPT_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(ENCRYPT_KEY.getBytes("UTF-8"), "AES"));
			// The plaintext is encoded as UTF-8 before encryption; a null plain throws
			// NullPointerException.
			byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
			// NO_WRAP yields a single Base64 line with no line breaks.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Checked crypto and encoding errors become an unchecked IllegalStateException, so
			// callers need no try block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否经 cmwap 接入点联网；没有地方读取，不保存
	 */
	public void setIsCwap(boolean isCwap) {
	}

	public boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载文件的目录
	 */
	public File getWorkspaceDownload() {
		return getWorkspace(WORKSPACE_DOWNLOAD);
	}

	/**
	 * 语音文件的目录
	 */
	public File getWorkspaceVoice() {
		return getWorkspace(WORKSPACE_VOICE);
	}

	private File getWorkspace(String name) {
		File dir = null;
		// Prefers app-specific external storage; getExternalFilesDir can still return null, so the
		// internal files directory is the fallback.
		if (isSDCardAvailable()) {
			dir = getExternalFilesDir(name);
		}
		if (dir == null) {
			dir = new File(getFilesDir(), name);
		}
		// Missing directories are created on each call, so callers need not create them.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public int getCurrentItemIndex() {
		return mCurrentItemIndex;
	}

	public void setCurrentItemIndex(int index) {
		mCurrentItemIndex = index;
	}

	/**
	 * 当前帐号的老师班级列表，没有帐号时为 null
	 */
	public List<TeacherClass> getTeacherClasses() {
		Account account = mAccountManager.getAccount();
		if (account == null || account.getTeacherClass() == null) {
			return null;
		}
		// Copies the array into a new ArrayList, so callers may add or remove items without
		// changing the account's array. An account with no teacher classes also gives null.
		return new ArrayList<TeacherClass>(Arrays.asList(account.getTeacherClass()));
	}

	/**
	 * 启动时是否显示温馨提示
	 */
	public void setShowWarning(boolean show) {
		SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// commit writes synchronously before returning.
		sp.edit().putBoolean(KEY_SHOW_WARNING, show).commit();
	}

	/**
	 * 记下一个界面，pullact 时关闭
	 */
	public void pushact(Activity activity) {
		mPushedActivities.add(activity);
	}

	/**
	 * 关闭 pushact 记下的界面
	 */
	public void pullact() {
		// Copy and clear first, so the list ends up empty even if finishing one activity leads to
		// another pushact; screens that are already finishing are skipped.
		List<Activity> activities = new ArrayList<Activity>(mPushedActivities);
		mPushedActivities.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// Also clears the pushed list, so no finished activity stays referenced.
		mPushedActivities.clear();
		ActivityList.finshAllActivity();
	}

	/**
	 * 注销：停止请求、新消息轮询和聊天服务，清除默认帐号（下次启动不再自动登录），关闭所有界面并打开登录界面
	 */
	public void logout(Context context) {
		// Order matters: requests, the new-message alarm and chat stop while the account is still
		// present. sync(true) is needed because sync(false) would keep the cached account once the
		// database has none.
		mTaskManager.stopAll();
		AppNewMsgAlarm.stopAlarm(this);
		stopChatService();
		mDataSource.clearDefaultAccount();
		mAccountManager.sync(true);
		exit();

		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is required when context is not an Activity, and it lets LoginActivity start
		// while exit finishes every screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 退出程序
	 */
	public void stopself(Context context) {
		// Keeps the stored default account.
		stopself(context, false);
	}

	/**
	 * 退出程序：停止请求、新消息轮询和聊天服务并关闭所有界面
	 * 
	 * @param logout 同时注销帐号（下次启动需重新登录）
	 */
	public void stopself(Context context, boolean logout) {
		mTaskManager.stopAll();
		AppNewMsgAlarm.stopAlarm(this);
		stopChatService();
		// Without logout, the stored account and its cache stay, and unlike logout() no login
		// screen is opened.
		if (logout) {
			mDataSource.clearDefaultAccount();
			mAccountManager.sync(true);
		}
		exit();
	}

	/**
	 * 聊天服务已连接时随后在主线程执行（如同绑定回调，在调用者自己的代码之后），否则连接后执行
	 */
	public void callWhenServiceConnected(Runnable runnable) {
		// When connected, the runnable is posted to the main looper instead of run inline, so it
		// runs after the caller returns, just as a queued callback would. Otherwise it is queued
		// and a bind is started; bindChatService does nothing if already bound.
		if (mChatService != null) {
			new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
		} else {
			mChatServiceCallbacks.add(runnable);
			bindChatService();
		}
	}

	public IChatService getChatService() {
		return mChatService;
	}

	/**
	 * 聊天服务已登录（通过认证）
	 */
	public boolean chatServiceReady() {
		if (mChatService == null) {
			return false;
		}
		try {
			// A failed remote call counts as not ready.
			return mChatService.ready();
		} catch (RemoteException e) {
			return false;
		}
	}

	private void bindChatService() {
		// If bindService returns false, the flag stays false and the next call tries again.
		if (!mChatServiceBound) {
			mChatServiceBound = bindService(new Intent(this, ChatService.class),
					mChatServiceConnection, BIND_AUTO_CREATE);
		}
	}

	/**
	 * 聊天服务注销并解除绑定；下次 callWhenServiceConnected 时重新绑定一个新的服务
	 */
	private void stopChatService() {
		if (mChatService != null) {
			try {
				// Logout is sent while still bound; a failure is logged and teardown goes on.
				mChatService.logout();
			} catch (RemoteException e) {
				Log.e(TAG, "chat service logout failed", e);
			}
		}
		if (mChatServiceBound) {
			unbindService(mChatServiceConnection);
			mChatServiceBound = false;
		}
		// unbindService does not call onServiceDisconnected, so the binder is cleared here. Queued
		// callbacks stay and run after the next bind connects.
		mChatService = null;
	}

	/**
	 * 图片下载经过服务器地址设置
	 */
	private static class SchoolImageDownloader extends BaseImageDownloader {

		public SchoolImageDownloader(Context context) {
			super(context);
		}

		@Override
		public InputStream getStream(String imageUri, Object extra) throws IOException {
			// URIs without a fixed host, such as local file URIs, come back from resolveUrl
			// unchanged.
			return super.getStream(resolveUrl(imageUri), extra);
		}
	}
}
