/*
 * Builds the parameter sets for the app's network requests as Android Bundles whose values are all
 * strings, with one static factory per request and a fluent builder for sending a message. Each
 * factory allocates a new Bundle and fills it from its arguments. Numbers are converted with
 * String.valueOf, and fixed values such as page sizes, an "a01" origin tag or query types are
 * added. Apart from the builder's fields, no state is kept between calls. A few factories change
 * their input first: they pass a password through Utilities.md5 or SchoolApp's encrypt, remap a
 * user type, or leave a key out for a sentinel value.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;
import android.util.Log;

import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.data.Sms;
import com.ralsarex.mobile72.gsnew.utils.Utilities;

public class RequestUtils {

	/**
	 * Collects an outgoing message through chained setters, each returning this, and turns the
	 * fields into a Bundle in build(). Fields that are never set keep their Java defaults, so
	 * numeric ones are sent as "0". Unset strings are stored as null, except the two id lists,
	 * which become an empty string. The same builder can be changed and built again, and each
	 * build() returns a new Bundle.
	 */
	public static class SendSmsBuilder {
		/**
		 * Sent under the "issign" key as a decimal string, and stays 0 when setSign is never
		 * called.
		 */
		private int sign;
		private int smsType, sendMode;
		/**
		 * Both lists are passed through as the caller formats them. build() replaces null with an
		 * empty string instead of storing null.
		 */
		private String receiverIds, receivedClassIds;
		/**
		 * Both values are written with String.valueOf, so an unset reply id goes out as "msgid"
		 * with the value "0".
		 */
		private long senderId, replyedSmsId;
		private String content;
		/**
		 * content and sendTime are copied unchanged, so a null value here stays null in the
		 * Bundle.
		 */
		private String sendTime;

		public SendSmsBuilder setSign(int sign) {
			this.sign = sign;
			return this;
		}

		public SendSmsBuilder setSmsType(int smsType) {
			this.smsType = smsType;
			return this;
		}

		public SendSmsBuilder setSenderId(long senderId) {
			this.senderId = senderId;
			return this;
		}

		public SendSmsBuilder setSendMode(int sendMode) {
			this.sendMode = sendMode;
			return this;
		}

		public SendSmsBuilder setReceiverIds(String receiverIds) {
			this.receiverIds = receiverIds;
			return this;
		}

		public SendSmsBuilder setReceivedClassIds(String receivedClassIds) {
			this.receivedClassIds = receivedClassIds;
			return this;
		}

		public SendSmsBuilder setReplyedSmsId(long replyedSmsId) {
			this.replyedSmsId = replyedSmsId;
			return this;
		}

		public SendSmsBuilder setSendTime(String sendTime) {
			this.sendTime = sendTime;
			return this;
		}

		public SendSmsBuilder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * Maps each field to its server key: smsType to "msgtype", senderId to "sendid", sendMode
		 * to "sendmode", replyedSmsId to "msgid" and sign to "issign". For example,
		 * setSmsType(3).setSenderId(42L) with nothing else set gives msgtype "3", sendid "42",
		 * sendmode "0", msgid "0", issign "0", and recivid and recivclassid both "".
		 */
		public Bundle build() {
			Bundle params = new Bundle();
			params.putString("msgtype", String.valueOf(smsType));
			params.putString("sendid", String.valueOf(senderId));
			params.putString("sendmode", String.valueOf(sendMode));

			// Null id lists become "" so these keys always hold a string. In contrast, sendTime
			// and content below are stored even when they are null.
			params.putString("recivclassid", receivedClassIds == null ? "" : receivedClassIds);
			params.putString("recivid", receiverIds == null ? "" : receiverIds);
			params.putString("msgid", String.valueOf(replyedSmsId));
			params.putString("sendtime", sendTime);
			params.putString("messagecontent", content);
			params.putString("issign", String.valueOf(sign));
			return params;
		}
	}

	/**
	 * minId goes under "msgid" and the class under "clazz_id". The overload that takes a type
	 * sends the id under "id" instead and adds "type".
	 */
	public static Bundle createGetDiscussListParams(long classId, long minId,
			int pageSize) {
		Bundle params = new Bundle();
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("clazz_id", String.valueOf(classId));
		return params;
	}

	/**
	 * The pageSize argument is sent under the "page" key, next to the user id as "uid".
	 */
	public static Bundle createGetAlbumsParams(long userId, int pageSize) {
		Bundle params = new Bundle();
		params.putString("page", String.valueOf(pageSize));
		params.putString("uid", String.valueOf(userId));
		return params;
	}
	/**
	 * Here pageSize fills "page" and "pids" is always the empty string. The four-argument overload
	 * sends its page number under "page" and adds a separate "pageSize" key.
	 */
	public static Bundle createGetAlbumImagesParams(long userid,long aid,
			int pageSize) {
		Bundle params = new Bundle();
		params.putString("aid", String.valueOf(aid));
		params.putString("page", String.valueOf(pageSize));
		params.putString("uid", String.valueOf(userid));
		params.putString("pids", "");
		return params;
	}
	/**
	 * Keys are "photo_id", "uid", and "page", which carries pageSize. The five-argument overload
	 * sends the album as "aid", paging as "msgid" and adds "type", with no user id.
	 */
	public static Bundle createGetImageCommentsParams(long id,long uid,
			int pageSize) {
		Bundle params = new Bundle();
		params.putString("uid", String.valueOf(uid));
		params.putString("photo_id", String.valueOf(id));
		params.putString("page", String.valueOf(pageSize));
		return params;
	}
	
	/**
	 * The commenter goes as "uid". The five-argument overload sends "username", "userid", "type"
	 * and the "a01" origin tag instead.
	 */
	public static Bundle createAddImageCommentParams(long imageId,String content,long uid) {
		Bundle params = new Bundle();
		params.putString("photo_id", String.valueOf(imageId));
		params.putString("content", content);
		params.putString("uid", String.valueOf(uid));
		return params;
	}
	/**
	 * Sends the single key "discuss_id". The overload that takes a type adds it under "type".
	 */
	public static Bundle createGetDiscussDetailParams(long id) {
		Bundle params = new Bundle();
		params.putString("discuss_id", String.valueOf(id));
		return params;
	}

	/**
	 * The discussion goes under "id" and minId under "msgid". The overload that takes a type adds
	 * "type".
	 */
	public static Bundle createGetDiscussComments(long id, long minId,
			int pageSize) {
		Bundle params = new Bundle();
		params.putString("id", String.valueOf(id));
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		return params;
	}

	/**
	 * The discussion id goes under "id". The seven-argument overload below moves it to "commentid"
	 * and uses "id" for the user id, so the two overloads put different values under the same key.
	 */
	public static Bundle createAddDiscussComment(long discussId,
			String content, String username, long classId, int forwardFlag) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("forwardflag", String.valueOf(forwardFlag));
		params.putString("id", String.valueOf(discussId));
		params.putString("username", username);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * "id" carries the caller's userid string unchanged, discussId moves to "commentid", and type
	 * is added. "content", "forwardflag", "username", "clazz_id" and "sendorigin" match the
	 * five-argument overload.
	 */
	public static Bundle createAddDiscussComment(long discussId,
			String content, String username, long classId, int forwardFlag,
			String userid, int type) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("forwardflag", String.valueOf(forwardFlag));
		params.putString("commentid", String.valueOf(discussId));
		params.putString("username", username);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("sendorigin", "a01");
		params.putString("id", userid);
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * A null picPath becomes "", so a post without an image still carries the key. forwardId goes
	 * out as "o_id". On top of the five-argument overload's keys, this adds "type" and the user id
	 * as "id".
	 */
	public static Bundle createWriteDiscussParams(String content, long classId,
			String picPath, long forwardId, String username, int type,
			String userid) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("picpath", picPath == null ? "" : picPath);
		params.putString("o_id", String.valueOf(forwardId));
		params.putString("username", username);
		params.putString("sendorigin", "a01");
		params.putString("type", String.valueOf(type));
		params.putString("id", userid);// 用户ID
		return params;
	}

	/**
	 * Has the same keys as the seven-argument overload except "type" and "id".
	 */
	public static Bundle createWriteDiscussParams(String content, long classId,
			String picPath, long forwardId, String username) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("picpath", picPath == null ? "" : picPath);
		params.putString("o_id", String.valueOf(forwardId));
		params.putString("username", username);
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * "fileupload" holds the path string as given. No file content is read here.
	 */
	public static Bundle createUploadDiscussImageParams(String filePath,
			long classId) {
		Bundle params = new Bundle();
		params.putString("fileupload", filePath);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * Has the same keys as the three-argument overload, plus "type".
	 */
	public static Bundle createGetDiscussComments(long id, long minId,
			int pageSize, int type) {
		Bundle params = new Bundle();
		params.putString("id", String.valueOf(id));
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * Adds "type" to the single "discuss_id" key of the one-argument overload.
	 */
	public static Bundle createGetDiscussDetailParams(long id, int type) {
		Bundle params = new Bundle();
		params.putString("discuss_id", String.valueOf(id));
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * Uses the same paging keys as the class overload, but the owner goes under "id" and a "type"
	 * is added.
	 */
	public static Bundle createGetDiscussListParams(long Id, long minId,
			int pageSize, int type) {
		Bundle params = new Bundle();
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("id", String.valueOf(Id));
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * Sends only "msgid" and "page_size". createDynamicListParams also sends a type and a class,
	 * and fixes the page size at 8.
	 */
	public static Bundle createGetDynamicListParams(long msgId, int pageSize) {
		Bundle bundle = new Bundle();
		bundle.putString("msgid", String.valueOf(msgId));
		bundle.putString("page_size", String.valueOf(pageSize));
		return bundle;
	}

	/**
	 * The dynamic goes under "dynamic_id" and msgId under "msgid".
	 */
	public static Bundle createGetDynamicCommentListParams(long msgId,
			long dynamicId, int pageSize) {
		Bundle bundle = new Bundle();
		bundle.putString("msgid", String.valueOf(msgId));
		bundle.putString("dynamic_id", String.valueOf(dynamicId));
		bundle.putString("page_size", String.valueOf(pageSize));
		return bundle;
	}

	/**
	 * Attachment ids are passed through as given, null included, and "type" is fixed to "0".
	 * createAddDynamicParams also sends a class id, and blanks the audio and video ids.
	 */
	public static Bundle createSendDynamicParams(String content,
			String audioAttachmentId, String imageAttachmentId,
			String videoAttachmentId) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("audio_attachment_id", audioAttachmentId);
		bundle.putString("image_attachment_id", imageAttachmentId);
		bundle.putString("video_attachment_id", videoAttachmentId);
		bundle.putString("type", "0");
		bundle.putString("sendorigin", "a01");
		return bundle;
	}

	/**
	 * Tags the comment with the same "a01" origin used by the other posting factories.
	 */
	public static Bundle createSendDynamicCommentParams(String content,
			long dynamicId) {
		Bundle bundle = new Bundle();
		bundle.putString("content", content);
		bundle.putString("dynamic_id", String.valueOf(dynamicId));
		bundle.putString("sendorigin", "a01");
		return bundle;
	}

	/**
	 * timeLength is stored as "length" without conversion, and attachmentType as
	 * "attachment_type".
	 */
	public static Bundle createUploadDynamicAttachmentParams(String path,
			String attachmentType, String timeLength) {
		Bundle params = new Bundle();
		params.putString("fileupload", path);
		params.putString("attachment_type", attachmentType);
		params.putString("length", timeLength);
		return params;
	}

	public static Bundle createUploadPersonalCenterBgParams(String path) {
		Bundle params = new Bundle();
		params.putString("fileupload", path);
		return params;
	}

	/**
	 * The password is passed through Utilities.md5 before it goes under "password". The other
	 * strings, imei and key included, are copied unchanged, and classId is stringified.
	 */
	public static Bundle createLoginParams(String username, String password,
			long classId, String phoneModel, String phoneOs, String imei,
			String key) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("password", Utilities.md5(password));
		bundle.putString("classid", String.valueOf(classId));
		bundle.putString("login_imei", imei);
		bundle.putString("login_key", key);
		bundle.putString("phone_model", phoneModel);
		bundle.putString("phone_system", phoneOs);
		return bundle;
	}

	/**
	 * Sends the user id string alone under "userid".
	 */
	public static Bundle createLoginClazzWorkParams(String userid) {
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		return bundle;
	}

	/**
	 * Builds a fixed query with "type" "2" and "grouptype" "1" and no "groupid". These are the
	 * same keys that createGetSmsContactParams fills from its arguments.
	 */
	public static Bundle createGetTeacherClassParams() {
		Bundle bundle = new Bundle();
		bundle.putString("type", String.valueOf(2));
		bundle.putString("grouptype", String.valueOf(1));
		return bundle;
	}

	/**
	 * All three numbers are stringified. groupId is always sent here, unlike
	 * createGetP2pDialGroupsParams, which can leave it out.
	 */
	public static Bundle createGetSmsContactParams(int type, int groupType,
			long groupId) {
		Bundle bundle = new Bundle();
		bundle.putString("type", String.valueOf(type));
		bundle.putString("grouptype", String.valueOf(groupType));
		bundle.putString("groupid", String.valueOf(groupId));
		return bundle;
	}

	/**
	 * Shared by every inbox, outbox and favourites factory below; they all fix pageSize at 8 and
	 * pick a queryType from 1 to 7. A null queryKey becomes "" under "keystring", while month is
	 * stored as given. The query type is also logged at info level on every call.
	 */
	public static Bundle createParams(int queryType, String month,
			int pageSize, long msgId, String queryKey) {
		Bundle params = new Bundle();
		params.putString("query_type", String.valueOf(queryType));
		params.putString("month", month);
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("msgid", String.valueOf(msgId));
		Log.i("*****************************************querytype***",
				String.valueOf(queryType));
		params.putString("keystring", queryKey == null ? "" : queryKey);
		return params;
	}

	public static Bundle createJSInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 1 with page size 8. createJSOutboxParams and createJSFavboxParams pass
		// the same values, so for equal arguments the three return Bundles with the same contents.
		return createParams(1, month, 8, msgId, queryKey);
	}

	public static Bundle createHSInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 2, the same as the HS outbox and HS favourites factories, so the Bundle
		// alone doesn't tell these boxes apart.
		return createParams(2, month, 8, msgId, queryKey);
	}

	public static Bundle createHSNoticeInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 3, shared with createHSNoticeOutboxParams.
		return createParams(3, month, 8, msgId, queryKey);
	}

	public static Bundle createHSCommentInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 4, shared with createHSCommentOutboxParams.
		return createParams(4, month, 8, msgId, queryKey);
	}

	public static Bundle createHSGradeInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 5, shared with createHSGradeOutboxParams.
		return createParams(5, month, 8, msgId, queryKey);
	}

	public static Bundle createHSHomeWrokInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 6, shared with createHSHomeWrokOutboxParams.
		return createParams(6, month, 8, msgId, queryKey);
	}

	public static Bundle createPingAnInboxParams(String month, long msgId,
			String queryKey) {
		// Uses queryType 7, the highest value used here and the only inbox type with no outbox or
		// favourites counterpart.
		return createParams(7, month, 8, msgId, queryKey);
	}

	public static Bundle createJSOutboxParams(String month, long msgId,
			String queryKey) {
		// Produces the same content as createJSInboxParams for the same month, id and key.
		return createParams(1, month, 8, msgId, queryKey);
	}

	public static Bundle createHSOutboxParams(String month, long msgId,
			String queryKey) {
		return createParams(2, month, 8, msgId, queryKey);
	}

	public static Bundle createHSNoticeOutboxParams(String month, long msgId,
			String queryKey) {
		return createParams(3, month, 8, msgId, queryKey);
	}

	public static Bundle createHSCommentOutboxParams(String month, long msgId,
			String queryKey) {
		return createParams(4, month, 8, msgId, queryKey);
	}

	public static Bundle createHSGradeOutboxParams(String month, long msgId,
			String queryKey) {
		return createParams(5, month, 8, msgId, queryKey);
	}

	public static Bundle createHSHomeWrokOutboxParams(String month, long msgId,
			String queryKey) {
		return createParams(6, month, 8, msgId, queryKey);
	}

	/**
	 * Uses queryType 1 again, matching the JS inbox and outbox factories.
	 */
	public static Bundle createJSFavboxParams(String month, long msgId,
			String queryKey) {
		return createParams(1, month, 8, msgId, queryKey);
	}

	public static Bundle createHSFavboxParams(String month, long msgId,
			String queryKey) {
		return createParams(2, month, 8, msgId, queryKey);
	}

	/**
	 * Fixes "msgtype" at 11 next to the user name, and sends no other keys.
	 */
	public static Bundle createVCodeParams(String username) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("msgtype", String.valueOf(11));
		return bundle;
	}

	/**
	 * newPassword is passed through SchoolApp.getInstance().encrypt before it is stored. If
	 * encrypt throws, the stack trace is printed and the Bundle is still returned, with
	 * "username", "usertype" and "dentify" set but no "newpassword" key.
	 */
	public static Bundle createResetPwdParams(String username, int userType,
			String dentifyCode, String newPassword) {
		Bundle params = new Bundle();
		params.putString("username", username);
		params.putString("usertype", String.valueOf(userType));
		params.putString("dentify", dentifyCode);
		try {
			// putString only runs after encrypt returns, so a failure leaves the key absent rather
			// than half-filled.
			params.putString("newpassword", SchoolApp.getInstance().encrypt(newPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * Both passwords are stored exactly as passed; this method applies neither md5 nor encrypt.
	 */
	public static Bundle createUpdatePwdParams(String oldPwd, String newPwd) {
		Bundle params = new Bundle();
		params.putString("original_pwd", oldPwd);
		params.putString("new_pwd", newPwd);

		return params;
	}

	/**
	 * Reads every value from sms, so a null sms throws before any Bundle is returned. Numeric
	 * getters are stringified, while sender name, content and timestamp are copied as they are.
	 * The message type is also logged at info level.
	 */
	public static Bundle createFavoriteSmsParams(Sms sms) {
		Bundle params = new Bundle();
		params.putString("msg_id", String.valueOf(sms.getId()));
		params.putString("msg_type", String.valueOf(sms.getType()));
		params.putString("send_id", String.valueOf(sms.getSenderId()));
		params.putString("send_name", sms.getSender());
		params.putString("send_content", sms.getContent());
		params.putString("send_date", sms.getTimestamp());
		params.putString("student_id", String.valueOf(sms.getStudentId()));
		Log.i("*************msg_type****************",
				String.valueOf(sms.getType()));
		return params;
	}

	/**
	 * Sends only "msg_id", the same key that createFavoriteSmsParams uses for the message id.
	 */
	public static Bundle createUnFavoriteSmsParams(long smsId) {
		Bundle params = new Bundle();
		params.putString("msg_id", String.valueOf(smsId));

		return params;
	}

	/**
	 * Unlike the three-argument overload, page and page size are separate: "page" carries the page
	 * number and "pageSize" the size.
	 */
	public static Bundle createGetAlbumImagesParams(long userid,long aid,
			int page,int pageSize) {
		Bundle params = new Bundle();
		params.putString("aid", String.valueOf(aid));
		params.putString("page", String.valueOf(page));
		params.putString("uid", String.valueOf(userid));
		params.putString("pids", "");
		params.putString("pageSize", String.valueOf(pageSize));
		return params;
	}

	/**
	 * Keys are case sensitive. This list uses "User_id", "Clazz_id" and a lowercase "news_id",
	 * while the detail request below uses "News_id".
	 */
	public static Bundle createGetSchoolNewsParams(long userId, long classId,
			long minNewsId, int pageSize) {
		Bundle params = new Bundle();
		params.putString("User_id", String.valueOf(userId));
		params.putString("Clazz_id", String.valueOf(classId));
		params.putString("news_id", String.valueOf(minNewsId));
		params.putString("page_size", String.valueOf(pageSize));
		return params;
	}

	/**
	 * Both ids are stringified under capitalised keys.
	 */
	public static Bundle createGetSchoolNewsDetailParams(long userId,
			long newsId) {
		Bundle params = new Bundle();
		params.putString("User_id", String.valueOf(userId));
		params.putString("News_id", String.valueOf(newsId));
		return params;
	}

	/**
	 * The album name and user name are copied as given, and the class id is stringified.
	 */
	public static Bundle createAddAlbumParams(String albumName, long classId,
			String username) {
		Bundle params = new Bundle();
		params.putString("username", username);
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("album_name", albumName);
		return params;
	}

	/**
	 * The user id is sent as "remoteId"; name and type are copied unchanged.
	 */
	public static Bundle createGetClassWorkContact(String userid, String name,
			String type, int grouptype, int groupid) {
		Bundle params = new Bundle();
		params.putString("remoteId", userid);
		params.putString("name", name);
		params.putString("type", type);
		params.putString("grouptype", "0");
		params.putString("groupid", "0");
		return params;
	}

	/**
	 * Sends the user id string as the single key "xxtuserinfo".
	 */
	public static Bundle createPostClassWorkContact(String userid) {
		Bundle params = new Bundle();
		params.putString("xxtuserinfo", userid);

		return params;
	}

	/**
	 * Sends the client info string unchanged.
	 */
	public static Bundle createCheckUpdateParams(String clientinfo) {
		Bundle params = new Bundle();
		params.putString("clientinfo", clientinfo);
		return params;
	}

	/**
	 * Paging uses "pagesize" and "pages", not the "page_size" key used by most other factories.
	 */
	public static Bundle getPrivateTemp(String userId, int pageSize, int pages) {
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("pagesize", String.valueOf(pageSize));
		params.putString("pages", String.valueOf(pages));
		return params;
	}

	/**
	 * Uses the same paging keys as getPrivateTemp, without a user id.
	 */
	public static Bundle getPublicTemp(int pageSize, int pages) {
		Bundle params = new Bundle();
		params.putString("pagesize", String.valueOf(pageSize));
		params.putString("pages", String.valueOf(pages));
		return params;
	}

	/**
	 * Uses the same two keys as deletePrivateTemp, so the Bundle itself doesn't say whether a
	 * template is being added or removed.
	 */
	public static Bundle addPrivateTemp(String userId, String tempId) {
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("tempid", tempId);
		return params;
	}

	/**
	 * Has the same contents as addPrivateTemp for the same arguments.
	 */
	public static Bundle deletePrivateTemp(String userId, String tempId) {
		Bundle params = new Bundle();
		params.putString("userid", userId);
		params.putString("tempid", tempId);
		return params;
	}

	/**
	 * The date string is passed through in whatever format the caller uses.
	 */
	public static Bundle createGetSchoolTimeTableParams(long classId,
			String date) {
		Bundle params = new Bundle();
		params.putString("clazz_id", String.valueOf(classId));
		params.putString("date", date);
		return params;
	}

	/**
	 * The feedback text goes under "content".
	 */
	public static Bundle createFeedbackParams(String feedbackString) {
		Bundle params = new Bundle();
		params.putString("content", feedbackString);
		return params;
	}

	/**
	 * Both ids are strings and are stored as given, null included.
	 */
	public static Bundle createGetNetDiskListParams(String folderId,
			String fileId) {
		Bundle params = new Bundle();
		params.putString("folder_id", folderId);
		params.putString("file_id", fileId);
		return params;
	}

	/**
	 * A userType of 2 is sent as 3 and any other value is sent unchanged; for example, 2 gives
	 * "usertype" "3" and 1 gives "1". The page size is fixed at 25.
	 */
	public static Bundle createGetNetDiskListXXTParams(String start_id,
			int userType) {
		int serverUserType = userType == 2 ? 3 : userType;

		Bundle params = new Bundle();
		params.putString("start_id", start_id);
		params.putString("page_size", String.valueOf(25));
		params.putString("usertype", serverUserType + "");
		return params;
	}

	/**
	 * Also remaps userType 2 to 3, then leaves out "user_id" and "usertype" when they are zero or
	 * negative. start_id, page_size and all are always sent. For example, (0, 2, 10, 1) yields
	 * usertype "3", start_id "10", page_size "25", all "1" and no user_id.
	 */
	public static Bundle createOthersNetDiskListXXTParams(long user_id,
			int userType, int start_id, int all) {
		if (userType == 2) {
			userType = 3;
		}
		Bundle params = new Bundle();
		if (user_id > 0)
			params.putString("user_id", String.valueOf(user_id));
		if (userType > 0)
			params.putString("usertype", String.valueOf(userType));
		params.putString("start_id", String.valueOf(start_id));
		params.putString("page_size", String.valueOf(25));
		params.putString("all", String.valueOf(all));
		return params;
	}

	/**
	 * String filters are passed through unchanged, null included. The keyword goes under
	 * "keystring" and grade under "grade_id", and the numeric values are stringified.
	 */
	public static Bundle createGetResourcesListParams(int typeId,
			String subjectId, int tag, String keyword, int page_size,
			String grade, String version, long last_id) {
		Bundle params = new Bundle();
		params.putString("type_id", String.valueOf(typeId));
		params.putString("subject_id", subjectId);
		params.putString("tag", String.valueOf(tag));
		params.putString("keystring", keyword);
		params.putString("page_size", String.valueOf(page_size));
		params.putString("grade_id", grade);
		params.putString("version", version);
		params.putString("last_id", String.valueOf(last_id));
		return params;
	}

	/**
	 * Sends the resource id stringified under "res_id".
	 */
	public static Bundle createGetResourcesInfoParams(long resId) {
		Bundle params = new Bundle();
		params.putString("res_id", String.valueOf(resId));
		return params;
	}

	/**
	 * Puts the path under "pic", the same key as the six-argument createUploadPhotoParams.
	 */
	public static Bundle getUserInfo(String path) {
		Bundle params = new Bundle();
		params.putString("pic", path);
		return params;
	}

	/**
	 * The avatar upload uses the "fileupload" key, as do the background and attachment uploads
	 * above.
	 */
	public static Bundle createUploadAvatarParams(String path) {
		Bundle params = new Bundle();
		params.putString("fileupload", path);
		return params;
	}

	/**
	 * The path goes under "pic" and the class as "clazz_id". Because of the string concatenation,
	 * a null caption is sent as the text "null " rather than being left out.
	 */
	public static Bundle createUploadPhotoParams(String path, String albumId,
			String aid, String caption, String clazzid, String username) {
		Bundle params = new Bundle();
		params.putString("pic", path);
		params.putString("album_id", albumId);
		params.putString("aid", aid);
		params.putString("caption", caption + " ");// 上传图片备注，末尾加一个空格
		params.putString("clazz_id", clazzid);
		params.putString("username", username);
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * Differs from the six-argument overload: the path goes under "fileupload", the owner under
	 * "id", and "type" is added. Captions are handled the same way.
	 */
	public static Bundle createUploadPhotoParams(String path, String albumId,
			String aid, String caption, String id, String username, int type) {
		Bundle params = new Bundle();
		params.putString("fileupload", path);
		params.putString("album_id", albumId);
		params.putString("aid", aid);
		params.putString("caption", caption + " ");// 上传图片备注，末尾加一个空格
		params.putString("id", id);
		params.putString("username", username);
		params.putString("type", String.valueOf(type));
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * The owner goes as "user_id", with "page" and "count" stringified.
	 */
	public static Bundle createGetShuoShuoListParams(long ownerId, int page,
			int count) {
		Bundle params = new Bundle();
		params.putString("user_id", String.valueOf(ownerId));
		params.putString("page", String.valueOf(page));
		params.putString("count", String.valueOf(count));
		return params;
	}

	/**
	 * String.valueOf turns a null content into the text "null" instead of storing null.
	 */
	public static Bundle createAddShuoShuoParams(String content) {
		Bundle params = new Bundle();
		params.putString("content", String.valueOf(content));
		return params;
	}

	/**
	 * "appid" is always the string form of 9002, the same value the add-comment factory below
	 * sends.
	 */
	public static Bundle createGetShuoShuoComments(long ssId, int page) {
		Bundle params = new Bundle();
		params.putString("id", String.valueOf(ssId));
		params.putString("page", String.valueOf(page));
		params.putString("appid",String.valueOf(9002));
		return params;
	}

	/**
	 * ownerId goes under "uid" and the post id under "id".
	 */
	public static Bundle createAddShuoShuoAddComment(long ownerId, long ssId,
			String content) {
		Bundle params = new Bundle();
		params.putString("id", String.valueOf(ssId));
		params.putString("content", content);
		params.putString("uid", String.valueOf(ownerId));
		params.putString("appid",String.valueOf(9002));
		return params;
	}
	

	
	/**
	 * Returns an empty Bundle, as createFamiliarityNumberParams does.
	 */
	public static Bundle createQueryFamiliarityNumberParams() {
		Bundle bundle = new Bundle();
		return bundle;
	}
	

	/**
	 * The phone number is copied as given, and type and student id are stringified.
	 */
	public static Bundle createTeacherp2pDialParams(int type, String tel,
			long studentid) {
		Bundle params = new Bundle();
		params.putString("type", String.valueOf(type));
		params.putString("tel", tel);
		params.putString("studentid", String.valueOf(studentid));
		return params;
	}

	/**
	 * A groupId of -1 leaves "groupid" out entirely. Any other value, 0 included, is sent.
	 */
	public static Bundle createGetP2pDialGroupsParams(int groupType,
			long groupId) {
		Bundle params = new Bundle();
		params.putString("grouptype", String.valueOf(groupType));
		if (groupId != -1) {
			params.putString("groupid", String.valueOf(groupId));
		}
		return params;
	}

	/**
	 * Returns an empty Bundle with no keys.
	 */
	public static Bundle createFamiliarityNumberParams() {
		Bundle bundle = new Bundle();
		return bundle;
	}

	/**
	 * Sends "type" and "position" stringified, and the name and number unchanged.
	 */
	public static Bundle createEditFamiliarityNumberParams(int type,
			String name, String tel, int position) {
		Bundle params = new Bundle();
		params.putString("type", String.valueOf(type));
		params.putString("name", name);
		params.putString("tel", tel);
		params.putString("position", String.valueOf(position));

		return params;
	}

	/**
	 * The path goes under "file", not the "fileupload" key of the other upload factories.
	 */
	public static Bundle createUploadAttachmentParams(String path,String contentType) {
		Bundle params = new Bundle();
		params.putString("file", path);
		params.putString("contentType", contentType);
		return params;
	}
	
	/**
	 * userid goes under "id", and the acting user separately under "currentuserid".
	 */
	public static Bundle createFavoriteAddParams(String content,String userid,String province,String currentuserid) {
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("id", userid);
		params.putString("province", province);
		params.putString("currentuserid", currentuserid);
		return params;
	}

	/**
	 * Sends the keyword and the acting user, both unchanged.
	 */
	public static Bundle createFavoriteListParams(String keyword,String currentuserid) {
		Bundle params = new Bundle();
		params.putString("keyword", keyword);
		params.putString("currentuserid", currentuserid);
		return params;
	}
	/**
	 * delete favor
	 */
	public static Bundle createFavoriteDelParams(String favoriteid,String currentuserid) {
		Bundle params = new Bundle();
		params.putString("favoriteid", favoriteid);
		params.putString("currentuserid", currentuserid);
		return params;
	}
	
	/**
	 * Creates a group from a name and description only. createCreateGroupParams adds a "classid".
	 */
	public static Bundle creatNewGroupParams(String name,String desc){
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("desc", desc);
		return bundle;
	}
	
	/**
	 * Sends only the group id under "id". createDissolveGroupParams also sends a token.
	 */
	public static Bundle creatDissolveGroupParams(String id){
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		return bundle;
	}

	
	/**
	 * Sends the search name as given.
	 */
	public static Bundle createSearchGroupParams(String name){
		Bundle params = new Bundle();
		params.putString("name", name);
		return params;
	}
	
	/**
	 * The group goes under "groupid" and the invitee under "userid" and "username".
	 */
	public static Bundle createInviteGroupParams(String id,String userid,String userName){
		Bundle bundle = new Bundle();
		bundle.putString("groupid", id);
		bundle.putString("userid", userid);
		bundle.putString("username", userName);
		return bundle;
	}

	/**
	 * Sends only the group id under "groupid".
	 */
	public static Bundle creatAddGroupTask(String id){
		Bundle bundle = new Bundle();
		bundle.putString("groupid", id);
		return bundle;
	}
	
	/**
	 * "province" is a fixed string that callers cannot change. createGetGroupParams and
	 * createGroupMemberListParams send the same value.
	 */
	public static Bundle creatAuditGroupMemberParms(String group_id,String id,String state){
		Bundle bundle = new Bundle();
		bundle.putString("groupid", group_id);
		bundle.putString("userid", id);
		bundle.putString("state", state);
		bundle.putString("province", "上海");
		return bundle;
	}
	
	/**
	 * The three caller values are copied unchanged, plus the fixed province.
	 */
	public static Bundle createGetGroupParams(String userid,String type,String groupid){
		Bundle params = new Bundle();
		params.putString("userid", userid);
		params.putString("type", type);
		params.putString("groupid", groupid);
		params.putString("province", "上海");
		return params;
	}
	
	/**
	 * The group id goes under "groupid", with the fixed province added.
	 */
	public static Bundle createGroupMemberListParams(String id,String type){
		Bundle params = new Bundle();
		params.putString("groupid", id);
		params.putString("type", type);
		params.putString("province", "上海");
		return params;
	}
	
	/**
	 * Uses the same keys as the first two of createInviteGroupParams, without a user name.
	 */
	public static Bundle creatQuitGroupParams(String id,String userid){
		Bundle bundle = new Bundle();
		bundle.putString("groupid", id);
		bundle.putString("userid", userid);
		return bundle;
	}
	
	/**
	 * Sends only the group id under "groupid".
	 */
	public static Bundle createInviteMemberParams(String id){
		Bundle params = new Bundle();
		params.putString("groupid", id);
		return params;
	}
	
	/**
	 * The user id string is stored unconverted, while page size and msgId are stringified.
	 */
	public static Bundle createGetLogsParams(String userid, int pageSize, long msgId){
		Bundle params = new Bundle();
		params.putString("user_id", userid);
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("msgid", String.valueOf(msgId));
		return params;
	}
	
	/**
	 * flag is sent as its decimal string next to the title and body.
	 */
	public static Bundle createSendLogParams(String user_id,String title,String content,int flag){
		Bundle params = new Bundle();
		params.putString("user_id", user_id);
		params.putString("title", title);
		params.putString("content", content);
		params.putString("flag", String.valueOf(flag));
		return params;
	}

	/**
	 * msgId is sent under "appid" rather than "msgid".
	 */
	public static Bundle createGetAppListParams(int pageSize, long msgId) {
		Bundle params = new Bundle();
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("appid", String.valueOf(msgId));
		return params;
	}

	/**
	 * The owner goes under "id", minId as "msgid", and type stringified.
	 */
	public static Bundle createGetAlbumsParams(long Id, int type, long minId,
			int pageSize) {
		Bundle params = new Bundle();
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("type", String.valueOf(type));
		params.putString("id", String.valueOf(Id));
		return params;
	}

	/**
	 * The album goes as "aid", alongside the same paging, owner and type keys as
	 * createGetAlbumsParams.
	 */
	public static Bundle createGetAlbumImagesParams(long Id, int type,
			long albumId, long minId, int pageSize) {
		Bundle params = new Bundle();
		params.putString("aid", String.valueOf(albumId));
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("id", String.valueOf(Id));
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * The photo goes as "photo_id" and the album as "aid", with no user id.
	 */
	public static Bundle createGetImageCommentsParams(long id, long albumId,
			long minId, int pageSize, int type) {
		Bundle params = new Bundle();
		params.putString("aid", String.valueOf(albumId));
		params.putString("photo_id", String.valueOf(id));
		params.putString("msgid", String.valueOf(minId));
		params.putString("page_size", String.valueOf(pageSize));
		params.putString("type", String.valueOf(type));
		return params;
	}

	/**
	 * String.valueOf leaves a non-null userid unchanged and turns null into "null".
	 */
	public static Bundle createAddImageCommentParams(long imageId,
			String content, String username, int type, String userid) {
		Bundle params = new Bundle();
		params.putString("photo_id", String.valueOf(imageId));
		params.putString("content", content);
		params.putString("username", username);
		params.putString("sendorigin", "a01");
		params.putString("type", String.valueOf(type));
		params.putString("userid", String.valueOf(userid));
		return params;
	}

	/**
	 * Both values are passed through as strings.
	 */
	public static Bundle createGetIndividualParams(String userid, String nums) {
		Bundle params = new Bundle();
		params.putString("userid", userid);
		params.putString("nums", nums);
		return params;
	}

	/**
	 * Takes no input: "province" is empty and "advice" is "A".
	 */
	public static Bundle createGetSpecialAppListParams() {
		Bundle params = new Bundle();
		params.putString("province", "");
		params.putString("advice","A");
		return params;
	}

	/**
	 * Sends the new nickname unchanged.
	 */
	public static Bundle createModifyNicknameParams(String nickname) {
		Bundle params = new Bundle();
		params.putString("nickname", nickname);
		return params;
	}

	/**
	 * The dynamic id string goes under "dynamic_id" with the "a01" origin.
	 */
	public static Bundle createLikeDynamicParams(String dynamicId) {
		Bundle params = new Bundle();
		params.putString("dynamic_id", dynamicId);
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * All three arguments are already strings and are copied as they are. The page size is fixed
	 * at 8.
	 */
	public static Bundle createDynamicListParams(String msgId, String type,
			String classId) {
		Bundle params = new Bundle();
		params.putString("msgid", msgId);
		params.putString("type", type);
		params.putString("clazz_id", classId);
		params.putString("page_size", String.valueOf(8));
		return params;
	}

	/**
	 * The audio and video attachment ids are blank and "type" is "0"; the image ids are passed as
	 * given.
	 */
	public static Bundle createAddDynamicParams(String classId, String content,
			String imageAttachmentIds) {
		Bundle params = new Bundle();
		params.putString("clazz_id", classId);
		params.putString("content", content);
		params.putString("audio_attachment_id", "");
		params.putString("image_attachment_id", imageAttachmentIds);
		params.putString("video_attachment_id", "");
		params.putString("type", "0");
		params.putString("sendorigin", "a01");
		return params;
	}

	/**
	 * Both ids are stored as the caller passes them.
	 */
	public static Bundle createAddDynamicFavParams(String dynamicId,
			String classId) {
		Bundle params = new Bundle();
		params.putString("dynamic_id", dynamicId);
		params.putString("clazz_id", classId);
		return params;
	}

	/**
	 * Deleting a favourite uses "fav_id", while cancelling below uses "msg_id".
	 */
	public static Bundle createDeleteDynamicFavParams(String favId) {
		Bundle params = new Bundle();
		params.putString("fav_id", favId);
		return params;
	}

	/**
	 * Sends the single key "msg_id".
	 */
	public static Bundle createCancelDynamicFavParams(String msgId) {
		Bundle params = new Bundle();
		params.putString("msg_id", msgId);
		return params;
	}

	/**
	 * Uses the camel-case key "appId", the same key as createGetAppDetailParams.
	 */
	public static Bundle createAddMyAppParams(String appId) {
		Bundle params = new Bundle();
		params.putString("appId", appId);
		return params;
	}

	/**
	 * Removes an app by "id", not "appId".
	 */
	public static Bundle createDelMyAppParams(String id) {
		Bundle params = new Bundle();
		params.putString("id", id);
		return params;
	}

	/**
	 * Sends the app id under "appId".
	 */
	public static Bundle createGetAppDetailParams(String appId) {
		Bundle params = new Bundle();
		params.putString("appId", appId);
		return params;
	}

	/**
	 * The first argument goes under "params" and the second under "type".
	 */
	public static Bundle createGetEduProParams(String proParams, String type) {
		Bundle params = new Bundle();
		params.putString("params", proParams);
		params.putString("type", type);
		return params;
	}

	/**
	 * Sends the single key "type".
	 */
	public static Bundle createGetAdvertisementParams(String type) {
		Bundle params = new Bundle();
		params.putString("type", type);
		return params;
	}

	/**
	 * The page size is fixed at 25 next to "tid".
	 */
	public static Bundle createGetTemplateListParams(String tid) {
		Bundle params = new Bundle();
		params.putString("tid", tid);
		params.putString("page_size", String.valueOf(25));
		return params;
	}

	/**
	 * Like creatNewGroupParams, plus "classid".
	 */
	public static Bundle createCreateGroupParams(String name, String desc,
			String classId) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("desc", desc);
		params.putString("classid", classId);
		return params;
	}

	/**
	 * Sends the token with the group id under "id".
	 */
	public static Bundle createDissolveGroupParams(String token, String groupId) {
		Bundle params = new Bundle();
		params.putString("token", token);
		params.putString("id", groupId);
		return params;
	}

	/**
	 * Sends the class id under "clazz_id".
	 */
	public static Bundle createGetLinkmanParams(String classId) {
		Bundle params = new Bundle();
		params.putString("clazz_id", classId);
		return params;
	}

	/**
	 * Sends the single key "type".
	 */
	public static Bundle createGetSelectContactListParams(String type) {
		Bundle params = new Bundle();
		params.putString("type", type);
		return params;
	}

	/**
	 * Sends the single key "type", as createGetSelectContactListParams does.
	 */
	public static Bundle createGetOneNoticeParams(String type) {
		Bundle params = new Bundle();
		params.putString("type", type);
		return params;
	}

	/**
	 * userId goes under "senderid" and the class as "clazz_id".
	 */
	public static Bundle createSendMsgAttParams(String msgType, String userId,
			String recivid, String content, String classId) {
		Bundle params = new Bundle();
		params.putString("msg_type", msgType);
		params.putString("senderid", userId);
		params.putString("recivid", recivid);
		params.putString("content", content);
		params.putString("contentType", "-1");// 文本
		params.putString("clazz_id", classId);
		return params;
	}

	/**
	 * Both values are sent unchanged.
	 */
	public static Bundle createGetMsgStatusParams(String sendMsgId, String date) {
		Bundle params = new Bundle();
		params.putString("sendMsgId", sendMsgId);
		params.putString("date", date);
		return params;
	}

	/**
	 * The page size is fixed at 25, and a null queryKey becomes "" under "keystring".
	 */
	public static Bundle createGetSendBoxParams(String type, String msgId,
			String classId, String month, String queryKey) {
		Bundle params = new Bundle();
		params.putString("query_type", type);
		params.putString("msgid", msgId);
		params.putString("clazz_id", classId);
		params.putString("month", month);
		params.putString("page_size", String.valueOf(25));
		params.putString("keystring", queryKey == null ? "" : queryKey);
		return params;
	}

	/**
	 * Sends no "keystring", unlike the send box, but adds "student_id". The page size is fixed at
	 * 25.
	 */
	public static Bundle createGetReceiveBoxParams(String queryType,
			String msgId, String month, String classId, String studentId) {
		Bundle params = new Bundle();
		params.putString("query_type", queryType);
		params.putString("msgid", msgId);
		params.putString("month", month);
		params.putString("clazz_id", classId);
		params.putString("student_id", studentId);
		params.putString("page_size", String.valueOf(25));
		return params;
	}

	/**
	 * Uses the camel-case keys "studentId" and "month".
	 */
	public static Bundle createGetRecordByStudentParams(String studentId,
			String month) {
		Bundle params = new Bundle();
		params.putString("studentId", studentId);
		params.putString("month", month);
		return params;
	}

	/**
	 * Uses the camel-case "classId", not "clazz_id".
	 */
	public static Bundle createGetRecordTeacherParams(String classId,
			String date) {
		Bundle params = new Bundle();
		params.putString("classId", classId);
		params.putString("date", date);
		return params;
	}

	/**
	 * Sends the same "studentId" key as createGetRecordByStudentParams, with a date instead of a
	 * month.
	 */
	public static Bundle createGetStudentRecordParams(String studentId,
			String date) {
		Bundle params = new Bundle();
		params.putString("studentId", studentId);
		params.putString("date", date);
		return params;
	}
}
