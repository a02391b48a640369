package com.prinevio.ichframework.support;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Phone host of SupportMainFragment (on tablets the fragment replaces the module container).
 */
public class SupportMainActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMainFragment fragment = new SupportMainFragment();
        setToolbarTitle(fragment.getSupportTitle(this));
        addFragment(fragment);
        setColor(R.color.color_support_theme);
    }
}
