/*
 * Sends "sendlog" with the caller's Bundle. The reply goes through Result.fromJsonObject, and any
 * exception from parsing is not caught here but leaves through the throws clause.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 发送心理评语接口
 */
public class SendLogTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    public SendLogTask(Bundle parameters) {
        super(parameters);
    }

    @Override
    protected String getCommandType() {
        return "sendlog";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }
}
