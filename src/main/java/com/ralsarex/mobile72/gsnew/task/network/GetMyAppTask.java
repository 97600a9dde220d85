/*
 * Fetches the user's application list with the getMyApplication command and binds the reply to
 * GetMyAppResult with Gson, alongside the add and delete tasks.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.GetMyAppResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetMyAppTask extends BaseApiRequestTask<GetMyAppResult> {

    private static final String TAG = "GetMyAppTask";

    /**
     * Uses the bundle-only base constructor, as AddMyAppTask and DelMyAppTask do.
     */
    public GetMyAppTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getMyApplication";
    }

    @Override
    protected GetMyAppResult onHandleResponse(JSONObject json) throws Exception {
        // A fresh Gson binds the reply text. Absent keys leave fields unset.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), GetMyAppResult.class);
    }

}
