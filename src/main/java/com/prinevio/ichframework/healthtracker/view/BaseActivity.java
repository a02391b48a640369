/*
 * Activity base that shows and hides a shared progress panel by toggling its visibility.
 * setProgressBarLayout must run after setContentView and before showProgressBar or
 * hideProgressBar, since both read the field it sets.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;

public class BaseActivity extends BaseFrameworkActivity {

    LinearLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void setProgressBarLayout() {

        progressBarLayout = (LinearLayout) findViewById(R.id.common_layout);
    }

    /**
     * Changes visibility only when it differs, so repeated calls do nothing extra.
     */
    public void showProgressBar() {

        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {

        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }


}
