/*
 * Fetches advertisement pictures with the getAdPicture command and binds the JSON reply to
 * AdvertisementResult using Gson, unlike GetAdvertisementTask, which builds a post request.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.AdvertisementResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetHomeAdvertisementTask extends BaseApiRequestTask<AdvertisementResult> {

    private static final String TAG = "GetHomeAdvertisementTask";

    /**
     * Bundle-only base constructor, so no leading true is passed.
     */
    public  GetHomeAdvertisementTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getAdPicture";
    }

    @Override
    protected AdvertisementResult onHandleResponse(JSONObject json) throws Exception {
        // Gson maps reply keys to AdvertisementResult fields by name. Malformed text throws, and
        // the exception propagates.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), AdvertisementResult.class);
    }

}
