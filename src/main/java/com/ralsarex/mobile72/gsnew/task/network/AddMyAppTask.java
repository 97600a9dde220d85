/*
 * Issues the addMyApplication command and binds the JSON reply to a SimpleResult with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.SimpleResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddMyAppTask extends BaseApiRequestTask<SimpleResult> {

    private static final String TAG = "AddMyAppTask";

    /**
     * Uses the bundle-only base constructor.
     */
    public AddMyAppTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "addMyApplication";
    }

    @Override
    protected SimpleResult onHandleResponse(JSONObject json) throws Exception {
        // Gson matches JSON keys to SimpleResult fields by name and ignores keys it has no field
        // for. Malformed text raises an exception that propagates.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), SimpleResult.class);
    }

}
