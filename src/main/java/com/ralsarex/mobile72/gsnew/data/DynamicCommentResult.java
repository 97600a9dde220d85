/*
 * Typed reply for the comment list that declares no fields beyond BaseData.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 动态评论列表（getDynamicCommentList 的 Gson 读法）；应答内容没有页面读取。
 */
public class DynamicCommentResult extends BaseData {
	private static final long serialVersionUID = 1121886365062056478L;

}
