/*
 * A getView contract by position, in the same shape as Adapter.getView.
 */
package com.ralsarex.mobile72.gsnew.data.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IGetView {
	View getView(int position, View convertView, ViewGroup parent);
}
