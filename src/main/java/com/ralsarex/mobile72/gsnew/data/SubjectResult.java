/*
 * Gson maps the reply onto this BaseData subclass, which adds no fields.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 科目列表（getClassSubject，Gson）；应答内容没有页面读取。
 */
public class SubjectResult extends BaseData {
	private static final long serialVersionUID = 5868164438353468285L;

}
