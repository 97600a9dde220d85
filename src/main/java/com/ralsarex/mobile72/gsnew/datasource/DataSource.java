/*
 * Facade over a SchoolDB: every public method forwards to the database handle obtained through
 * getDb, sometimes filling in a fixed argument such as an SMS box code or a boolean flag, or
 * choosing between two SchoolDB queries. The constructor builds that handle at once, so any method
 * can be called right after construction. Besides the context and the handle no state is kept
 * here, so results, side effects and behaviour on null, empty or failing input are those of the
 * matching SchoolDB method.
 */
package com.ralsarex.mobile72.gsnew.datasource;

import android.content.ContentValues;
import android.content.Context;

import com.ralsarex.mobile72.gsnew.data.Account;
import com.ralsarex.mobile72.gsnew.data.Album;
import com.ralsarex.mobile72.gsnew.data.Discuss;
import com.ralsarex.mobile72.gsnew.data.Dynamic;
import com.ralsarex.mobile72.gsnew.data.DynamicComment;
import com.ralsarex.mobile72.gsnew.data.LinkmanGroupList;
import com.ralsarex.mobile72.gsnew.data.LinkmanMemberList;
import com.ralsarex.mobile72.gsnew.data.LocalSmsMeta;
import com.ralsarex.mobile72.gsnew.data.Notice;
import com.ralsarex.mobile72.gsnew.data.P2pDialGroup;
import com.ralsarex.mobile72.gsnew.data.ParentClass;
import com.ralsarex.mobile72.gsnew.data.ResourceConditionClass;
import com.ralsarex.mobile72.gsnew.data.SchoolNews;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.data.SmsContact;
import com.ralsarex.mobile72.gsnew.data.SmsContactGroup;
import com.ralsarex.mobile72.gsnew.data.SpecialAppInfo;
import com.ralsarex.mobile72.gsnew.data.TeacherClass;
import com.ralsarex.mobile72.gsnew.data.TeacherFamiliarityNumber;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContact;
import com.ralsarex.mobile72.gsnew.data.clazzwork.ClazzWorkContactGroup;
import com.ralsarex.mobile72.gsnew.datasource.database.DataSchema.SmsTable;
import com.ralsarex.mobile72.gsnew.datasource.database.SchoolDB;

import java.util.List;

public class DataSource {
	/**
	 * Context passed to the constructor; its only use here is building the SchoolDB.
	 */
	private Context mAppContext;
	/**
	 * Assigned once in getDb and never reset, so after the constructor returns it is non-null for
	 * the life of this object.
	 */
	private SchoolDB mSchoolDb;

	public DataSource(Context context) {
		mAppContext = context;
		// Creates the handle up front, so every later getDb call just returns the cached instance.
		getDb();
	}

	/**
	 * Synchronized so two threads reaching the null check together cannot each build a SchoolDB;
	 * the lock covers only this check, not the database calls made on the returned handle.
	 */
	private synchronized SchoolDB getDb() {
		if (mSchoolDb == null) {
			mSchoolDb = new SchoolDB(mAppContext);
		}
		return mSchoolDb;
	}

	public long addAccount(ContentValues values) {
		// Routes to replaceAccount rather than an insert, so values for an account that already
		// exists go down the replace path; the returned long comes straight from SchoolDB.
		return getDb().replaceAccount(values);
	}

	public void updateAccountSheQuAccessToken(String accountName, String accessToken) {
		getDb().updateSheQuAccessToken(accountName, accessToken);
	}

	public Account getDefaultAccount() {
		return getDb().getDefaultAccount();
	}

	public boolean insertTeacherClass(String accountName, List<TeacherClass> datas) {
		return getDb().insertTeacherClass(accountName, datas);
	}

	public void insertParentClass(String accountName, List<ParentClass> datas) {
		getDb().insertParentClass(accountName, datas);
	}

	public Account[] getAccounts() {
		return getDb().getAccounts();
	}

	public void insertSpec(SpecialAppInfo info) {
		getDb().insertSpec(info);
	}

	public void delSpec(String spid) {
		getDb().delSpec(spid);
	}

	public List<SpecialAppInfo> getSpecnow() {
		return getDb().getNowSpec();

	}

