/*
 * Supplies InboxBaseActivity with the attachment viewer layout and the header title "Image
 * Viewer". onCreate only calls the base class.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.views.InboxBaseActivity;

public class AttachmentViewerActivity extends InboxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_attachment_viewer;
    }

    @Override
    public String getHeaderTitle() {
        return "Image Viewer";
    }
}
