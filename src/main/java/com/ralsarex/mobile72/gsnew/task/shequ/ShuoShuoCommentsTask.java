/*
 * Request task for the command "getshuoshuocomments": the caller's Bundle is sent as the
 * parameters, and the reply's "msglist" array becomes a list of comments wrapped in a
 * ListCommentResult_sq.
 */
package com.ralsarex.mobile72.gsnew.task.shequ;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsarex.mobile72.gsnew.data.ListCommentResult_sq;
import com.ralsarex.mobile72.gsnew.data.shequ.Comment_sq;
import com.ralsarex.mobile72.gsnew.task.BaseApiRequestTask;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取说说的评论列表
 */
public class ShuoShuoCommentsTask extends BaseApiRequestTask<ListCommentResult_sq> {

	public ShuoShuoCommentsTask(Bundle params) {
		super(params);
	}

	@Override
	protected String getCommandType() {
		return "getshuoshuocomments";
	}

	@Override
	protected ListCommentResult_sq onHandleResponse(JSONObject jsonObject)
			throws Exception {
		Gson gson = new Gson();
		// The array is serialized back to text so Gson can bind it; the anonymous TypeToken keeps
		// the List<Comment_sq> element type that erasure would drop, and getJSONArray throws if
		// "msglist" is absent.
		List<Comment_sq> list = gson.fromJson(jsonObject.getJSONArray("msglist").toString(),
				new TypeToken<List<Comment_sq>>(){}.getType());
		return ListCommentResult_sq.getObject(list);
	}

}
