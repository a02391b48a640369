/*
 * Zendesk contact screen that, after the SDK activity is created, swaps the action bar's up arrow
 * for a white one and, when the launching intent carries extras, shows the EXTRA_TITLE_KEY string
 * as a white title.
 */
package com.prinevio.ichframework.support;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.prinevio.ichframework.Utills.Utils;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;

public class AppContactZendeskActivity extends ContactZendeskActivity {
    /**
     * Its value equals SupportMainFragment.EXTRA_TITLE_KEY_SUPPORT, so a title put under either
     * constant is read here.
     */
    public static String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable upArrow = Utils.getWhiteUpArrow(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            if (getIntent().getExtras() != null) {
                String title = getIntent().getExtras().getString(EXTRA_TITLE_KEY);
                Spannable text = new SpannableString(title);
                text.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                getSupportActionBar().setTitle(text);
            }
        }
    }
}
