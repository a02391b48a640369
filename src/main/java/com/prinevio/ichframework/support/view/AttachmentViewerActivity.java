/*
 * Hosts AttachmentViewerActivityFragment in a dialog-styled toolbar activity: setAsDialog runs
 * before super.onCreate, setRightToDialog after it, then the support theme color is applied.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class AttachmentViewerActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addFragment(new AttachmentViewerActivityFragment());
        setColor(R.color.color_support_theme);
    }
}
