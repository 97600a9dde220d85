/*
 * Sends the "likeDynamic" command with the caller's Bundle and reads the reply into a generic
 * Result, the same Result.fromJsonObject handling that the other send-style tasks here use.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 动态点赞使用的接口
 */
public class LikeDynamicTask extends BaseApiRequestTask<com.ralsarex.mobile72.gsnew.data.Result> {

    public LikeDynamicTask(Bundle params){
      super(params);
    }

    @Override
    protected String getCommandType() {
        return "likeDynamic";
    }

    @Override
    protected com.ralsarex.mobile72.gsnew.data.Result onHandleResponse(JSONObject json) throws Exception {
        return com.ralsarex.mobile72.gsnew.data.Result.fromJsonObject(json);
    }
}
