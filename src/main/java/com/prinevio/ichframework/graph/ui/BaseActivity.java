/*
 * Base activity that finds a LinearLayout by id and shows or hides it as a progress indicator.
 * setProgressBarLayout must run after the content view is set and before showProgressBar or
 * hideProgressBar, because both read the field it fills.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;

public class BaseActivity extends FragmentActivity {
    LinearLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public void setProgressBarLayout(){
        progressBarLayout = (LinearLayout)findViewById(R.id.common_layout);
    }
    public void showProgressBar(){
        // Hiding uses GONE, so the layout also gives up its space; each method writes visibility
        // only when it differs.
        if(progressBarLayout.getVisibility()!=LinearLayout.VISIBLE){
            progressBarLayout.setVisibility(LinearLayout.VISIBLE);
        }
    }

    public void hideProgressBar(){
        if(progressBarLayout.getVisibility()!=LinearLayout.GONE){
            progressBarLayout.setVisibility(LinearLayout.GONE);
        }
    }
}
