/*
 * Sends "getnoticenum" and builds a SmsCount from the reply together with the user type fixed at
 * construction.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.SmsCount;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSMSCountTask extends BaseApiRequestTask<SmsCount> {

    /**
     * Set once in the constructor and only read in onHandleResponse, so a given task instance
     * always parses with the same usertype value.
     */
    private int usertype;

    public GetSMSCountTask(int usertype, Bundle params) {
        super(params);
        this.usertype = usertype;
    }

    @Override
    protected String getCommandType() {
        return "getnoticenum";
    }

    @Override
    protected SmsCount onHandleResponse(JSONObject jsonObject) throws Exception {
        return SmsCount.fromJsonObject(usertype, jsonObject);
    }
}
