/*
 * Typed reply for app add and remove calls, with no fields beyond BaseData.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 添加、删除我的应用的应答（result/desc，Gson）；应答内容没有页面读取。
 */
public class SimpleResult extends BaseData {
	private static final long serialVersionUID = 2331417347201330755L;

}
