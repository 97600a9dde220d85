/*
 * Turns a login response JSON object into a LoginResult holding the access token and its lifetime,
 * the user's id, name, type and class, and one ParentClass per element of the "parentclazz" array.
 * fromJsonObjectCS also reads the nickname, the three avatar URLs and the background URL;
 * fromJsonObject leaves those fields null. Both factories use throwing get* accessors, so any
 * missing key aborts the parse with a JSONException and returns no partial result.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登陆结果
 * 
 */
public class LoginResult extends BaseData {
	private static final long serialVersionUID = 8742746456674094170L;
	/**
	 * Read from "access_token". tokenLifeTime comes from "expires_in" and is stored exactly as
	 * received, with no unit conversion.
	 */
	private String accessToken;
	private long tokenLifeTime;
	private long id;
	private String name;
	private String nickname;
	private int type;
	private String className;
	private long classId;
	private String bigAvatarUrl;// 大头像
	private String middleAvatarUrl;// 中头像
	private String smallAvatarUrl;// 小头像
	private String bgUrl;

	/**
	 * Both factories fill this from "parentclazz", keeping the array order. It is null only when
	 * the object was built some other way.
	 */
	private List<ParentClass> parentClassList;

	/**
	 * Fields are read in a fixed order, so the first key that is absent or has the wrong type
	 * throws and stops the parse.
	 */
	public static LoginResult fromJsonObjectCS(JSONObject obj) throws JSONException {
		LoginResult result = new LoginResult();
		result.accessToken = obj.getString("access_token");
		result.tokenLifeTime = obj.getLong("expires_in");
		result.id = obj.getLong("id");
		result.name = obj.getString("name");
		result.nickname = obj.getString("nickname");
		result.type = obj.getInt("type");
		result.className = obj.getString("clazzname");
		result.classId = obj.getLong("classid");
		result.bigAvatarUrl = obj.getString("headImageUrl_big");
		result.middleAvatarUrl = obj.getString("headImageUrl_mid");
		result.smallAvatarUrl = obj.getString("headImageUrl_small");
		result.bgUrl = obj.getString("personal_center_bg_url");

		// getJSONArray throws when "parentclazz" is absent or is not an array, so such a response
		// fails entirely rather than giving an empty list.
		JSONArray array = obj.getJSONArray("parentclazz");
		if (array != null) {
			int size = array.length();
			// The list is sized to the element count. ParentClass.fromJsonObject reads with opt*
			// accessors and does not throw on missing fields, but getJSONObject throws on an
			// element that is not an object.
			List<ParentClass> list = new ArrayList<ParentClass>(size);
			for (int i = 0; i < size; ++i) {
				list.add(ParentClass.fromJsonObject(array.getJSONObject(i)));
			}
			result.setParentClassList(list);
		}

		return result;
	}

	/**
	 * Same parse as fromJsonObjectCS without the nickname, avatar and background keys, which stay
	 * null. Callers of this variant get null from getNickname and the URL getters.
	 */
	public static LoginResult fromJsonObject(JSONObject obj) throws JSONException {
		LoginResult result = new LoginResult();
		result.accessToken = obj.getString("access_token");
		result.tokenLifeTime = obj.getLong("expires_in");
		result.id = obj.getLong("id");
		result.name = obj.getString("name");
		result.type = obj.getInt("type");
		result.className = obj.getString("clazzname");
		result.classId = obj.getLong("classid");

		JSONArray array = obj.getJSONArray("parentclazz");
		if (array != null) {
			int size = array.length();
			List<ParentClass> list = new ArrayList<ParentClass>(size);
			for (int i = 0; i < size; ++i) {
				list.add(ParentClass.fromJsonObject(array.getJSONObject(i)));
			}
			result.setParentClassList(list);
		}

		return result;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getTokenLifeTime() {
		return tokenLifeTime;
	}

	public void setTokenLifeTime(long tokenLifeTime) {
		this.tokenLifeTime = tokenLifeTime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public List<ParentClass> getParentClassList() {
		return parentClassList;
	}

	public void setParentClassList(List<ParentClass> parentClassList) {
		this.parentClassList = parentClassList;
	}

	public String getBigAvatarUrl() {
		return bigAvatarUrl;
	}

	public void setBigAvatarUrl(String bigAvatarUrl) {
		this.bigAvatarUrl = bigAvatarUrl;
	}

	public String getMiddleAvatarUrl() {
		return middleAvatarUrl;
	}

	public void setMiddleAvatarUrl(String middleAvatarUrl) {
		this.middleAvatarUrl = middleAvatarUrl;
	}

	public String getSmallAvatarUrl() {
		return smallAvatarUrl;
	}

	public void setSmallAvatarUrl(String smallAvatarUrl) {
		this.smallAvatarUrl = smallAvatarUrl;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

}
