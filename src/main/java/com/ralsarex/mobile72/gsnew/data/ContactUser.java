/*
 * One selectable contact; only the selected flag can change, and every other field has a getter
 * only.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 选择联系人页面的一个成员（groupList[].group_members[] 项）。
 */
public class ContactUser {

	private long id;
	private String name;
	private String tel;
	// 0 = 正常可用
	private int order_status;
	private boolean selected;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public int getOrder_status() {
		return order_status;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
