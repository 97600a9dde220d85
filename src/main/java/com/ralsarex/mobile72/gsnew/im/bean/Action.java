/*
 * Collects the string constants for an outgoing message's action field, which subclasses such as
 * LoginAction pass to put together with KEY_ACTION.
 */
package com.ralsarex.mobile72.gsnew.im.bean;

public class Action extends MessageOut {

    public static final String KEY_ACTION = "action";
    public static final String VALUE_LOGIN = "login";
    public static final String VALUE_HB = "hb";
    // 创建群
    public static final String VALUE_CREATE_GROUP = "create_group";
    // 获取联系人
    public static final String VALUE_GET_CONTACT = "roster";
    // 发送消息
    public static final String VALUE_SEND = "send";
    
    public static final String VALUE_EXIT_GROUP="quit_group";

}
