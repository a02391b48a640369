/*
 * Base fragment for the care plan screens. It manages a dimmed progress overlay found by the
 * common_layout id and opens the care plan module info popup when info is clicked.
 */
package com.prinevio.ichframework.newcareplan.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class BaseCarePlanFragment extends ModuleContainer {
    private LinearLayout progressBarLayout = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Must run before showProgressBar or hideProgressBar, because both read the layout looked up
     * here and that layout is null until then.
     */
    public void initView(View view) {
        setProgressBarLayout(view);
    }

    @Override
    public void setProgressBarLayout(View view) {
        progressBarLayout = view.findViewById(R.id.common_layout);
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
    }

    @Override
    public void showProgressBar() {
        // Visibility is set only when it differs from the target, so repeated show or hide calls
        // change nothing.
        if(progressBarLayout.getVisibility()!=View.VISIBLE){
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if(progressBarLayout.getVisibility()!=View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(),view, "carePlan");
    }
}
