/*
 * Holds one account's login name and password, user ids, nickname and type, current class, service
 * access tokens, login and sync times, avatar urls and class lists. fromCursor builds an instance
 * from one database row by column name and leaves the class arrays, studentId and selected for
 * callers to fill. The setters change only this object; ClassPopupWindow, for one, updates classId
 * and className together when the user switches class. toString prints each field as a label and
 * value, but shows *** in place of the password and tokens when they are set.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

public class Account extends BaseData{
	/**
	 * A fixed serialVersionUID keeps serialized accounts readable by later builds as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = -2245077908630633334L;
	private String accountName;
	private String accountPassword;
	/**
	 * userId and csUserId are separate ids read from the user_id and cs_user_id columns; toString
	 * labels them id and cs_id.
	 */
	private long userId;
	private long csUserId;
	private String userName;
	private String nickName;
	private int userType;
	
	/**
	 * className and classId describe one class and are changed together, as
	 * ClassPopupWindow.switchClass does, so the title and the id stay in step.
	 */
	private String className;
	private long classId;
	private String xxtAccessToken;
	private String sqAccessToken;
	private String csAccessToken;
	
	/**
	 * The four times are longs taken as stored in the last_login_date and last_sync_* columns; no
	 * unit conversion happens here.
	 */
	private long lastLoginTime;
	private long lastSyncTeacherClass;
	private long lastSyncHomeSmsContact;
	private long lastSyncJobSmsContact;
	
	/**
	 * Read from the im_token and im_id columns; each has two accessor pairs, see getimAccessToken.
	 */
	private String imAccessToken;
	private long imId;
	
	private String bigAvatarUrl;
	private String midAvatarUrl;
	private String smallAvatarUrl;
	
	private String personalCenterBg;
	
	/**
	 * fromCursor never sets these, so they stay null until setParentClass or setTeacherClass is
	 * called, and toString then leaves out their lists.
	 */
	private ParentClass[] parentClass;
	private TeacherClass[] teacherClass;
	
	private int remember;
	
	/**
	 * 家长帐号当前选中的孩子（学生）id，切换孩子时设置，不存入数据库。
	 */
	private long studentId;
	
	/**
	 * 切换帐号列表中的选中状态，仅界面使用。
	 */
	private boolean selected;
	
	/**
	 * Creates a new Account and copies the cursor's current row into it column by column through
	 * CursorHelper. This method does not move the cursor, so the caller positions it first.
	 * studentId and selected keep 0 and false, and both class arrays stay null.
	 */
	public static Account fromCursor(Cursor cursor) {
		CursorHelper helper = new CursorHelper(cursor);
		Account accountMeta = new Account();
		accountMeta.accountName = helper.getString("account_name");
		accountMeta.accountPassword = helper.getString("account_password");
		accountMeta.userId = helper.getLong("user_id");
		accountMeta.csUserId = helper.getLong("cs_user_id");
		accountMeta.userName = helper.getString("user_name");
		accountMeta.nickName=helper.getString("nickname");
		accountMeta.userType = helper.getInt("user_type");
		accountMeta.xxtAccessToken = helper.getString("xxt_access_token");
		accountMeta.sqAccessToken = helper.getString("sq_access_token");
		accountMeta.csAccessToken = helper.getString("cs_access_token");
		accountMeta.classId = helper.getLong("current_class_id");
		accountMeta.className = helper.getString("current_class_name");
		accountMeta.lastLoginTime = helper.getLong("last_login_date");
		accountMeta.lastSyncTeacherClass = helper
				.getLong("last_sync_teacher_class_date");
		accountMeta.lastSyncHomeSmsContact = helper
				.getLong("last_sync_home_sms_contact");
		accountMeta.lastSyncJobSmsContact = helper
				.getLong("last_sync_job_sms_contact");
		accountMeta.remember = helper.getInt("remember");
		
		accountMeta.imAccessToken = helper.getString("im_token");
		accountMeta.imId = helper.getLong("im_id");
		
		accountMeta.bigAvatarUrl = helper.getString("avatar_big_url");
		accountMeta.midAvatarUrl = helper.getString("avatar_mid_url");
		accountMeta.smallAvatarUrl = helper.getString("avatar_small_url");
		
		accountMeta.personalCenterBg=helper.getString("personal_center_bg");
		return accountMeta;
	}
	/**
	 * Builds one line of label and value pairs separated by spaces, then appends the parent and
	 * teacher class lists when they are not null.
	 */
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("accountName:").append(accountName).append(" ");
		// Sensitive values print as *** when set and as null when unset, so their contents never
		// appear; the xxt, sq, cs and im tokens below work the same way.
		stringBuilder.append("accountPassword:").append(accountPassword == null ? null : "***").append(" ");
		stringBuilder.append("id:").append(userId).append(" ");
		stringBuilder.append("cs_id:").append(csUserId).append(" ");
		stringBuilder.append("name:").append(userName).append(" ");
		stringBuilder.append("nickName:").append(nickName).append(" ");
		stringBuilder.append("type:").append(userType).append(" ");
		stringBuilder.append("className:").append(className).append(" ");
		stringBuilder.append("classId:").append(classId).append(" ");
		// These labels have no colon, so a set token appears as xxtAccessToken*** and an unset one
		// as xxtAccessTokennull.
		stringBuilder.append("xxtAccessToken").append(xxtAccessToken == null ? null : "***").append(" ");
		stringBuilder.append("sqAccessToken").append(sqAccessToken == null ? null : "***").append(" ");
		stringBuilder.append("csAccessToken").append(csAccessToken == null ? null : "***").append(" ");
		stringBuilder.append("lastLoginTime:").append(lastLoginTime).append(" ");
		
		stringBuilder.append("lastSyncTeacherClass:").append(lastSyncTeacherClass).append(" ");
		stringBuilder.append("lastSyncHomeSmsContact:").append(lastSyncHomeSmsContact).append(" ");
		stringBuilder.append("lastSyncJobSmsContact:").append(lastSyncJobSmsContact).append(" ");
		stringBuilder.append("remember").append(remember).append(" ");
		stringBuilder.append("imAccessToken").append(imAccessToken == null ? null : "***").append(" ");
		stringBuilder.append("imId").append(imId).append(" ");
		
		stringBuilder.append("avatarBigUrl").append(bigAvatarUrl).append(" ");
		stringBuilder.append("avatarMidUrl").append(midAvatarUrl).append(" ");
		stringBuilder.append("avatarSmallUrl").append(smallAvatarUrl).append(" ");
		
		stringBuilder.append("personalCenterBg").append(personalCenterBg).append(" ");
		
		// started puts a comma before every element but the first, so two parent classes print as
		// parentClass:[{first},{second}] and an empty array prints parentClass:[].
		boolean started = false;
		if(parentClass!=null)
		{
			stringBuilder.append("parentClass:");
			stringBuilder.append("[");
			for(ParentClass parent:parentClass)
			{
				if( started )
				{
					stringBuilder.append(",");
				}
				else
				{
					started = true;
				}
				stringBuilder.append("{").append(parent.toString()).append("}");
			}
			stringBuilder.append("]");
		}
		// Reset so that the teacher list starts without a leading comma.
		started = false;
		if(teacherClass!=null)
		{
			stringBuilder.append("teacherClass:");
			stringBuilder.append("[");
			for(TeacherClass teacher:teacherClass)
			{
				if( started )
				{
					stringBuilder.append(",");
				}
				else
				{
					started = true;
				}
				stringBuilder.append("{").append(teacher.toString()).append("}");
			}
			stringBuilder.append("]");
		}
		return stringBuilder.toString();
	}
	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}

	public String getAccountPassword() {
		return accountPassword;
	}
	public void setAccountPassword(String accountPassword) {
		this.accountPassword = accountPassword;
	}

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public long getClassId() {
		return classId;
	}
	/**
	 * Changes only this object; nothing in this class writes the new id back to the database.
	 */
	public void setClassId(long classId) {
		this.classId = classId;
	}
	public String getXxtAccessToken() {
		return xxtAccessToken;
	}
	public void setXxtAccessToken(String accessToken) {
		this.xxtAccessToken = accessToken;
	}
	public String getSqAccessToken() {
		return sqAccessToken;
	}
	public void setSqAccessToken(String sqAccessToken) {
		this.sqAccessToken = sqAccessToken;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public ParentClass[] getParentClass() {
		return parentClass;
	}
	public void setParentClass(ParentClass[] parentClass) {
		this.parentClass = parentClass;
	}
	public TeacherClass[] getTeacherClass() {
		return teacherClass;
	}
	public void setTeacherClass(TeacherClass[] teacherClass) {
		this.teacherClass = teacherClass;
	}
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public long getLastSyncTeacherClass() {
		return lastSyncTeacherClass;
	}
	public void setLastSyncTeacherClass(long lastSyncTeacherClass) {
		this.lastSyncTeacherClass = lastSyncTeacherClass;
	}
	
	public long getLastSyncHomeSmsContact() {
		return lastSyncHomeSmsContact;
	}
	public void setLastSyncHomeSmsContact(long lastSyncHomeSmsContact) {
		this.lastSyncHomeSmsContact = lastSyncHomeSmsContact;
	}
	
	public long getLastSyncJobSmsContact() {
		return lastSyncJobSmsContact;
	}
	public void setLastSyncJobSmsContact(long lastSyncJobSmsContact) {
		this.lastSyncJobSmsContact = lastSyncJobSmsContact;
	}
	/**
	 * The lower-case getimAccessToken and setimAccessToken use the same field as getImAccessToken
	 * and setImAccessToken, and getimId and setimId match getImId and setImId, so either spelling
	 * sees changes made through the other.
	 */
	public String getimAccessToken() {
		return imAccessToken;
	}
	public void setimAccessToken(String imAccessToken) {
		this.imAccessToken = imAccessToken;
	}
	public long getimId() {
		return imId;
	}
	public void setimId(long imId) {
		this.imId = imId;
	}
	public String getCsAccessToken() {
		return csAccessToken;
	}
	public void setCsAccessToken(String csAccessToken) {
		this.csAccessToken = csAccessToken;
	}
	public String getImAccessToken() {
		return imAccessToken;
	}
	public void setImAccessToken(String imAccessToken) {
		this.imAccessToken = imAccessToken;
	}
	public long getImId() {
		return imId;
	}
	public void setImId(long imId) {
		this.imId = imId;
	}
	public String getBigAvatarUrl() {
		return bigAvatarUrl;
	}
	public void setBigAvatarUrl(String bigAvatarUrl) {
		this.bigAvatarUrl = bigAvatarUrl;
	}
	public String getMidAvatarUrl() {
		return midAvatarUrl;
	}
	public void setMidAvatarUrl(String midAvatarUrl) {
		this.midAvatarUrl = midAvatarUrl;
	}
	public String getSmallAvatarUrl() {
		return smallAvatarUrl;
	}
	public void setSmallAvatarUrl(String smallAvatarUrl) {
		this.smallAvatarUrl = smallAvatarUrl;
	}
	public long getCsUserId() {
		return csUserId;
	}
	public void setCsUserId(long csUserId) {
		this.csUserId = csUserId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPersonalCenterBg() {
		return personalCenterBg;
	}
	public void setPersonalCenterBg(String personalCenterBg) {
		this.personalCenterBg = personalCenterBg;
	}
	/**
	 * Stays 0 on objects from fromCursor until setStudentId is called.
	 */
	public long getStudentId() {
		return studentId;
	}
	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
