/*
 * Requests data with the eduProduct command and binds the JSON reply to EduProResult using Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.EduProResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetEduProTask extends BaseApiRequestTask<EduProResult> {

    /**
     * Uses the bundle-only base constructor. This class declares no TAG constant.
     */
    public GetEduProTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "eduProduct";
    }

    @Override
    protected EduProResult onHandleResponse(JSONObject json) throws Exception {
        // The reply text is bound field by field to EduProResult, and a parse error propagates to
        // the caller.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), EduProResult.class);
    }

}
