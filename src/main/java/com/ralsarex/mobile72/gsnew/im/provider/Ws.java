/*
 * Keeps contacts, messages and conversation threads in one SQLite database and serves them through
 * content URIs, each table as a whole or as one row by "/<_id>". A message insert runs in a
 * transaction together with updateThreadForNewMessage, so the message and its thread row commit or
 * roll back together. A message update first collects the matching ids, then copies body and send
 * status into any thread whose last message is one of them. Insert, update and delete all call
 * notifyChange, which also signals the thread URI when messages change. Row URIs become "_id=?"
 * joined to the caller's selection, with the id as the first argument.
 */
package com.ralsarex.mobile72.gsnew.im.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天数据（联系人、消息、会话）的 ContentProvider，数据库 ws.db。
 * 会话表不直接写入：每插入一条消息，就更新（或新建）它所在的会话行，入站消息未读数加一。
 * 同一个联系人/群的聊天消息（类型 1-3）与推送消息（类型 4 作业、5 通知）各占一个会话行。
 */
public class Ws extends ContentProvider {

	public static final String AUTHORITY = "com.ralsarex.mobile72.gsnew.ws";

	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * 聊天联系人，contact_type：1 好友，2 同班同学
	 */
	public static final class ContactTable implements BaseColumns {
		public static final String TABLE_NAME = "contact";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

		public static final String ACCOUNT_NAME = "account_name";
		/**
		 * Column "id" is separate from the local _ID primary key that row URIs use.
		 */
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String TYPE = "type";
		public static final String STATUS = "status";
		public static final String GROUP_ID = "group_id";
		public static final String GROUP_NAME = "group_name";
		public static final String AVATAR_URL = "avatar_url";
		public static final String CONTACT_TYPE = "contact_type";
	}

	/**
	 * 聊天消息。chat_type：0 单聊（buddy_id 为对方用户），1 群聊（buddy_id 为群）；
	 * type：1 文字，2 语音，3 图片，4 作业，5 通知；outbound_status：-1 失败，0 发送中，1 已发送
	 */
	public static final class MessageTable implements BaseColumns {
		public static final String TABLE_NAME = "message";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

		public static final String ACCOUNT_NAME = "account_name";
		/**
		 * Together with CHAT_TYPE and ACCOUNT_NAME this names one conversation, the same three
		 * columns the message_conversation index covers.
		 */
		public static final String BUDDY_ID = "buddy_id";
		public static final String CHAT_TYPE = "chat_type";
		public static final String SENDER_ID = "sender_id";
		public static final String SENDER_NAME = "sender_name";
		public static final String BODY = "body";
		public static final String TYPE = "type";
		public static final String IS_INBOUND = "is_inbound";
		public static final String OUTBOUND_STATUS = "outbound_status";
		public static final String SENT_TIME = "sent_time";
		public static final String RECEIVED_TIME = "received_time";
	}

	/**
	 * 会话：每个会话的最后一条消息和未读数
	 */
	public static final class ThreadTable implements BaseColumns {
		public static final String TABLE_NAME = "thread";
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);

