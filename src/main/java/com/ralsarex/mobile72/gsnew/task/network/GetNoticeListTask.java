/*
 * Requests the "getNotice" command and parses the reply into a ListNoticeResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListNoticeResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 查询各个栏目新公告列表
 */
public class GetNoticeListTask extends BaseApiRequestTask<ListNoticeResult> {

    public GetNoticeListTask(Bundle params) {
        // Passes false ahead of the Bundle, the two-argument base constructor that LoginTask,
        // GetVCodeTask and ResetPasswordTask also use, rather than the one-argument form the other
        // tasks here use.
        super(false, params);
    }

    @Override
    protected String getCommandType() {
        return "getNotice";
    }

    @Override
    protected ListNoticeResult onHandleResponse(JSONObject json) throws Exception {
        return ListNoticeResult.fromJsonObject(json);
    }

}
