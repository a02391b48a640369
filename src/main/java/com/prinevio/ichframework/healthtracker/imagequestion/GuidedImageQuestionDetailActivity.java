/*
 * Dialog-styled screen that shows the image URLs passed by GuidedImageAdapter in a
 * GuidedImageDetailFragment under an empty toolbar title.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

public class GuidedImageQuestionDetailActivity extends BaseToolBarActivity {
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setToolbarTitle("");
        // Null if the intent has no "urls" extra; the value is handed to the fragment as is.
        urls = getIntent().getStringArrayListExtra("urls");

        Fragment frag = GuidedImageDetailFragment.newInstance(urls);
        addFragment(frag);
    }

}
