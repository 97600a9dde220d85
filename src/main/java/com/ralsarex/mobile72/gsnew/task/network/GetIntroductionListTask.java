/*
 * Fetches help content with the getHelpFile command and maps the JSON reply onto an
 * IntroductionResult using Gson.
 */
package com.ralsarex.mobile72.gsnew.task.network;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ralsarex.mobile72.gsnew.data.IntroductionResult;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetIntroductionListTask extends BaseApiRequestTask<IntroductionResult> {

    private static final String TAG = "GetIntroductionListTask";

    /**
     * Bundle-only base constructor, passing no leading true.
     */
    public GetIntroductionListTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getHelpFile";
    }

    @Override
    protected IntroductionResult onHandleResponse(JSONObject json) throws Exception {
        // The reply is reserialized and bound to IntroductionResult, where fields without a
        // matching key stay unset. A parse failure propagates to the caller.
        Gson gson = new Gson();
        return gson.fromJson(json.toString(), IntroductionResult.class);
    }

}
