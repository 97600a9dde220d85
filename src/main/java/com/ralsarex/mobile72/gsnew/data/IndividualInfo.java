/*
 * Holds a user's profile data: a result code, description, name, avatar and background values,
 * remark, disk info, a url list and dn. fromJsonObject builds it from a JSON object, and
 * fromCursor rebuilds a copy that was serialized into the album blob column. fromJsonObject reads
 * every key with a get method, so a single missing key aborts the whole parse with JSONException.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.database.Cursor;

import com.ralsarex.mobile72.gsnew.utils.SerializableUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualInfo extends BaseData {
	/**
	 * A fixed serialVersionUID keeps copies serialized into the album column readable while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1972400126017512792L;
	public static final int DEFAULT_ALBUM_COUNT=3;
	private int result;
	private String description;
	private String username;
    private String userAvatar;
    private String remark;
    private String diskInfo;
    /**
     * Holds the pieces of the comma-separated url field, or null when that field is empty.
     */
    private String[] urls;
    private String userBg;
	private String dn;
    public static IndividualInfo fromJsonObject( JSONObject json )throws JSONException
    {
    	IndividualInfo info = new IndividualInfo();
    	// getInt accepts a number or a numeric string, such as 1 or "1", and throws for anything
    	// else; the getString calls turn numbers into text.
    	info.setResult(json.getInt("result"));
    	info.setDescription(json.getString("desc"));
    	info.setUsername(json.getString("username"));
    	info.setUserAvatar(json.getString("useravatar"));
		info.setUserBg(json.getString("userbg"));
		info.setRemark(json.getString("remark"));
		info.setDiskInfo(json.getString("diskinfo"));
		String strurls= json.getString("url");
		info.setDn(json.getString("dn"));
		// Splits the comma-separated url field. For example, "a,b," gives ["a","b"], because split
		// drops trailing empty strings; an empty field gives no urls.
		info.setUrls(strurls!=null&&strurls.length()>0?strurls.split(","):null);
    	return info;
    }
    
	public String getUserBg() {
		return userBg;
	}

	public void setUserBg(String userBg) {
		this.userBg = userBg;
	}

	/**
	 * Reads the object stored in the "album" blob column. getColumnIndexOrThrow throws if that
	 * column is absent, and the implicit cast throws if the bytes hold another type.
	 */
	public static IndividualInfo fromCursor( Cursor cursor )
    {
    	byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("album"));
    	
    	return SerializableUtils.formBytes(data);
    }
	public int getResult() {
		return result;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	public String getDiskInfo() {
		return diskInfo;
	}

	public void setDiskInfo(String diskInfo) {
		this.diskInfo = diskInfo;
	}
	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}
}
