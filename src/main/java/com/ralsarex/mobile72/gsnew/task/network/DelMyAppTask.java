/*
 * Issues the delMyApplication command and binds the JSON reply to a SimpleResult with Gson,
 * mirroring the add task with a different command.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.SimpleResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DelMyAppTask extends BaseApiRequestTask<SimpleResult> {

    private static final String TAG = "DelMyAppTask";

    /**
     * Bundle-only base constructor, as in AddMyAppTask.
     */
    public DelMyAppTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "delMyApplication";
    }

    @Override
    protected SimpleResult onHandleResponse(JSONObject json) throws Exception {
        // The reply is reserialized to a string so that Gson can parse it. Keys without a matching
        // field are ignored.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), SimpleResult.class);
    }

}
