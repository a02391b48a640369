/*
 * Shows MyTicketFragment under a toolbar titled from the launching intent's support title extra,
 * with dialog setup around super.onCreate and the support theme colour.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class MyTicketActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle(getIntent().getStringExtra(SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT));
        addFragment(new MyTicketFragment());

        setColor(R.color.color_support_theme);


    }


}
