/*
 * Requests the "getNetDiskList" command with the given Bundle and parses the reply into a
 * NetDiskListResult, the same result type that GetOtherShareFilesTask produces.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.NetDiskListResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 班级共享列表
 */
public class GetNetDiskListTask extends BaseApiRequestTask<NetDiskListResult> {

    public GetNetDiskListTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getNetDiskList";
    }

    @Override
    protected NetDiskListResult onHandleResponse(JSONObject json) throws Exception {
        // Any exception from fromJsonObject is not caught here and leaves through the declared
        // throws clause.
        return NetDiskListResult.fromJsonObject(json);
    }
}
