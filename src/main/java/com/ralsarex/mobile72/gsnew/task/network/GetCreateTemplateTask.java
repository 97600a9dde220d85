/*
 * Sends the createTemplate command and converts the JSON reply with Result.fromJsonObject.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetCreateTemplateTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    private static final String TAG = "GetCreateTemplateTask";
    
    /**
     * Unlike the other Result tasks here, this one uses the bundle-only base constructor without a
     * leading true.
     */
    public GetCreateTemplateTask(Bundle bundle){
        super(bundle);
    }
    
    @Override
    protected String getCommandType() {
        return "createTemplate";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        // Exceptions from the factory propagate through the throws clause.
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }

}
