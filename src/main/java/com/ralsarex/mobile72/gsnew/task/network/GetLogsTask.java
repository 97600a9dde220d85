/*
 * Requests the "getlogs" command with the caller's Bundle and turns the response JSON into a
 * ListLogResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListLogResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取心理评语列表接口
 */
public class GetLogsTask extends BaseApiRequestTask<ListLogResult> {

    public GetLogsTask(Bundle params){
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getlogs";
    }

    @Override
    protected ListLogResult onHandleResponse(JSONObject json) throws Exception {
        // Parsing is left wholly to ListLogResult; any exception it throws is not caught here and
        // leaves through the declared throws clause.
        return ListLogResult.fromJsonObject(json);
    }
}
