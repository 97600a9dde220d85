package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;

/**
 * The drop-down list under an anchor (class switch, account history). It is the platform's
 * ListPopupWindow (setAdapter, setAnchorView, setModal, offsets, show, dismiss ...) under the
 * app's own name.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

	public ListPopupWindow(Context context) {
		super(context);
	}
}