	public int setDefaultAccount(String accountName, boolean isDEF) {
		return getDb().setDefaultAccount(accountName, isDEF);
	}

	public int clearDefaultAccount() {
		return getDb().clearDefaultAccount();
	}

	public int deleteAccount(String accountName) {
		return getDb().deleteAccount(accountName);
	}

	public int updateAccountSyncTeacherClassTime(String accountName, long time) {
		return getDb().updateAccountSyncTeacherClassTime(accountName, time);
	}

	public int updateAccountAColumn(String accountName, String col, String val) {
		// Generic account update: col and val reach updateAccountSyncTime unchanged, so any column
		// name that method accepts can be written here as text, not only sync-time columns.
		return getDb().updateAccountSyncTime(accountName, col, val);
	}

	public int updateAccountSyncHSContactTime(String accountName, long time) {
		return getDb().updateAccountSyncHSContactTime(accountName, time);
	}

	public int updateAccountSyncJSContactTime(String accountName, long time) {
		return getDb().updateAccountSyncJSContactTime(accountName, time);
	}

	public boolean insertHomeSmsContact(String accountName, List<SmsContactGroup> groups) {
		return getDb().insertHomeSmsContact(accountName, groups);
	}

	public List<SmsContactGroup> getHomeSmsContactGroups(String accountName, boolean grouponly, boolean withtel, int smsType) {
		// With withtel true the WithTel query runs and smsType is not passed on; otherwise the
		// plain query receives grouponly and smsType.
		return withtel ? getDb().getHomeSmsContactGroupsWithTel(accountName, grouponly)
				: getDb().getHomeSmsContactGroups(accountName, grouponly, smsType);
	}

	public List<SmsContact> getHomeSmsContacts(String accountName, boolean withtel, int smsType) {
		return withtel ? getDb().getHomeSmsContacts(accountName, smsType)
				: getDb().getHomeSmsContacts(accountName, smsType);
	}

	public List<SmsContact> getJobSmsContacts(String accountName, boolean withtel, int smsType) {
		return withtel ? getDb().getJobSmsContacts(accountName, smsType)
				: getDb().getJobSmsContacts(accountName, smsType);
	}

	public boolean insertJobSmsContact(String accountName, List<SmsContactGroup> groups) {
		return getDb().insertJobSmsContact(accountName, groups);
	}

	public boolean insertLinkman(String accountName, List<LinkmanMemberList> teachers, List<LinkmanMemberList> parents,
			List<LinkmanGroupList> defaultGroups, List<LinkmanGroupList> createGroups) {
		return getDb().insertLinkman(accountName, teachers, parents, defaultGroups, createGroups);
	}

	public List<SmsContactGroup> getJobSmsContactGroups(String accountName, boolean grouponly, boolean withtel, int smsType) {
		// Same split as the home-group reader: smsType reaches SchoolDB only when withtel is
		// false.
		return withtel ? getDb().getJobSmsContactGroupsWithTel(accountName, grouponly)
				: getDb().getJobSmsContactGroups(accountName, grouponly, smsType);
	}

	public List<SmsContactGroup> getHomeSmsContactGroups(String accountName, boolean grouponly, boolean withtel) {
		// Overload without smsType: withtel picks the WithTel query, otherwise the two-argument
		// plain group query runs.
		return withtel ? getDb().getHomeSmsContactGroupsWithTel(accountName, grouponly)
				: getDb().getHomeSmsContactGroups(accountName, grouponly);
	}

	public List<SmsContactGroup> getJobSmsContactGroups(String accountName, boolean grouponly, boolean withtel) {
		// Job-side twin of the overload above, with the same withtel split and no smsType.
		return withtel ? getDb().getJobSmsContactGroupsWithTel(accountName, grouponly)
				: getDb().getJobSmsContactGroups(accountName, grouponly);
	}

	public boolean insertSms(String accountName, int boxType, int smsType, String month, List<Sms> smses, boolean append) {
		// All arguments pass through unchanged, including append, so whether rows already stored
		// for this box, type and month survive is decided inside SchoolDB.
		return getDb().insertSms(accountName, boxType, smsType, month, smses, append);
	}

