/*
 * Queries message state with the getMsgState command and binds the JSON reply to
 * MsgStatusListResult using Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.MsgStatusListResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetMsgStatusTask extends BaseApiRequestTask<MsgStatusListResult> {

    /**
     * Bundle-only base constructor. No TAG is declared here.
     */
    public GetMsgStatusTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getMsgState";
    }
    
    @Override
    protected MsgStatusListResult onHandleResponse(JSONObject json) throws Exception {
        // Reply text is bound to MsgStatusListResult by field name. Keys with no matching field
        // are ignored, and a parse error propagates.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), MsgStatusListResult.class);
    }
    
}
