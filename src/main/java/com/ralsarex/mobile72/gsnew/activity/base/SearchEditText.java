package com.ralsarex.mobile72.gsnew.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The one-line filter box above member lists; the keyboard shows a search key.
 */
public class SearchEditText extends EditText {

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
