package com.prinevio.ichframework.planofcare.view;

import android.os.Bundle;

import com.prinevio.ichframework.planofcare.view.ui.addtemplate.AddTemplateFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hosts AddTemplateFragment; the intent extras ("disease", or the "map" of disease, from,
 * problemId, goalId and orderkey) become the fragment's arguments.
 */
public class AddTemplateActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AddTemplateFragment fragment = AddTemplateFragment.newInstance();
        Bundle extras = getIntent().getExtras();
        fragment.setArguments(extras != null ? extras : new Bundle());
        addFragment(fragment);
    }
}
