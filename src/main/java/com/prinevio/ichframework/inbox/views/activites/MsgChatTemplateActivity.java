/*
 * Hosts the message template picker under a toolbar titled with the suggestions string.
 */
package com.prinevio.ichframework.inbox.views.activites;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class MsgChatTemplateActivity extends BaseToolBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only phones call the inherited setAsDialog, and it runs before super.onCreate.
        if(!Utils.isTablet(this)) {
            setAsDialog();
        }
        super.onCreate(savedInstanceState);
        setToolbarTitle(getResources().getString(R.string.msg_suggestions));
        addFragment(MsgChatTemplateFragment.newInstance());
    }
}
