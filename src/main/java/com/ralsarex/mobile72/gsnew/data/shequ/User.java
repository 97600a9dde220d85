/*
 * Serializable user record with profile, account and class fields, plus helpers that render users
 * as text, map the numeric type to a Chinese role label and pick display names and detail lines.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable{
	public static final int FmlNumTypeBase=10;
	public long id;
	public String name;
	public int type;
	public long remote_id;
	public String province_add;
	public String nickname;
	public String profile_url;
	public String timestamp;
	public long accountId;
	public long groupId;
	public String sex;
	public String tel;
	public String school;
	public String classname;
	public List<Clazz> clazz;
	public boolean checked;
	public int  iscommon = 0;
	
	/**
	 * Prints only id, name, type, remote id, province, nickname and profile URL in a JSON-like
	 * block with unquoted values and a trailing comma; null fields print as null.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		sb.append("  id:"+id+",\n");
		sb.append("  name:"+name+",\n");
		sb.append("  type:"+type+",\n");
		sb.append("  remoteId:"+remote_id+",\n");
		sb.append("  provinceAdd:"+province_add+",\n");
		sb.append("  nickname:"+nickname+",\n");
		sb.append("  profileUrl:"+profile_url+",\n");
		sb.append("}");
		return sb.toString();
	}
	
	public static String parserList(List<User> list){
		if(list!=null){
			StringBuffer sb = new StringBuffer("[\n");
			for(User item:list){
				// The buffer only grows past its opening after the first item, so a comma precedes
				// every item but the first; a null list returns an empty string, an empty list
				// returns just the brackets.
				if(sb.length()>"[\n" .length()){
					sb.append(",");
				}
				sb.append(item.toString());
			}
			sb.append("\n]");
			return sb.toString();
		}
		return "";
	}
	
	public static String getType(int type){
		String sType = "";
		// Code 1 gives teacher, 2 student, 3 parent; any other code returns the empty string.
		switch (type) {
		case 1:
			sType = "教师";
			break;
		case 2:
			sType = "学生";
			break;
		case 3:
			sType = "家长";
			break;
		}
		return sType;
	}
	
	public static String getName(User user){
		// The literal text null counts as missing: name "null" with nickname "abc" returns "abc",
		// and both missing returns an empty string.
		if(!TextUtils.isEmpty(user.name)&&!"null".equals(user.name)){
			return user.name;
		}else{
			if(!TextUtils.isEmpty(user.nickname)&&!"null".equals(user.nickname)){
				return user.nickname;
			}else{
				return "";
			}
		}
	}
	
	public String getDetailInfo(){
		return sex+" "+getType(type)+" "+school;
	}
	public String getDetailInfo2(){
	// Only type 2 (student) gets sex, school and class; every other type shows just its role
	// label, which is empty for unknown codes.
	return	type==2?sex+" "+school+" "+classname:getType(type);
	}
}
