/*
 * Serializable class record with ids, name, type, template, free space, display order and its
 * School.
 */
package com.ralsarex.mobile72.gsnew.data.shequ;

import java.io.Serializable;

public class Clazz implements Serializable{
	public long id;
	public String name;
	public long remote_id;
	public School school;
	public int type;
	public int template_id;
	public int available_space;
	public int display_order;
}
