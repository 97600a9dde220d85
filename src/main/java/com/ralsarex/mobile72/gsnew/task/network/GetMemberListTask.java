/*
 * Asks for the users that can be invited, using the iclass_group_caninviteusers command, and binds
 * the JSON reply to MemberListResult with Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.MemberListResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetMemberListTask extends BaseApiRequestTask<MemberListResult> {
    private static final String TAG = "GetMemberListTask";

    /**
     * Passes true ahead of the bundle to the base constructor.
     */
    public GetMemberListTask(Bundle bundle) {
        super(true, bundle);
    }

    @Override
    protected String getCommandType() {
        return "iclass_group_caninviteusers";
    }

    @Override
    protected MemberListResult onHandleResponse(JSONObject json) throws Exception {
        // Gson matches reply keys to MemberListResult fields by name, and a syntax error in the
        // text is thrown on.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), MemberListResult.class);
    }
}
