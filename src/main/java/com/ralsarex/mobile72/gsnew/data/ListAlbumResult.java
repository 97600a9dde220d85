/*
 * Parses a JSON object's msglist array into Album objects, each built by Album.fromJsonObject, and
 * keeps the count alongside the list; a missing msglist, or a failure in any single album, throws
 * JSONException.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAlbumResult extends BaseData {

	private static final long serialVersionUID = -2439141471684234585L;
	
	public static ListAlbumResult fromJsonObject( JSONObject json )throws JSONException
	{
		JSONArray jArray = json.getJSONArray("msglist");
		int count = jArray.length();
		
		ListAlbumResult result = new ListAlbumResult();
		result.mAlbums =new ArrayList<Album>(count);
		for( int i=0; i < count; i++ )
		{
			JSONObject jObject = jArray.getJSONObject(i);
			result.mAlbums.add(Album.fromJsonObject(jObject));
		}
		// mCount always equals the list size, since it is set only here and has no setter.
		result.mCount = count;
		return result;
	}

	
	private int mCount;
	private List<Album> mAlbums;
	
	public int getCount() {
		return mCount;
	}
	public List<Album> getAlbums() {
		return mAlbums;
	}
}
