/*
 * Holds shared string constants: a preferences file name with two keys, plus page and comment
 * sizes.
 */
package com.ralsarex.mobile72.gsnew.constant;

/**
 * 定义全局通用常量
 *
 */
public class Constants {

    /* sp 常量定义 */
    public static final String PREFERENCE_NAME_NOTICE = "notice";
    public static final String PREFERENCE_KEY_LOGIN = "notifi_login";
    public static final String PREFERENCE_KEY_INDEX = "userinfo_index";

    /* 动态开始 */
    public static final String DYNAMIC_PAGE_SIZE = "16";
    public static final String DYNAMIC_COMMENT_SIZE = "25";
    /* 动态结束 */

}
