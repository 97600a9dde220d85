/*
 * Serializable school record with ids, name, numeric type, province, path and city name.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

import java.io.Serializable;

public class School implements Serializable{


	public long id;
	public String name;
	public long remote_id;
	public int type;
	public String province_add;
	public String school_path;
	public String city_name;
}
