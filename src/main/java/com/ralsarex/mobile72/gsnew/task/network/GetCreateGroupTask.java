/*
 * Sends the iclass_group_creatlimit command and converts the reply with
 * Result.fromFavoriteAddJsonObject, the same factory DissolveGroupTask uses.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetCreateGroupTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    private static final String TAG = "GetCreateGroupTask";
    
    /**
     * Passes true and the bundle to the two-argument base constructor.
     */
    public GetCreateGroupTask(Bundle bundle) {
        super(true,bundle);
    }
    
    @Override
    protected String getCommandType() {
        return "iclass_group_creatlimit";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // This is not the fromJsonObject factory used by most Result tasks, so the reply goes
        // through fromFavoriteAddJsonObject.
        return com.ralsarex.mobile72.gsnew.data.Result.fromFavoriteAddJsonObject(json);
    }

}
