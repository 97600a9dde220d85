/*
 * Sends the "query_familiarity_number" command with the caller's Bundle and turns the reply into a
 * ListTeacherFamiliarityNumberResult.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.gsnew.data.ListTeacherFamiliarityNumberResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

/**
 * 获取查询班级名下的亲情号码
 */
public class GetQueryFamiliarityNumberTask extends BaseApiRequestTask<ListTeacherFamiliarityNumberResult> {

    public GetQueryFamiliarityNumberTask(Bundle params){
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "query_familiarity_number";
    }

    @Override
    protected ListTeacherFamiliarityNumberResult onHandleResponse(JSONObject json) throws Exception {
        // Conversion is delegated entirely to the result class's static factory, so changes to the
        // reply layout are handled there rather than here.
        return ListTeacherFamiliarityNumberResult.fromJsonObject(json);
    }
}
