/*
 * Sends the addDynamicFav command with the given bundle and converts the JSON reply into a Result
 * through Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddDynamicFavTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result>{
    
    private static final String TAG = "AddDynamicFavTask";

    /**
     * Named object, but it is the parameter bundle. It is forwarded after true to the two-argument
     * base constructor.
     */
    public AddDynamicFavTask(Bundle object){
        super(true,object);
    }

    @Override
    protected String getCommandType() {
        return "addDynamicFav";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
