/*
 * Holds one inbox message: its sender, a numeric type, the content and content type, a length, a
 * student id, a timestamp and a receiving id. Each private field has one getter and one setter,
 * and toString prints every field in declaration order. Only msg_type and student_id are numeric.
 * length and timestamp stay strings, so any arithmetic or date handling needs parsing by the
 * caller.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 接收箱类
 */
public class ReceiveBox extends BaseData {

    private static final long serialVersionUID = -1143214212663289214L;

    private String msg_id;
    private String sendername;
    private String sendernickname;
    private String senderid;
    private int msg_type;
    private String content;
    private String contentType;

    /**
     * This value is kept as text, so an unset value is null, whereas the numeric fields default to
     * 0.
     */
    private String length;
    private long student_id;
    private String timestamp;


    /**
     * The field is named receviceid and its accessors carry the same spelling, so a rename must
     * change the getter and setter too.
     */
    private String receviceid;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String sendername) {
        this.sendername = sendername;
    }

    public String getSendernickname() {
        return sendernickname;
    }

    public void setSendernickname(String sendernickname) {
        this.sendernickname = sendernickname;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public long getStudent_id() {
        return student_id;
    }

    public void setStudent_id(long student_id) {
        this.student_id = student_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getReceviceid() {
        return receviceid;
    }

    public void setReceviceid(String receviceid) {
        this.receviceid = receviceid;
    }

    @Override
    public String toString() {
        // Prints content in full, so long messages produce long log lines.
        return "ReceiveBox [msg_id=" + msg_id + ", sendername="
                + sendername + ", sendernickname=" + sendernickname
                + ", senderid=" + senderid + ", msg_type=" + msg_type
                + ", content=" + content + ", contentType=" + contentType
                + ", length=" + length + ", student_id=" + student_id
                + ", timestamp=" + timestamp + ", receviceid=" + receviceid
                + "]";
    }

}
