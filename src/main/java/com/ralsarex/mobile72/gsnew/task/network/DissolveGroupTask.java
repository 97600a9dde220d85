/*
 * Sends the iclass_group_dissolvelimit command and reads the reply with
 * Result.fromFavoriteAddJsonObject instead of fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DissolveGroupTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {
    private static final String TAG = "DissolveGroupTask";

    /**
     * True is passed ahead of the bundle to the base constructor.
     */
    public DissolveGroupTask(Bundle bundle) {
        super(true, bundle);
    }

    @Override
    protected String getCommandType() {
        return "iclass_group_dissolvelimit";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // This factory differs from the fromJsonObject call used by most Result tasks here, and
        // GetCreateGroupTask uses it as well.
        return com.ralsarex.mobile72.gsnew.data.Result.fromFavoriteAddJsonObject(json);
    }
}
