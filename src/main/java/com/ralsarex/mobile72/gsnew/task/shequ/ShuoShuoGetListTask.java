/*
 * Request task for the command "getshuoshuolist": the caller's Bundle is sent as the parameters,
 * and the reply's "msglist" array is bound with Gson to ShuoShuo objects and wrapped in a
 * ListShuoShuoResult.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.shequ.ShuoShuo;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取说说列表
 */
public class ShuoShuoGetListTask extends BaseApiRequestTask<ShuoShuo.ListShuoShuoResult> {

	public ShuoShuoGetListTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getshuoshuolist";
	}

	@Override
	protected ShuoShuo.ListShuoShuoResult onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// Binding goes through the array's JSON text, and the anonymous TypeToken carries the
		// List<ShuoShuo> element type; a missing "msglist" key makes getJSONArray throw out of
		// this method.
		List<ShuoShuo> list = gson.fromJson(jsonObject.getJSONArray("msglist").toString(),
				new TypeToken<List<ShuoShuo>>(){}.getType());
		return ShuoShuo.ListShuoShuoResult.getObject(list);
	}

}