		public static final String ACCOUNT_NAME = "account_name";
		public static final String BUDDY_ID = "buddy_id";
		public static final String CHAT_TYPE = "chat_type";
		/**
		 * The _id of the thread's last message; updateThreadForChangedMessage finds the thread row
		 * by this value.
		 */
		public static final String MSG_ID = "msg_id";
		public static final String MSG_BODY = "msg_body";
		public static final String MSG_TYPE = "msg_type";
		public static final String MSG_IS_INBOUND = "msg_is_inbound";
		public static final String MSG_OUTBOUND_STATUS = "msg_outbound_status";
		public static final String MSG_SENT_TIME = "msg_sent_time";
		/**
		 * Filled from the message's received time, or from its sent time when the message has
		 * none.
		 */
		public static final String MSG_RECEIVE_TIME = "msg_receive_time";
		/**
		 * The provider itself only keeps or raises this value on message inserts; lowering it has
		 * to go through an update on the thread URI.
		 */
		public static final String UNREAD_COUNT = "unread_count";
		/**
		 * Copied from the message's sender_id, so it is the sender of the last message, not the
		 * buddy.
		 */
		public static final String USER_ID = "user_id";
	}

	private static final String DATABASE_NAME = "ws.db";
	/**
	 * Raising this makes onUpgrade drop all three tables, losing every stored contact, message and
	 * thread.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Odd codes address a whole table, even codes one row by _id.
	 */
	private static final int CONTACTS = 1;
	private static final int CONTACT_ID = 2;
	private static final int MESSAGES = 3;
	private static final int MESSAGE_ID = 4;
	private static final int THREADS = 5;
	private static final int THREAD_ID = 6;

	/**
	 * "#" matches digits only: "message/12" gives MESSAGE_ID, while "message/abc" or an unknown
	 * table gives NO_MATCH, which getTable then rejects.
	 */
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sMatcher.addURI(AUTHORITY, ContactTable.TABLE_NAME, CONTACTS);
		sMatcher.addURI(AUTHORITY, ContactTable.TABLE_NAME + "/#", CONTACT_ID);
		sMatcher.addURI(AUTHORITY, MessageTable.TABLE_NAME, MESSAGES);
		sMatcher.addURI(AUTHORITY, MessageTable.TABLE_NAME + "/#", MESSAGE_ID);
		sMatcher.addURI(AUTHORITY, ThreadTable.TABLE_NAME, THREADS);
		sMatcher.addURI(AUTHORITY, ThreadTable.TABLE_NAME + "/#", THREAD_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + ContactTable.TABLE_NAME + " ("
					+ ContactTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ContactTable.ACCOUNT_NAME + " TEXT NOT NULL,"
					+ ContactTable.ID + " INTEGER,"
					+ ContactTable.NAME + " TEXT,"
					+ ContactTable.TYPE + " INTEGER,"
					+ ContactTable.STATUS + " INTEGER,"
					+ ContactTable.GROUP_ID + " INTEGER,"
					+ ContactTable.GROUP_NAME + " TEXT,"
					+ ContactTable.AVATAR_URL + " TEXT,"
					+ ContactTable.CONTACT_TYPE + " INTEGER)");
			db.execSQL("CREATE TABLE " + MessageTable.TABLE_NAME + " ("
					+ MessageTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ MessageTable.ACCOUNT_NAME + " TEXT NOT NULL,"
					+ MessageTable.BUDDY_ID + " INTEGER,"
					+ MessageTable.CHAT_TYPE + " INTEGER,"
					+ MessageTable.SENDER_ID + " INTEGER,"
					+ MessageTable.SENDER_NAME + " TEXT,"
					+ MessageTable.BODY + " TEXT,"
					+ MessageTable.TYPE + " INTEGER,"
					+ MessageTable.IS_INBOUND + " INTEGER,"
					+ MessageTable.OUTBOUND_STATUS + " INTEGER,"
					+ MessageTable.SENT_TIME + " INTEGER,"
					+ MessageTable.RECEIVED_TIME + " INTEGER)");
			// Speeds reading one conversation's messages filtered by account, buddy and chat type.
			db.execSQL("CREATE INDEX message_conversation ON " + MessageTable.TABLE_NAME
					+ " (" + MessageTable.ACCOUNT_NAME + "," + MessageTable.BUDDY_ID + ","
					+ MessageTable.CHAT_TYPE + ")");
			// The table has no unique key; one row per account, buddy, chat type and kind holds
			// only through the look-up-then-insert in updateThreadForNewMessage.
			db.execSQL("CREATE TABLE " + ThreadTable.TABLE_NAME + " ("
					+ ThreadTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ ThreadTable.ACCOUNT_NAME + " TEXT NOT NULL,"
					+ ThreadTable.BUDDY_ID + " INTEGER,"
					+ ThreadTable.CHAT_TYPE + " INTEGER,"
					+ ThreadTable.MSG_ID + " INTEGER,"
					+ ThreadTable.MSG_BODY + " TEXT,"
					+ ThreadTable.MSG_TYPE + " INTEGER,"
					+ ThreadTable.MSG_IS_INBOUND + " INTEGER,"
					+ ThreadTable.MSG_OUTBOUND_STATUS + " INTEGER,"
					+ ThreadTable.MSG_SENT_TIME + " INTEGER,"
					+ ThreadTable.MSG_RECEIVE_TIME + " INTEGER,"
					+ ThreadTable.UNREAD_COUNT + " INTEGER NOT NULL DEFAULT 0,"
					+ ThreadTable.USER_ID + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards the data instead of migrating it.
			db.execSQL("DROP TABLE IF EXISTS " + ContactTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + MessageTable.TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + ThreadTable.TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens or creates the database only on the first getReadableDatabase or
		// getWritableDatabase call, not here.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sMatcher.match(uri)) {
		case CONTACTS:
			return "vnd.android.cursor.dir/vnd.gsnew.contact";
		case CONTACT_ID:
			return "vnd.android.cursor.item/vnd.gsnew.contact";
		case MESSAGES:
			return "vnd.android.cursor.dir/vnd.gsnew.message";
		case MESSAGE_ID:
			return "vnd.android.cursor.item/vnd.gsnew.message";
		case THREADS:
			return "vnd.android.cursor.dir/vnd.gsnew.thread";
		case THREAD_ID:
			return "vnd.android.cursor.item/vnd.gsnew.thread";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A URI that matches nothing reaches getTable with NO_MATCH, which throws
		// IllegalArgumentException.
		int match = sMatcher.match(uri);
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTable(match));
		Cursor c = qb.query(mOpenHelper.getReadableDatabase(), projection,
				whereWithId(match, selection), argsWithId(match, uri, selectionArgs),
				null, null, sortOrder);
		// The cursor is registered on the requested URI; the notifyChange calls after writes use
		// the table URIs.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sMatcher.match(uri);
		// Only whole-table URIs may be inserted into; "message/5" is rejected because the row id
		// comes from the database.
		if (match != CONTACTS && match != MESSAGES && match != THREADS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long id;
		Uri result;
		if (match == MESSAGES) {
			// insertOrThrow throws on a failed insert, for example a missing account_name that is
			// NOT NULL; endTransaction without setTransactionSuccessful then rolls back both the
			// message and any thread change.
			db.beginTransaction();
			try {
				id = db.insertOrThrow(MessageTable.TABLE_NAME, null, values);
				updateThreadForNewMessage(db, id, values);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			// The returned URI uses the new message _id, which can be passed back to update, query
			// or delete a single row.
			result = ContentUris.withAppendedId(MessageTable.CONTENT_URI, id);
		} else {
			String table = getTable(match);
			id = db.insertOrThrow(table, null, values);
			result = ContentUris.withAppendedId(Uri.withAppendedPath(AUTHORITY_URI, table), id);
		}
		// Reached only after a commit; an exception from the insert leaves without any
		// notification.
		notifyChange(match);
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int match = sMatcher.match(uri);
		String table = getTable(match);
		String where = whereWithId(match, selection);
		String[] whereArgs = argsWithId(match, uri, selectionArgs);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		// The ids are read before the update because the new values may change columns in the
		// where clause, so a query afterwards could miss the changed rows.
		if (match == MESSAGES || match == MESSAGE_ID) {
			db.beginTransaction();
			try {
				List<Long> ids = new ArrayList<Long>();
				Cursor c = db.query(table, new String[] { MessageTable._ID }, where,
						whereArgs, null, null, null);
				try {
					while (c.moveToNext()) {
						ids.add(c.getLong(0));
					}
				} finally {
					c.close();
				}
				count = db.update(table, values, where, whereArgs);
				for (Long id : ids) {
					// Each changed message is re-read inside the same transaction, so its thread
					// row sees the values just written.
					updateThreadForChangedMessage(db, id);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Contact and thread updates are written directly, with no effect on other tables.
			count = db.update(table, values, where, whereArgs);
		}
		notifyChange(match);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = sMatcher.match(uri);
		// Deleting messages does not touch thread rows, which keep the deleted message's body and
		// msg_id.
		int count = mOpenHelper.getWritableDatabase().delete(getTable(match),
				whereWithId(match, selection), argsWithId(match, uri, selectionArgs));
		notifyChange(match);
		return count;
	}

	private static String getTable(int match) {
		switch (match) {
		case CONTACTS:
		case CONTACT_ID:
			return ContactTable.TABLE_NAME;
		case MESSAGES:
		case MESSAGE_ID:
			return MessageTable.TABLE_NAME;
		case THREADS:
		case THREAD_ID:
			return ThreadTable.TABLE_NAME;
		default:
			throw new IllegalArgumentException("Unknown URI code " + match);
		}
	}

	private static boolean isItem(int match) {
		return match == CONTACT_ID || match == MESSAGE_ID || match == THREAD_ID;
	}

	/**
	 * For MESSAGE_ID with selection "is_inbound=1" this yields "_id=? AND (is_inbound=1)"; the
	 * parentheses keep an OR in the caller's selection inside the id filter.
	 */
	private static String whereWithId(int match, String selection) {
		if (!isItem(match)) {
			return selection;
		}
		if (TextUtils.isEmpty(selection)) {
			return BaseColumns._ID + "=?";
		}
		return BaseColumns._ID + "=? AND (" + selection + ")";
	}

	private static String[] argsWithId(int match, Uri uri, String[] selectionArgs) {
		if (!isItem(match)) {
			return selectionArgs;
		}
		// Example: URI message/12 with args ["1"] gives ["12","1"]; the id goes first because
		// "_id=?" is the first placeholder.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		// For a matched row URI the last segment is the digits "#" matched.
		args[0] = uri.getLastPathSegment();
		for (int i = 0; i < n; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	private void notifyChange(int match) {
		String table = getTable(match);
		getContext().getContentResolver().notifyChange(
				Uri.withAppendedPath(AUTHORITY_URI, table), null);
		// 消息的变化会改变会话
		if (MessageTable.TABLE_NAME.equals(table)) {
			// Message writes change thread rows too, so thread observers are told as well.
			getContext().getContentResolver().notifyChange(ThreadTable.CONTENT_URI, null);
		}
	}

	/**
	 * 作业(4)、通知(5)为推送消息，其余为聊天消息
	 */
	private static String kindSelection(int msgType) {
		// Selects on the thread's msg_type, so chat and push messages of the same buddy land in
		// different thread rows.
		if (msgType == 4 || msgType == 5) {
			return ThreadTable.MSG_TYPE + " IN (4,5)";
		}
		// Every other type value, including unknown ones, counts as a chat message.
		return ThreadTable.MSG_TYPE + " IN (1,2,3)";
	}

	/**
	 * 把新消息写入所在会话：已有会话则更新最后一条消息，否则新建；入站消息未读数加一。
	 */
	private static void updateThreadForNewMessage(SQLiteDatabase db, long msgId,
			ContentValues msg) {
		// Account, buddy and chat type are read as strings because they become selection
		// arguments; getAsString converts numbers.
		String accountName = msg.getAsString(MessageTable.ACCOUNT_NAME);
		String buddyId = msg.getAsString(MessageTable.BUDDY_ID);
		String chatType = msg.getAsString(MessageTable.CHAT_TYPE);
		Integer type = msg.getAsInteger(MessageTable.TYPE);
		Integer isInbound = msg.getAsInteger(MessageTable.IS_INBOUND);
		// Only a value of exactly 1 counts as inbound; null or any other value leaves the unread
		// count unchanged.
		boolean inbound = isInbound != null && isInbound == 1;
		Long sentTime = msg.getAsLong(MessageTable.SENT_TIME);
		Long receivedTime = msg.getAsLong(MessageTable.RECEIVED_TIME);

		ContentValues cv = new ContentValues();
		cv.put(ThreadTable.ACCOUNT_NAME, accountName);
		cv.put(ThreadTable.BUDDY_ID, msg.getAsLong(MessageTable.BUDDY_ID));
		cv.put(ThreadTable.CHAT_TYPE, msg.getAsInteger(MessageTable.CHAT_TYPE));
		cv.put(ThreadTable.MSG_ID, msgId);
		cv.put(ThreadTable.MSG_BODY, msg.getAsString(MessageTable.BODY));
		cv.put(ThreadTable.MSG_TYPE, type);
		cv.put(ThreadTable.MSG_IS_INBOUND, isInbound);
		cv.put(ThreadTable.MSG_OUTBOUND_STATUS, msg.getAsInteger(MessageTable.OUTBOUND_STATUS));
		cv.put(ThreadTable.MSG_SENT_TIME, sentTime);
		// 发出的消息没有接收时间，用发送时间排序
		cv.put(ThreadTable.MSG_RECEIVE_TIME, receivedTime != null ? receivedTime : sentTime);
		cv.put(ThreadTable.USER_ID, msg.getAsLong(MessageTable.SENDER_ID));

		Cursor c = db.query(ThreadTable.TABLE_NAME, new String[] { ThreadTable._ID,
				ThreadTable.UNREAD_COUNT }, ThreadTable.ACCOUNT_NAME + "=? AND "
				+ ThreadTable.BUDDY_ID + "=? AND " + ThreadTable.CHAT_TYPE + "=? AND "
				+ kindSelection(type == null ? 1 : type), new String[] { accountName,
				buddyId, chatType }, null, null, null);
		try {
			// An existing thread keeps its row and count: with 3 unread, an inbound message makes
			// 4 and an outbound one keeps 3.
			if (c.moveToFirst()) {
				cv.put(ThreadTable.UNREAD_COUNT, c.getInt(1) + (inbound ? 1 : 0));
				db.update(ThreadTable.TABLE_NAME, cv, ThreadTable._ID + "=?",
						new String[] { String.valueOf(c.getLong(0)) });
			} else {
				// A new thread starts at 1 unread for an inbound message and 0 for an outbound
				// one.
				cv.put(ThreadTable.UNREAD_COUNT, inbound ? 1 : 0);
				db.insertOrThrow(ThreadTable.TABLE_NAME, null, cv);
			}
		} finally {
			c.close();
		}
	}

	/**
	 * 消息被修改（如发送状态）后，若它是某会话的最后一条消息，同步到会话行。
	 */
	private static void updateThreadForChangedMessage(SQLiteDatabase db, long msgId) {
		// Reads the message as stored after the update, not the values passed to update.
		Cursor c = db.query(MessageTable.TABLE_NAME, new String[] { MessageTable.BODY,
				MessageTable.OUTBOUND_STATUS }, MessageTable._ID + "=?",
				new String[] { String.valueOf(msgId) }, null, null, null);
		try {
			if (c.moveToFirst()) {
				ContentValues cv = new ContentValues();
				cv.put(ThreadTable.MSG_BODY, c.getString(0));
				// Null is copied as null; getInt would turn it into 0, the "sending" status.
				if (c.isNull(1)) {
					cv.putNull(ThreadTable.MSG_OUTBOUND_STATUS);
				} else {
					cv.put(ThreadTable.MSG_OUTBOUND_STATUS, c.getInt(1));
				}
				// Matches on msg_id, so only a thread whose last message is this one changes;
				// otherwise zero rows are updated.
				db.update(ThreadTable.TABLE_NAME, cv, ThreadTable.MSG_ID + "=?",
						new String[] { String.valueOf(msgId) });
			}
		} finally {
			c.close();
		}
	}
}
