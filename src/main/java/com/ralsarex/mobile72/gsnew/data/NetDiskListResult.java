/*
 * Builds a NetDiskListResult, a list of NetDiskFile entries with a count, either by wrapping an
 * existing list or by parsing the "netdisklist" array of a JSON object. Parsing returns null when
 * that key is missing or JSON null. Entries whose required fields fail to read are skipped, so
 * mCount is the number of entries kept, not the array length.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskListResult extends BaseData {

	private static final long serialVersionUID = 4563666076443030353L;

	public static final String NETDISK_ARRAY_KEY = "netdisklist";

	public List<NetDiskFile> mNetDiskList;

	public int mCount;

	
	/**
	 * 获取文件列表
	 */
	public static NetDiskListResult getListChildPositionResult(
			List<NetDiskFile> lists) {
		// Stores the caller's list by reference and counts it. A null list throws
		// NullPointerException at size().
		NetDiskListResult netDiskGetList = new NetDiskListResult();
		netDiskGetList.mNetDiskList = lists;
		netDiskGetList.mCount = lists.size();
		return netDiskGetList;
	}
	
	
	public static NetDiskListResult fromJsonObject(JSONObject object)
			throws JSONException {
		NetDiskListResult netDiskListResult = null;

		if(object.has(NETDISK_ARRAY_KEY) && !object.isNull(NETDISK_ARRAY_KEY)){
			
		
		JSONArray array = object.getJSONArray(NETDISK_ARRAY_KEY);
		netDiskListResult = new NetDiskListResult();
		netDiskListResult.mNetDiskList = new ArrayList<NetDiskFile>();

		int size = array.length();
		for (int i = 0; i < size; ++i) {
			JSONObject info = array.getJSONObject(i);
			NetDiskFile netDisk = new NetDiskFile();
			if (info != null) {
				// id, file_desc, file_url, file_size, update_time and share are required. A
				// JSONException on any of them prints the stack trace, and continue skips the
				// entry so it is never added.
				try {
					netDisk.setId(info.getString("id"));
					netDisk.setFile_desc(info.getString("file_desc"));
					netDisk.setFile_url(info.getString("file_url"));
					netDisk.setSize(info.getLong("file_size"));
					
					//一次性从服务器分离出班级信息
					StringBuffer clzz = new StringBuffer();
					if(info.has("schoolName")){
						String schoolname = info.getString("schoolName");
						clzz.append(schoolname);
					}
		
					if(info.has("className")){
						String classname = info.getString("className");
						clzz.append(classname);
					}
					netDisk.setUploaderClass(clzz.toString());
					
					if(info.has("userName")){
						netDisk.setUploaderName(info.getString("userName"));
					}
					if(info.has("nickName")){
						netDisk.setUploaderNickname(info.getString("nickName"));
					}
					netDisk.setUpload_time((info.getString("update_time")));
					netDisk.setShare(info.getString("share"));
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}

			}
			netDiskListResult.mNetDiskList.add(netDisk);
		}
		netDiskListResult.mCount = netDiskListResult.mNetDiskList.size();
	}
		return netDiskListResult;
	}

	
	
	}
