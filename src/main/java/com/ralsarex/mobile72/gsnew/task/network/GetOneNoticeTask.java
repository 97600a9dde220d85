/*
 * Requests one notice with the getOneNotice command and binds the JSON reply to OneNoticeResult
 * using Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.OneNoticeResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取个人通知Task
 */
public class GetOneNoticeTask extends BaseApiRequestTask<OneNoticeResult> {

    /**
     * Bundle-only base constructor, so no leading true is passed.
     */
    public GetOneNoticeTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getOneNotice";
    }

    @Override
    protected OneNoticeResult onHandleResponse(JSONObject json) throws Exception {
        // The JSONObject is turned back into text for Gson, which binds keys to OneNoticeResult
        // fields by name. Failures propagate.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), OneNoticeResult.class);
    }

}
