/*
 * Holds a result code, a description and two lists of RecordStudent entries: recordList and
 * noRecordList. Getters return the stored list references and setters store the lists they are
 * given, so edits made through either path change this object. toString prints the code, the
 * description and both lists in full.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

public class RecordTeacherResult extends BaseData {

    private static final long serialVersionUID = 1233703980379548718L;
    private int result;
    private String desc;
    private List<RecordStudent> recordList;
    private List<RecordStudent> noRecordList;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<RecordStudent> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordStudent> recordList) {
        this.recordList = recordList;
    }

    public List<RecordStudent> getNoRecordList() {
        return noRecordList;
    }

    public void setNoRecordList(List<RecordStudent> noRecordList) {
        this.noRecordList = noRecordList;
    }

    @Override
    public String toString() {
        return "RecordTeacherResult [result=" + result + ", desc=" + desc + ", recordList=" + recordList + ", noRecordList=" + noRecordList + "]";
    }

}
