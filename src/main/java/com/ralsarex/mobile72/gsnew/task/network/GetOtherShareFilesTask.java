/*
 * Requests "getOtherSharedFiles" with the given Bundle and parses the reply with
 * NetDiskListResult.fromJsonObject, so it shares its parser and result type with
 * GetNetDiskListTask and only the command string differs.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.NetDiskListResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 他人共享文件列表
 */
public class GetOtherShareFilesTask extends BaseApiRequestTask<NetDiskListResult> {

    public GetOtherShareFilesTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getOtherSharedFiles";
    }

    @Override
    protected NetDiskListResult onHandleResponse(JSONObject json) throws Exception {
        return NetDiskListResult.fromJsonObject(json);
    }
}
