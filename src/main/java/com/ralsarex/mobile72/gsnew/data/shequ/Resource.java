/*
 * Minimal resource entry with a numeric id, a type string and a name.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

public class Resource {
	public int res_id;
	public String res_type;
	public String res_name;
}
