/*
 * Fetches one message box: the enum value chosen at construction picks the command string, and
 * every box shares the ListSmsResult parser.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListSmsResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * sms列表接口
 */
public class GetSmsTask extends BaseApiRequestTask<ListSmsResult> {

    public enum SmsBoxType{INBOX, OUTBOX, FAVBOX}

    /**
     * Fixed in the constructor; getCommandType reads it on each call.
     */
    private SmsBoxType mSmsType;

    public GetSmsTask(SmsBoxType smstype,Bundle parameters) {
        super(parameters);
        this.mSmsType = smstype;
    }

    @Override
    protected String getCommandType() {
        // Maps each box to its command; for example, OUTBOX gives "send_box". A null box makes the
        // switch throw NullPointerException, and a new enum constant with no case here would leave
        // the result null.
        String cmdType = null;
        switch (mSmsType){
            case INBOX:
                cmdType = "receive_box";
                break;
            case OUTBOX:
                cmdType = "send_box";
                break;
            case FAVBOX:
                cmdType = "fav_box";
                break;
        }
        return cmdType;
    }

    @Override
    protected ListSmsResult onHandleResponse(JSONObject json) throws Exception {
        return ListSmsResult.fromJsonObject(json);
    }

}