	public List<LocalSmsMeta> getHomeInboxSms(String accountName, String pid, int smsType) {
		// Fixes the box code to SmsTable.TYPE_HS_INBOX; pid and smsType pass straight through.
		return getDb().getSms(accountName, SmsTable.TYPE_HS_INBOX, pid, smsType);
	}

	public List<LocalSmsMeta> getHomeOutboxSms(String accountName, String pid, int smsType) {
		// Same as the inbox reader but with box code SmsTable.TYPE_HS_OUTBOX.
		return getDb().getSms(accountName, SmsTable.TYPE_HS_OUTBOX, pid, smsType);
	}

	public List<LocalSmsMeta> getPAInboxSms(String accountName, String pid, int smsType) {
		// Same shape again, with box code SmsTable.TYPE_PA_INBOX.
		return getDb().getSms(accountName, SmsTable.TYPE_PA_INBOX, pid, smsType);
	}

	/**
	 * This is the general form of the three box readers above, and boxType is the same box code
	 * they pass.
	 */
	public List<LocalSmsMeta> getSms(String accountName, int boxType, String month, int smsType) {
		return getDb().getSms(accountName, boxType, month, smsType);
	}

	public boolean insertDiscusses(String accountName, long classId, List<Discuss> discusses, boolean append) {
		return getDb().insertDiscusses(accountName, classId, discusses, append);
	}

	public List<Discuss> getDiscusses(String accountName, long classId) {
		return getDb().getDiscusses(accountName, classId);
	}

	public boolean insertAlbums(String accountName, long classId, List<Album> albumes, boolean append) {
		// Forwards to the SchoolDB methods spelled insertAlbumes and getAlbumes, so searching
		// SchoolDB for insertAlbums will not find the target.
		return getDb().insertAlbumes(accountName, classId, albumes, append);
	}

	public List<Album> getAlbums(String accountName, long classId) {
		return getDb().getAlbumes(accountName, classId);
	}

	public boolean insertSchoolNews(String accountName, List<SchoolNews> mSchoolnews, boolean append) {
		return getDb().insertSchoolNews(accountName, mSchoolnews, append);
	}

	public List<SchoolNews> getSchoolNews(String accountName) {
		return getDb().getSchoolNews(accountName);
	}

	public boolean insertTeacherFamiliarityNumbers(String accountName, List<TeacherFamiliarityNumber> data) {
		return getDb().insertTeacherFamiliarityNumbers(accountName, data);
	}

	public List<TeacherFamiliarityNumber> getTeacherFamiliarityNumbers(String accountName) {
		return getDb().getTeacherFamiliarityNumbers(accountName);
	}

	public int deleteTeacherFamiliarityNumbers(String accountName, TeacherFamiliarityNumber fmlnum) {
		return getDb().deleteTeacherFamiliarityNumber(accountName, fmlnum);
	}

	public boolean insertP2pDialGroups(String accountName, List<P2pDialGroup> data) {
		// The SchoolDB method called here is the singular insertP2pDialGroup.
		return getDb().insertP2pDialGroup(accountName, data);
	}

	public boolean insertP2pDialUser(String accountName, List<P2pDialGroup> data) {
		return getDb().insertP2pDialUser(accountName, data);
	}

	public List<P2pDialGroup> getP2pDialGroups(String accountName) {
		// Always passes false as the second SchoolDB argument; callers of this method cannot
		// choose that flag.
		return getDb().getP2pDialGroups(accountName, false);
	}

	public boolean insertContact(String accountName, List<ClazzWorkContactGroup> groups) {
		return getDb().insertContacts(accountName, groups);
	}

