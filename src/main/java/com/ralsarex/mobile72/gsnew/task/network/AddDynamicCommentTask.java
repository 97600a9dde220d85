/*
 * Submits a comment through the addDynamicComment command and converts the reply with
 * Result.fromJsonObject, so callers receive the shared Result type.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class AddDynamicCommentTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    private static final String TAG = "AddDynamicCommentTask";
    

    /**
     * The bundle holds the request parameters. True goes first to the two-argument base
     * constructor.
     */
    public AddDynamicCommentTask(Bundle bundle){
        super(true,bundle);
    }

    @Override
    protected String getCommandType() {
        return "addDynamicComment";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Any exception from parsing propagates, because the method declares throws Exception.
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
