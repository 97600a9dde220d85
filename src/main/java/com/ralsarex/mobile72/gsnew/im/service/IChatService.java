/*
 * Declares the chat service operations a bound client calls, and Stub, the Binder base the service
 * implementation extends. Stub attaches itself under DESCRIPTOR, so asInterface finds it through
 * queryLocalInterface and returns the same object. A binder that carries no local interface gives
 * null, since no proxy exists.
 */
package com.ralsarex.mobile72.gsnew.im.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ralsarex.mobile72.gsnew.im.IUploadFileListener;

/**
 * 聊天服务接口（AIDL 接口，手写）。服务与应用在同一进程，Stub 直接交给调用者，不经过跨进程编组。
 */
public interface IChatService extends IInterface {

	/**
	 * 登录聊天服务器
	 */
	void login(String token, String username, long userId) throws RemoteException;

	void logout() throws RemoteException;

	/**
	 * 已通过聊天服务器认证
	 */
	boolean ready() throws RemoteException;

	/**
	 * 发送一个 JSON 消息帧
	 */
	void send(String message) throws RemoteException;

	/**
	 * 上传并发送图片；rowId 不为 0 时重发该消息
	 */
	void sendPicFile(long toId, String filePath, int chatType, long rowId)
			throws RemoteException;

	/**
	 * 上传并发送语音；rowId 不为 0 时重发该消息
	 */
	void sendVoiceFile(long toId, String filePath, int chatType, int seconds,
			long rowId) throws RemoteException;

	/**
	 * 当前打开的会话，此会话的新消息不提醒
	 */
	void setActiveBuddyId(long buddyId, int chatType) throws RemoteException;

	void registerUploadListener(IUploadFileListener listener)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IChatService {

		/**
		 * asInterface only finds the Stub when it looks up this exact string.
		 */
		private static final String DESCRIPTOR = "com.ralsarex.mobile72.gsnew.im.service.IChatService";

		public Stub() {
			// After this, queryLocalInterface(DESCRIPTOR) on this binder returns this object.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * 把 onServiceConnected 得到的 IBinder 转成接口；本进程的服务返回 Stub 本身。
		 */
		public static IChatService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IChatService) {
				return (IChatService) iin;
			}
			// Callers must handle null, which they get for any binder that is not this Stub.
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
