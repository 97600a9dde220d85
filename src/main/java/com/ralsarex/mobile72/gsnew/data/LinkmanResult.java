/*
 * Carries a contacts result: a value and code string pair plus four lists. Two lists hold
 * LinkmanMemberList entries and two hold LinkmanGroupList entries. Each getter returns the stored
 * list reference and each setter stores the list it is given. A caller that edits a returned list
 * therefore changes this object as well.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 通讯录相关的类
 */
public class LinkmanResult extends BaseData {
    private static final long serialVersionUID = 3747665144939752752L;
    private String value;
    private String code;

    /**
     * These lists have no initializer, so they stay null until a setter or a deserializer fills
     * them; callers should check for null before iterating.
     */
    private List<LinkmanMemberList> parentList;
    private List<LinkmanMemberList> teacherList;
    private List<LinkmanGroupList> defaultGroupList;
    private List<LinkmanGroupList> createGroupList;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<LinkmanMemberList> getParentList() {
        return parentList;
    }

    public void setParentList(List<LinkmanMemberList> parentList) {
        this.parentList = parentList;
    }

    public List<LinkmanMemberList> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<LinkmanMemberList> teacherList) {
        this.teacherList = teacherList;
    }

    public List<LinkmanGroupList> getDefaultGroupList() {
        return defaultGroupList;
    }

    public void setDefaultGroupList(List<LinkmanGroupList> defaultGroupList) {
        this.defaultGroupList = defaultGroupList;
    }

    public List<LinkmanGroupList> getCreateGroupList() {
        return createGroupList;
    }

    public void setCreateGroupList(List<LinkmanGroupList> createGroupList) {
        this.createGroupList = createGroupList;
    }

    @Override
    public String toString() {
        // Concatenating each list calls that list's toString. A null list prints as the text null
        // instead of failing.
        return "LinkmanResult [value=" + value + ", code=" + code
                + ", parentList=" + parentList
                + ", teacherList=" + teacherList
                + ", defaultGroupList=" + defaultGroupList
                + ", createGroupList=" + createGroupList + "]";
    }

}
