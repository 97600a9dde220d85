/*
 * Adds one call to the school API client: it sends an advertisement request, checks the JSON reply
 * and maps each entry of the reply's "msglist" array to an Advertisement. The request, parse and
 * check steps come from the parent class, and they run in that order before any field is read.
 */
package com.ralsarex.mobile72.gsnew;

import android.content.Context;

import com.ralsarex.mobile72.gsnew.data.Advertisement;
import com.ralsarex.mobile72.gsnew.task.network.GetAdvertisementTask;
import com.xintong.android.school.ext.SchoolApiExt;
import com.xintong.android.school.ext.exception.SchoolException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolApiExt3 extends SchoolApiExt {

	public SchoolApiExt3(Context context, Config config) throws Exception {
		super(context, config);
	}

	public List<Advertisement> getAdvertisementList(GetAdvertisementTask request) throws SchoolException {
		String response = request2(request);
		JSONObject json = toJSONObject(response);
		checkResponse(json);
		JSONArray jsonArray = json.optJSONArray("msglist");
		// When "msglist" is missing or is not an array, the count is 0 and the method returns an
		// empty list instead of failing.
		final int count = jsonArray == null ? 0 : jsonArray.length();
		List<Advertisement> ads = new ArrayList<Advertisement>();
		for (int i = 0; i < count; i++) {
			JSONObject adJson = jsonArray.optJSONObject(i);
			Advertisement ad = new Advertisement();
			// The opt getters return defaults (0 or an empty string) for absent keys, so an entry
			// with missing fields still becomes an Advertisement.
			ad.setId(adJson.optLong("msg_id"));
			ad.setTitle(adJson.optString("msg_title"));
			ad.setImage(adJson.optString("msg_image"));
			ad.setUrl(adJson.optString("msg_url"));
			ads.add(ad);
		}
		return ads;
	}
}
