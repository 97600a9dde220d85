/*
 * Sends user feedback under the feedback command and converts the server's JSON reply with
 * Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddFeedbackTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    private static final String TAG = "AddFeedbackTask";
    
    /**
     * The param bundle goes to the two-argument base constructor with true in front.
     */
    public AddFeedbackTask(Bundle param) {
        super(true, param);
    }

    @Override
    protected String getCommandType() {
        return "feedback";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Parse failures are not caught here and reach the caller of this override.
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
