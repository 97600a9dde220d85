/*
 * Empty BaseData subclass that Gson fills; it declares no fields of its own.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 教师班级列表（getTeacherClass，Gson）；应答内容没有页面读取。
 */
public class TeacherClsResult extends BaseData {
	private static final long serialVersionUID = 6487218386657222329L;

}
