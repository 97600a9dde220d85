/*
 * Builds an Sms from one row of locally stored data read through CursorHelper by column name,
 * adding an integer read flag that Sms itself does not carry.
 */
package com.ralsarex.mobile72.gsnew.data;

import com.ralsarex.mobile72.gsnew.data.utils.CursorHelper;

public class LocalSmsMeta extends Sms{

    /**
     * The one field added over Sms; filled from the "sms_flag_read" column and changeable with
     * setReadFlag.
     */
    private int readFlag;
    
    /**
     * Maps each "sms_*" column to the matching Sms setter, for example "sms_receiver_name" to
     * setReceiver.
     */
    public static LocalSmsMeta fromCursorHelper(CursorHelper helper) {
        LocalSmsMeta item = new LocalSmsMeta();
        item.readFlag = helper.getInt("sms_flag_read");
        item.setId(helper.getLong("sms_id"));
        item.setContent(helper.getString("sms_content"));
        item.setReceiver(helper.getString("sms_receiver_name"));
        item.setSender(helper.getString("sms_sender_name"));
        item.setSenderId(helper.getLong("sms_sender_id"));
        item.setStudentId(helper.getLong("sms_student_id"));
        item.setTimestamp(helper.getString("sms_timestamp"));
        item.setType(helper.getInt("sms_type"));
        return item;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }
}
