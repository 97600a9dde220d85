/*
 * Fetches a list of comments with the getDynamicCommentList command and binds the JSON reply to
 * DynamicCommentResult through Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.DynamicCommentResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class DynamicCommentListTask extends BaseApiRequestTask<DynamicCommentResult> {

    private static final String TAG = "DynamicCommentListTask";
    
    /**
     * Hands true and the request bundle to the two-argument base constructor.
     */
    public DynamicCommentListTask(Bundle bundle){
        super(true,bundle);
    }

    @Override
    protected String getCommandType() {
        return "getDynamicCommentList";
    }

    @Override
    protected DynamicCommentResult onHandleResponse(JSONObject json) throws Exception {
        // The whole reply object is bound, so DynamicCommentResult's field names must match the
        // reply's keys. Fields the reply omits stay unset.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), DynamicCommentResult.class);
    }

}
