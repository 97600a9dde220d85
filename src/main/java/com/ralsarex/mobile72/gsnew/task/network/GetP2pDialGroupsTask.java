/*
 * Sends the "getstudentinfo" command with the caller's parameters and converts the response into a
 * P2pDialGroupResultList.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.P2pDialGroupResultList;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取老师P2P拨号分组查询接口
 */
public class GetP2pDialGroupsTask extends BaseApiRequestTask<P2pDialGroupResultList> {

    public GetP2pDialGroupsTask(Bundle params){
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getstudentinfo";
    }

    @Override
    protected P2pDialGroupResultList onHandleResponse(JSONObject json) throws Exception {
        // The whole JSON object goes to P2pDialGroupResultList.fromJsonObject; this class reads no
        // fields of the reply itself.
        return P2pDialGroupResultList.fromJsonObject(json);
    }
}
