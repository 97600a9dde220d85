/*
 * Holds the default account from the DataSource in memory: getAccount loads it on first use,
 * getAccountFromdb reads past the cache, and sync rereads it. getAccount and sync lock the same
 * instance, so a lazy load and a sync never interleave.
 */
package com.ralsarex.mobile72.gsnew;

import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;

/**
 * 当前帐号：数据库中的默认帐号，缓存在内存中；数据库中的帐号改动后调用 sync 重新读取。
 */
public class AccountManager {

	private final DataSource mDataSource;

	private Account mAccount;

	public AccountManager(DataSource dataSource) {
		mDataSource = dataSource;
	}

	/**
	 * 缓存的当前帐号，尚未读取时先从数据库读取；没有登录的帐号时为 null
	 */
	public synchronized Account getAccount() {
		// While no account is stored, every call goes back to the database.
		if (mAccount == null) {
			sync(false);
		}
		return mAccount;
	}

	/**
	 * 直接从数据库读取当前帐号，不经过缓存
	 */
	public Account getAccountFromdb() {
		return mDataSource.getDefaultAccount();
	}

	/**
	 * 从数据库重新读取当前帐号
	 * 
	 * @param force 强制同步：数据库中没有默认帐号时也清除缓存的帐号；否则保留缓存的帐号
	 */
	public synchronized void sync(boolean force) {
		Account account = mDataSource.getDefaultAccount();
		// Example: after the stored account is cleared, sync(false) keeps the old cached account,
		// while sync(true) sets the cache to null.
		if (force || account != null) {
			mAccount = account;
		}
	}
}
