/*
 * Response envelope with a status code, a text value and a payload whose type the caller chooses.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

import com.ralsarex.mobile72.gsnew.data.BaseData;

/**
 * 获取联系人列表 Json 转换 
 *
 * @param <T>
 */
public class CommonRet<T> extends BaseData {
	private static final long serialVersionUID = 1L;
	public int code;
	public String value;
	public T list;
}
