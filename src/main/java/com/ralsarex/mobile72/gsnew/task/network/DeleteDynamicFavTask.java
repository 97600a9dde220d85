/*
 * Removes a favourite through the delDynamicFav command and converts the JSON reply with
 * Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DeleteDynamicFavTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {
    
    private static final String TAG = "DeleteDynamicFavTask";

    /**
     * Passes true and the bundle to the two-argument base constructor, like the add-favourite
     * task.
     */
    public DeleteDynamicFavTask(Bundle bundle) {
        super(true, bundle);
    }

    @Override
    protected String getCommandType() {
        return "delDynamicFav";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Uses the same factory as the add-favourite task, so both replies arrive as a Result.
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
