/*
 * Shows AppSubmitRequestFragment in a toolbar activity styled as a dialog, with its title taken
 * from the launching intent.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;

import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class AppSubmitRequestActivity extends BaseToolBarActivity {
    public static String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog(); // call before super onCreate
        super.onCreate(savedInstanceState);
        setRightToDialog();// call after super onCreate
        // The title is read under SupportMainFragment's key rather than this class's
        // EXTRA_TITLE_KEY, so anything launching this activity must set that extra.
        setToolbarTitle(getIntent().getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT));
        addFragment(new AppSubmitRequestFragment());
    }


}
