/*
 * Represents one entry of a conversation list. It is either a fixed entry (notice or help center)
 * made from a type code, or a message thread loaded from a database cursor. Loading reads the
 * row's columns and picks the displayed time by message direction. It then resolves the contact
 * and, for group chats, the group through DataSource, and uses the resolved name as the keyword.
 * Group rows whose group cannot be found are flagged broken.
 */
package com.ralsarex.mobile72.gsnew.data.model;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.datasource.DataSource;
import com.ralsarex.mobile72.gsnew.utils.L;

public class ThreadItem {
	
	private int threadType = MESSAGE;
	
	/**
	 * Set by load when a group chat's group is not found, or through setBroken.
	 */
	private boolean broken = false;
	
	private long buddyId;			//群聊、单聊
	private int chattype;	//消息类型，群聊和单聊 
	private String msgBody;		//消息内容
	private int unreadcount;	//未读数
	private int msgType;		
	private ClazzWorkContact contact;
	private long userid;
	private long dateTime;
	private ClazzWorkContactGroup group;
	private String keyword;
	private boolean isInBound;
	
	public boolean isBroken() {
		return broken;
	}

	public void setBroken(boolean broken) {
		this.broken = broken;
	}

	public int getThreadType() {
		return threadType;
	}

	public void setThreadType(int threadType) {
		this.threadType = threadType;
	}
	
	public long getBuddyId() {
		return buddyId;
	}

	public void setBuddyId(long buddyId) {
		this.buddyId = buddyId;
	}

	public int getChattype() {
		return chattype;
	}

	public void setChattype(int chattype) {
		this.chattype = chattype;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public int getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(int unreadcount) {
		this.unreadcount = unreadcount;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public boolean isInBound() {
		return isInBound;
	}

	public void setInBound(boolean isInBound) {
		this.isInBound = isInBound;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * 单聊返回对方联系人，群聊返回发送者
	 */
	public ClazzWorkContact getContact() {
		return contact;
	}

	/**
	 * 群聊返回联系人组
	 */
	public ClazzWorkContactGroup getGroup() {
		return group;
	}


	public String getKeyword() {
		return keyword;
	}
	
	
	public static final int MESSAGE =0;  //代表消息类型
	public static final int NOTIFICATION =1;  //代表通告类型
	public static final int HELPCENTER =2;  //帮助中心

	/**
	 * NOTIFICATION and HELPCENTER get a preset keyword label, while MESSAGE and unknown codes
	 * leave keyword null.
	 */
	public ThreadItem(int threadType){
		this.threadType = threadType;
		switch(threadType){
		case MESSAGE:
			break;
		case NOTIFICATION:
			keyword ="通告";
			break;
		case HELPCENTER:
			keyword ="帮助中心";
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a message thread from the cursor's current row, so the cursor must already be on a
	 * row.
	 */
	public ThreadItem(Cursor cursor,DataSource dataSource,Account account) {
		load(cursor,dataSource,account);
	}

	private void load(Cursor cursor,DataSource dataSource,Account account) {
		this.threadType = MESSAGE;
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
		// query must select every column read here.
		this.buddyId = cursor.getLong(cursor.getColumnIndexOrThrow("buddy_id"));
		this.chattype = cursor.getInt(cursor.getColumnIndexOrThrow("chat_type"));		
		this.msgBody = cursor.getString(cursor.getColumnIndexOrThrow("msg_body"));
		this.unreadcount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_count"));
		this.msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));		
		this.userid = cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
		// Only the value 1 counts as inbound; any other value is treated as outgoing.
		this.isInBound = cursor.getInt(cursor.getColumnIndexOrThrow("msg_is_inbound")) == 1 ;
		long localDateTime = cursor.getLong(cursor.getColumnIndexOrThrow("msg_receive_time"));
		long serviceDateTime = cursor.getLong(cursor.getColumnIndexOrThrow("msg_sent_time"));
		
		// Example: an inbound row with receive time 1000 and sent time 900 gives 1000, and the
		// same row marked outgoing gives 900.
		this.dateTime = this.isInBound ? localDateTime : serviceDateTime;
		
		// Chat type 0 is a single chat looked up by buddyId. Any other value is a group chat,
		// where buddyId names the group and userid names the sender.
		if (this.chattype == 0) {
			this.contact = dataSource.getContactById(account.getAccountName(), buddyId);
			if (contact != null) {
				this.keyword = this.contact.getname();
			} else {
				L.e(ThreadItem.class , "这里是个空的Contact!!!!! accountName:" + account.getAccountName()
						+ " buddyId:" +buddyId);
			}
		} else {
			this.contact = dataSource.getContactById(account.getAccountName(), userid);
			// Type 4 messages keep group and keyword null and are not flagged broken.
			if(msgType == 4) {
				// 大通告消息不查找群组
			} else {
				this.group = dataSource.getContactGroupById(account.getAccountName(), buddyId);
				if (this.group != null) {
					this.keyword = this.group.group_name;
				} else {
					//找不到说明数据错误，应该不要显示
					this.broken = true;
				}
			}
		}

	}
}
