/*
 * Requests app details with the getAppDetails command and maps the JSON reply onto an
 * AppDetailResult using Gson.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.AppDetailResult;

import org.json.JSONObject;

public class GetAppDetailTask extends BaseApiRequestTask<AppDetailResult> {

    private static final String TAG = "GetAppDetailTask";
    
    /**
     * Uses the bundle-only base constructor, unlike the tasks that pass true first.
     */
    public GetAppDetailTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getAppDetails";
    }

    @Override
    protected AppDetailResult onHandleResponse(JSONObject json) throws Exception {
        // A new Gson is built per reply. The JSONObject is turned back into text so Gson can bind
        // it.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), AppDetailResult.class);
    }

}
