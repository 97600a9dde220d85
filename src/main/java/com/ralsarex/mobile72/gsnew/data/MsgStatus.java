/*
 * Holds the reply from a message send: the result state, a phone number, two type strings, and the
 * receiving user's id and name. All of these are strings with plain accessors.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 返回短信接口状态
 *
 */
public class MsgStatus extends BaseData {

    private static final long serialVersionUID = 1L;
    // 返回结果
    private String state;
    // 手机号
    private String dn;

    private String msgType;

    private String type;

    // 用户ID
    private String recvUserId;
    // 用户名称
    private String recvUserName;

    public String getRecvUserName() {
        return recvUserName;
    }

    public void setRecvUserName(String recvUserName) {
        this.recvUserName = recvUserName;
    }

    /**
     * This accessor pair is named status but reads and writes the state field. Code that goes
     * through the accessors and code that reads field names will see different names.
     */
    public String getStatus() {
        return state;
    }

    public void setStatus(String status) {
        this.state = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getRecvUserId() {
        return recvUserId;
    }

    public void setRecvUserId(String recvUserId) {
        this.recvUserId = recvUserId;
    }

}
