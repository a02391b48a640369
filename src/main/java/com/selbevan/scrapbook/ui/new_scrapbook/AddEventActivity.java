/*
 * Hosts an AddEventFragment for creating or editing a scrapbook event, and picks the toolbar title
 * by whether the intent's "model" bundle holds a MessageModel.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;

public class AddEventActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getIntent().getBundleExtra("model");
        final MessageModel objMessageModel = (MessageModel) bundle.get("model");
        setColor(R.color.color_scrapbook_theme);
        // A non-null model means an existing event is being edited; otherwise a new one is being
        // added.
        if(objMessageModel != null)
            setToolbarTitle(getResources().getString(R.string.my_calendar_edit_event_button));
        else
            setToolbarTitle(getResources().getString(R.string.add_event));
        AddEventFragment addEventFragment1 = new AddEventFragment();
        addEventFragment1.setNotifyActivityManager(AddEventActivity.this);
        // The fragment reports back to the static main fragment instance, which must already
        // exist.
        addEventFragment1.setNotifyFagmentManager(ScrapbookNewMainFragment.scrapbookNewMainFragment1);
        addEventFragment1.setArguments(bundle);
        addFragment(addEventFragment1);
    }
}
