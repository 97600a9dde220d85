/*
 * Inflates the banner layout and publishes, through a static accessor, the instance whose view
 * currently exists.
 */
package com.ralsarex.mobile72.gsnew.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.gsnew.R;

public class BannerFragment extends SchoolFragment {

    public static final String SP_NAMESPACE = "mc_main_fragment";

    /**
     * Set in onViewCreated and cleared in onDestroyView. getCurrentInstance returns null while no
     * view exists.
     */
    private static BannerFragment currentInstance;

    public static BannerFragment getCurrentInstance() {
        return currentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the container supplies no layout params.
        View view = getLayoutInflater(savedInstanceState).inflate(R.layout.banner_fragment, null,
                false);
        view.findViewById(R.id.commen_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentInstance = this;
    }

    @Override
    public void onDestroyView() {
        // Clears the reference only if it still points here, so a newer instance that already
        // registered in onViewCreated is not wiped out.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroyView();
    }

}
