/*
 * Shows FeedbackFragment in a dialog-styled toolbar activity, titled from the support title extra
 * of the launching intent and colored with the support theme color.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class FeedbackActivity extends BaseToolBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        String title = getIntent().getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT);
        setToolbarTitle(title);
        addFragment(new FeedbackFragment());
        setColor(R.color.color_support_theme);
    }
}
