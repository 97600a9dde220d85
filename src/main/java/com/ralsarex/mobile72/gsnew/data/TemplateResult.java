/*
 * Gson-filled reply whose only own field is templateList; getTemplateList returns that list
 * directly, null if the reply lacks it.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 短信模板列表（getTemplate，Gson）。
 */
public class TemplateResult extends BaseData {
	private static final long serialVersionUID = 4292439142160123630L;

	private List<Template> templateList;

	public List<Template> getTemplateList() {
		return templateList;
	}
}
