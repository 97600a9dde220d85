/*
 * Sends the cancelfav_msg command through the base API request task and converts the JSON reply
 * with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task;

import android.os.Bundle;

import org.json.JSONObject;

public class CancelDynamicFavTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result>{

    
    private static final String TAG = "CancelDynamicFavTask";

    /**
     * Passes true ahead of the bundle, using the two-argument base constructor rather than the
     * bundle-only one.
     */
    public CancelDynamicFavTask(Bundle bundle){
        super(true,bundle);
    }
    @Override
    protected String getCommandType() {
        return "cancelfav_msg";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
