/*
 * Parses a "groupList" JSON array into a two-level structure: each group becomes a SmsContactGroup
 * holding its id, name, declared member count and a list of SmsContact members. Two factories
 * share this walk; the second also reads a per-member integer "type". All fields use strict
 * getters, so one missing or mistyped field anywhere throws JSONException and discards the whole
 * result.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListSmsContact extends BaseData {
	private static final long serialVersionUID = 6776818898286560051L;
	
	/**
	 * One entry per group, in "groupList" order; each group owns its own member list.
	 */
	private List<SmsContactGroup> smsContact;

	/**
	 * Walks groups, then the "group_members" array of each, building contacts in array order.
	 */
	public static ListSmsContact fromJsonObject(JSONObject jsonObject)
			throws JSONException {

		JSONArray jsonArr = jsonObject.getJSONArray("groupList");
		int groupNum = jsonArr.length();
		ListSmsContact listSc = new ListSmsContact();
		listSc.smsContact = new ArrayList<SmsContactGroup>(groupNum);
		
		for (int i = 0; i < groupNum; i++) {
			JSONObject groupJson = jsonArr.getJSONObject(i);
			SmsContactGroup sc = new SmsContactGroup();
			// A missing group_id, group_name or group_members_count aborts the whole parse, since
			// getLong, getString and getInt throw.
			sc.setId(groupJson.getLong("group_id"));
			sc.setName(groupJson.getString("group_name"));
			// memberNum comes from the reply's count field, not from the length of group_members,
			// so the two can differ.
			sc.setMemberNum(groupJson.getInt("group_members_count"));
			
			JSONArray jsonContactArr = groupJson.getJSONArray("group_members");
			int contactNum = jsonContactArr.length();
			// Sized to the member array; a group with an empty "group_members" still gets an
			// empty, non-null list.
			List<SmsContact> contactList = new ArrayList<SmsContact>(contactNum);
			for (int j = 0; j < contactNum; j++) {
				JSONObject contactJson = jsonContactArr.getJSONObject(j);
				SmsContact contact = new SmsContact();
				contact.setId(contactJson.getLong("id"));
				contact.setName(contactJson.getString("name"));
				contact.setOrderDes(contactJson.getString("order_des"));
				contact.setOrderStatus(contactJson.getInt("order_status"));
				contact.setProvince(contactJson.getString("province_add"));
				// The "province_add" key feeds setProvince and "tel" feeds setTelphone.
				contact.setTelphone(contactJson.getString("tel"));
				contactList.add(contact);
			}
			sc.setContact(contactList);
			listSc.smsContact.add(sc);
		}
		return listSc ;
	}
	
	
	//AddressBook接口专用
	public static ListSmsContact fromJsonObjectAddressBook(JSONObject jsonObject)
			throws JSONException {

		// Same steps as fromJsonObject; the only difference is the extra member field read below.
		JSONArray jsonArr = jsonObject.getJSONArray("groupList");
		int groupNum = jsonArr.length();
		ListSmsContact listSc = new ListSmsContact();
		listSc.smsContact = new ArrayList<SmsContactGroup>(groupNum);
		
		for (int i = 0; i < groupNum; i++) {
			JSONObject groupJson = jsonArr.getJSONObject(i);
			SmsContactGroup sc = new SmsContactGroup();
			sc.setId(groupJson.getLong("group_id"));
			sc.setName(groupJson.getString("group_name"));
			sc.setMemberNum(groupJson.getInt("group_members_count"));
			
			JSONArray jsonContactArr = groupJson.getJSONArray("group_members");
			int contactNum = jsonContactArr.length();
			List<SmsContact> contactList = new ArrayList<SmsContact>(contactNum);
			for (int j = 0; j < contactNum; j++) {
				JSONObject contactJson = jsonContactArr.getJSONObject(j);
				SmsContact contact = new SmsContact();
				contact.setId(contactJson.getLong("id"));
				contact.setName(contactJson.getString("name"));
				contact.setOrderDes(contactJson.getString("order_des"));
				contact.setOrderStatus(contactJson.getInt("order_status"));
				contact.setProvince(contactJson.getString("province_add"));
				contact.setTelphone(contactJson.getString("tel"));
				// Each member must carry an integer "type", or JSONException is thrown.
				contact.setType(contactJson.getInt("type"));
				contactList.add(contact);
			}
			sc.setContact(contactList);
			listSc.smsContact.add(sc);
		}
		return listSc ;
	}

	public List<SmsContactGroup> getSmsContact() {
		return smsContact;
	}

	public void setSmsContact(List<SmsContactGroup> smsContact) {
		this.smsContact = smsContact;
	}
	
	
}
