/*
 * Typed reply holding the post list. getDynamicList returns the stored list itself, so changes
 * made through it show here.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 动态列表（getDynamicList，Gson 按字段名读取 dynamicList）。
 */
public class DynamicResult extends BaseData {
	private static final long serialVersionUID = 4383033042236580966L;

	private List<Dynamic> dynamicList;

	public List<Dynamic> getDynamicList() {
		return dynamicList;
	}
}