	public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup) {
		return getDb().getContactGroups(accountName, onlyGroup);
	}

	public List<ClazzWorkContact> getContacts(String accountName, boolean withtel) {
		return getDb().getContacts(accountName);
	}
	
	public List<ClazzWorkContactGroup> getContactGroups(String accountName, boolean onlyGroup, long groupId) {
		return getDb().getContactGroups(accountName, onlyGroup, groupId);
	}
	public ClazzWorkContact getContactById(String accountName, long id){
		return getDb().getContactById(accountName, id);
	}
	public ClazzWorkContactGroup getContactGroupById(String accountName, long id){
		// Always passes true as the third SchoolDB argument, which this method does not let
		// callers change.
		return getDb().getContactGroupById(accountName, id, true);
	}
	public boolean insertSMSNotice(String smsID) {
		return getDb().insertSMSNotice(smsID);
	}

	public long replaceSMSNotice(ContentValues values) {
		return getDb().replaceSMSNotice(values);
	}
	
	public Boolean isSMSNoticeStored(String smsID) {
		return getDb().isSMSNoticeStored(smsID);
	}
	
	public void deleteDataByAccountName(String accountName) {
		// Makes eight separate delete calls in this order for the account name. It does not call
		// deleteAccount, and none of the calls here targets familiarity numbers, P2P dial groups,
		// class-work contacts, notices or dynamics.
		getDb().deleteAlbum(accountName);
		getDb().deleteDiscuss(accountName);
		getDb().deleteParentClass(accountName);
		getDb().deleteSms(accountName);
		getDb().deleteSmsContact(accountName);
		getDb().deleteSmsContactGroup(accountName);
		getDb().deleteTeacherClass(accountName);
		getDb().deleteSchoolNews(accountName);
	}

	/**
	 * The notice and dynamic methods from here on are keyed by numeric user, account or remote ids
	 * rather than by account name.
	 */
	public Notice getLastUnreadNoticeByUserId(long userId) {
		return getDb().getLastUnreadNoticeByUserId(userId);
	}
	
	public boolean insertResourceCondition(String accountName,String selectVersion,String selectGrade){
		return getDb().insertResourceCondition(accountName, selectVersion,selectGrade);
	}
	
	public ResourceConditionClass getResourceConditionClass(String accountName){
		return getDb().getResourceConditionClass(accountName);
	}

	public List<Notice> getNotices() {
		// Neither getNotices nor getLastNotice takes an account or user argument, so any filtering
		// happens inside SchoolDB.
		return getDb().getNotices();
	}

	public Notice getLastNotice() {
		return getDb().getLastNotice();
	}
	
	public void updateNoticeReadStatus(long remote_id , long user_id){
		getDb().updateNoticeReadStatus(remote_id, user_id);
	}
	
	public boolean insertNotices(List<Notice> notices){
		return getDb().insertNotices(notices);
	}
	
	/**
	 * The overload without append forwards to the two-argument SchoolDB form; the int result is
	 * whatever SchoolDB returns.
	 */
	public int insertDynamics(List<Dynamic> dynamics, long accountId){
		return getDb().insertDynamics(dynamics,accountId);
	}
	
	public long getMaxLocalDynamicId(long accountId){
		return getDb().getMaxLocalDynamicId(accountId);
	}
	
	/**
	 * Passes append through to a different SchoolDB overload from the one above, so the two entry
	 * points can behave differently.
	 */
	public int insertDynamics(List<Dynamic> dynamics, long accountId, boolean append){
		return getDb().insertDynamics(dynamics,accountId, append);
	}
	
	public List<Dynamic> getDynamicsByUserId(long userId){
		return getDb().getDynamicsByUserId(userId);
	}
	
	public int insertDynamicComments(List<DynamicComment> comments, long accountId){
		return getDb().insertDynamicComments(comments,accountId);
	}
	
	/**
	 * Comment counterpart of the append overload for dynamics; append passes straight through.
	 */
	public int insertDynamicComments(List<DynamicComment> comments, long accountId, boolean append){
		return getDb().insertDynamicComments(comments,accountId, append);
	}
	
	public List<DynamicComment> getDynamicCommentsByDynamicId(long dynamicId){
		return getDb().getDynamicCommentsByDynamicId(dynamicId);
	}
	
	public void updateCSAvatar(String accountName,String avatarBig,String avatarMid ,String avatarSmall){
		// The three avatar values go through in big, mid, small order, so swapping arguments here
		// would store each value under the wrong size.
		getDb().updateCSAvatar(accountName, avatarBig, avatarMid , avatarSmall);
	}
	
	public void updateDynamicStatus(long remoteId){
		// Keyed only by remote id; no account or user id is passed, unlike the unread count below.
		getDb().updateDynamicStatus(remoteId);
	}

	public int getUnreadDynamicCount(long userId) {
		return getDb().getUnreadDynamicCount(userId);
	}
}
