/*
 * Holds one address-book contact, built either from a local table row through CursorHelper or
 * field by field through setters. Every field has both a getter and a setter.
 */
package com.ralsarex.mobile72.gsnew.data;

import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

/**
 * 通讯录中的一个联系人（getgroupinfo / getaddressbook 的 group_members 项，本地存于 sms_contact 表）。
 */
public class SmsContact {

	private long id;
	private String name;
	private String province;
	private String telphone;
	// 0 = 正常
	private int orderStatus;
	private String orderDes;
	/**
	 * An int kind code whose values are not defined in this class.
	 */
	private int type;

	/**
	 * 读取 sms_contact 表当前行。
	 */
	public static SmsContact fromCursorHelper(CursorHelper helper) {
		SmsContact contact = new SmsContact();
		contact.id = helper.getLong("id");
		contact.name = helper.getString("name");
		contact.province = helper.getString("province");
		contact.telphone = helper.getString("telphone");
		contact.orderStatus = helper.getInt("order_state");
		contact.orderDes = helper.getString("order_desc");
		contact.type = helper.getInt("type");
		return contact;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderDes() {
		return orderDes;
	}

	public void setOrderDes(String orderDes) {
		this.orderDes = orderDes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
