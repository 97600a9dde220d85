/*
 * Retrieves the hot application list with the hotApplicationList command and binds the JSON reply
 * to HotAppResult through Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.HotAppResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetHotAppTask extends BaseApiRequestTask<HotAppResult> {

    private static final String TAG = "GetHotAppTask";

    /**
     * Uses the bundle-only base constructor.
     */
    public GetHotAppTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "hotApplicationList";
    }

    @Override
    protected HotAppResult onHandleResponse(JSONObject json) throws Exception {
        // A new Gson parses the reply text. Fields are matched by name, and extra keys are ignored
        // without error.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), HotAppResult.class);
    }

}
