/*
 * Requests a group list with the getGroupList command and binds the reply to LinkmanResult through
 * Gson, distinct from the iclass_group_list task.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.LinkmanResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetLinkmanTask extends BaseApiRequestTask<LinkmanResult> {
    private static final String TAG = "GetLinkmanTask";

    /**
     * Passes true and the bundle to the base constructor.
     */
    public GetLinkmanTask(Bundle bundle) {
        super(true, bundle);
    }

    @Override
    protected String getCommandType() {
        return "getGroupList";
    }

    @Override
    protected LinkmanResult onHandleResponse(JSONObject json) throws Exception {
        // LinkmanResult receives the reply via Gson, matched by field name. Errors propagate
        // through the throws clause.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), LinkmanResult.class);
    }
}
