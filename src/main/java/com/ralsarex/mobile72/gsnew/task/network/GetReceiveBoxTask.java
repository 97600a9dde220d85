/*
 * Loads received items with the receive_box_att command and binds the JSON reply to a
 * ReceiveBoxResult through Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.ReceiveBoxResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetReceiveBoxTask extends BaseApiRequestTask<ReceiveBoxResult> {
    
    private static final String TAG = "GetReceiveBoxTask";

    /**
     * Passes true ahead of the bundle to the base constructor.
     */
    public GetReceiveBoxTask(Bundle bundle){
        super(true,bundle);
    }

    @Override
    protected String getCommandType() {
        return "receive_box_att";
    }

    @Override
    protected ReceiveBoxResult onHandleResponse(JSONObject json) throws Exception {
        // Gson reads the reserialized reply into ReceiveBoxResult. Unknown keys are skipped, and
        // malformed text throws an exception that propagates to the caller.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), ReceiveBoxResult.class);
    }

}
