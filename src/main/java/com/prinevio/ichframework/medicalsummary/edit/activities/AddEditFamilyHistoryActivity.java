/*
 * Hosts the family history add and detail screens in a dialog-styled activity. The intent's type
 * string sets the toolbar title. When it equals the add family member string, ignoring case, it
 * selects the add member form. Any other type shows the member detail fragment, which receives all
 * of the intent's extras as its arguments.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.fragments.AddFamilyMemberBaseFragment;
import com.prinevio.ichframework.familyhistory.fragments.FamilyMemberDetailBaseFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Add and edit Family history in medical summary
 */
public class AddEditFamilyHistoryActivity extends BaseToolBarActivity {

    /**
     * Fully qualified class name, exposed as a tag constant.
     */
    public static final String EDIT_ACTIVITY_TAG = AddEditFamilyHistoryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        Intent intent = getIntent();
        setToolbarTitle(intent.getType());
        // The comparison uses the localized resource string, so the caller must set the type from
        // that same resource for the add form to open.
        if (intent.getType().equalsIgnoreCase(getResources().getString(R.string.add_family_member))) {
            addFamilyMember();
        } else {
            familyHistoryDetailsFragment();
        }
    }

    private void familyHistoryDetailsFragment() {
        FamilyMemberDetailBaseFragment familyMemberDetailBaseFragment = new FamilyMemberDetailBaseFragment();
        familyMemberDetailBaseFragment.setArguments(getIntent().getExtras());
        addFragment(familyMemberDetailBaseFragment);
    }

    private void addFamilyMember() {
        AddFamilyMemberBaseFragment addFamilyMemberBaseFragment = new AddFamilyMemberBaseFragment();
        // The add member form starts with no arguments.
        addFragment(addFamilyMemberBaseFragment);
    }
}
