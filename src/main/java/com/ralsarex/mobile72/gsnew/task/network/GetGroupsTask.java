/*
 * Lists groups with the iclass_group_list command and binds the JSON reply to a ListGroupResult
 * via Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.ListGroupResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetGroupsTask extends BaseApiRequestTask<ListGroupResult> {
    private static final String TAG = "GetGroupsTask";

    /**
     * True precedes the bundle in the base constructor call.
     */
    public GetGroupsTask(Bundle bundle) {
        super(true, bundle);
    }

    @Override
    protected String getCommandType() {
        return "iclass_group_list";
    }

    @Override
    protected ListGroupResult onHandleResponse(JSONObject json) throws Exception {
        // The JSONObject is turned back into a string for Gson. Keys missing from ListGroupResult
        // are dropped, and missing keys leave fields unset.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), ListGroupResult.class);
    }
}
