/*
 * Plain field holder for a contact group's id, name, role, type, description and member count.
 */
package com.ralsarex.mobile72.gsnew.data.clazzwork;

public class ContactGroup {

	private static final long serialVersionUID = 3443777885121772387L;
	public long id;
	public String name;
	public int role;
	public String type;
	public String desc;
	public int count;
}
