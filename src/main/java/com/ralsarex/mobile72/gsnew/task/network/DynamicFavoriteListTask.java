/*
 * Fetches the favourites list with the getDynamicFavList command and binds the JSON reply to
 * DynamicFavoriteResult through Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.DynamicFavoriteResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DynamicFavoriteListTask extends BaseApiRequestTask<DynamicFavoriteResult> {

    private static final String TAG = "DynamicFavoriteListTask";
    
    /**
     * Hands true and the request bundle to the two-argument base constructor.
     */
    public DynamicFavoriteListTask(Bundle bundle){
        super(true,bundle);
    }

    @Override
    protected String getCommandType() {
        return "getDynamicFavList";
    }

    @Override
    protected DynamicFavoriteResult onHandleResponse(JSONObject json) throws Exception {
        // A fresh Gson instance is created for each reply. JSON keys with no matching
        // DynamicFavoriteResult field are skipped.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), DynamicFavoriteResult.class);
    }

}
