/*
 * Holds a template's id and content, read-only here, plus a selected flag that callers toggle with
 * setSelected.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 短信模板（getTemplate 返回的 templateList 项）。
 */
public class Template {

	private String id;
	private String content;
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
