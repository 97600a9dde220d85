/*
 * Title bar fragment whose search button and search check box start hidden. Callers toggle both
 * together with showSearchBox and hindSearchBox, and attach the check listener with
 * displaySearchBox.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ralsarex.mobile72.gsnew.R;

public class TitleFragment extends Fragment{

	/**
	 * Set to this fragment each time its view is created, giving other code a static handle to the
	 * latest title bar.
	 */
	public static TitleFragment currentInstance;
	
    private CheckBox searchBox;

    private View searchBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getLayoutInflater(savedInstanceState).inflate(R.layout.title_fragment,null,false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentInstance = this;
        searchBox = (CheckBox) view.findViewById(R.id.title_btn_right);
        searchBtn = view.findViewById(R.id.title_search_btn);
        searchBtn.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
	}
	
	public void displaySearchBox(CompoundButton.OnCheckedChangeListener searchCheckListener) {
		searchBox.setOnCheckedChangeListener(searchCheckListener);
        // Unchecking after the listener is attached means that a box left checked reports the
        // change to the new listener.
        searchBox.setChecked(false);
	}
	
	public void showSearchBox() {
		searchBtn.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.VISIBLE);
	}
	
	public void hindSearchBox() {
		searchBtn.setVisibility(View.GONE);
        searchBox.setVisibility(View.GONE);
	}
}
