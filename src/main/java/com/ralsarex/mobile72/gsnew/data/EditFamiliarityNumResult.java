/*
 * A serializable pair of an edit type code and a Result, both public fields set by callers.
 */
package com.ralsarex.mobile72.gsnew.data;

public class EditFamiliarityNumResult extends BaseData {

	private static final long serialVersionUID = -8231097946043180199L;
	public int edittype;
	public Result result;
}
