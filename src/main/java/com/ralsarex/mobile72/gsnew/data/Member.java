/*
 * Holds one contact or group entry. Its fields are public and also have getters and setters, and
 * both paths change the same values. fromCursorHelper builds an entry from one row read through
 * CursorHelper. toString lists every field for logging.
 */
package com.ralsarex.mobile72.gsnew.data;

import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

public class Member extends BaseData {

    public static final long serialVersionUID = -6302515915474016082L;

    /**
     * Every field is public, so code can bypass the accessors entirely.
     */
    public long userid;
    public String name;
    public long role;
    public long classid;
    public int usertype;
    public long groupid;
    public String groupName;
    public String groupDesc;
    public int groupType;
    public long remoteid;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRole() {
        return role;
    }

    public void setRole(long role) {
        this.role = role;
    }

    public long getClassid() {
        return classid;
    }

    public void setClassid(long classid) {
        this.classid = classid;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public long getRemoteid() {
        return remoteid;
    }

    public void setRemoteid(long remoteid) {
        this.remoteid = remoteid;
    }

    @Override
    public String toString() {
        return "Member [userid=" + userid + ", name=" + name
                + ", role=" + role + ", classid=" + classid
                + ", usertype=" + usertype + ", groupid=" + groupid
                + ", groupName=" + groupName + ", groupDesc=" + groupDesc
                + ", groupType=" + groupType + ", remoteid=" + remoteid
                + "]";
    }

    /**
     * Maps columns by name: id to userid, remote_id to remoteid, name to name, type to groupType
     * and usertype to usertype. Every other field keeps its default; for example, role stays 0 and
     * groupName stays null.
     */
    public static Member fromCursorHelper(CursorHelper helper) {
        Member contact = new Member();
        contact.userid = helper.getLong("id");
        contact.remoteid = helper.getLong("remote_id");
        contact.name = helper.getString("name");
        // The column named type fills groupType rather than usertype, which is read from its own
        // column on the next line.
        contact.groupType = helper.getInt("type");
        contact.usertype = helper.getInt("usertype");
        return contact;
    }

}
