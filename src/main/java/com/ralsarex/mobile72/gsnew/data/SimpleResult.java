package com.ralsarex.mobile72.gsnew.data;

/**
 * 只有 result/desc 的应答（添加、删除我的应用）。
 */
public class SimpleResult extends BaseData {
	private static final long serialVersionUID = 2331417347201330755L;

	private int result;
	private String desc;
}
