/*
 * Support-library fragment whose one helper calls startActivityForResult with a null intent and
 * request code 1.
 */
package com.ralsarex.mobile72.gsnew.fragment;

import android.support.v4.app.Fragment;

public class AFragment extends Fragment{

	public void startBlankActivityForResult() {
		startActivityForResult(null, 1);
	}
	
}
