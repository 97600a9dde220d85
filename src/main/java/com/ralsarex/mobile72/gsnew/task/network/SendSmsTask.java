/*
 * Sends the "sendmsg" command with the caller's Bundle and returns the generic Result that
 * Result.fromJsonObject builds from the reply; any exception it raises propagates through the
 * throws clause.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 写消息使用的接口
 */
public class SendSmsTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    public SendSmsTask(Bundle params){
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "sendmsg";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }
}
