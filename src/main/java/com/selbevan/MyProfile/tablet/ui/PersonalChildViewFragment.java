/*
 * Shows personal, contact or insurance information inside a shared back-button layout, picked by
 * the "index" argument. onCreateView inflates the layout, and getUiControls wires the back button
 * and header and passes the index to callMethod. callMethod runs one of three loaders, each of
 * which sets the header title and replaces the child container with a new fragment, adding a back
 * stack entry.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.selbevan.MyProfile.profile.ui.ContactInformationFragment;
import com.selbevan.MyProfile.profile.ui.InsuranceFragment;
import com.selbevan.MyProfile.profile.ui.PersonalInformationFragment;
import com.selbevan.patientapp.R;

public class PersonalChildViewFragment extends BaseFragment{

    private TextView headerText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_fragment_back_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        if (view.findViewById(R.id.backButton) != null) {
            TextView backButton = view.findViewById(R.id.backButton);
            backButton.setOnClickListener(backClickListener);
            headerText = view.findViewById(R.id.headerText);
        }

        if (getArguments() != null) {
            // A missing key reads as 0 and opens personal information; values outside 0 to 2 load
            // nothing.
            int index = getArguments().getInt("index");
            callMethod(index);
        }

    }

    private void callMethod(int index) {
        switch (index) {
            case 0:
                personalInfo();
                break;
            case 1:
                contactInfo();
                break;
            case 2:
                insurance();
                break;
        }
    }

    private void personalInfo() {
        changeTitle(getResources().getString(R.string.personal_information));
        // A new fragment is built on every call, unlike the cached child fragments of the sibling
        // screens.
        PersonalInformationFragment fragment = new PersonalInformationFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, fragment).commit();
    }

    private void contactInfo() {
        changeTitle(getResources().getString(R.string.contact_information));
        ContactInformationFragment fragment = new ContactInformationFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, fragment).commit();
    }

    private void insurance() {
        changeTitle(getResources().getString(R.string.insurance_information));
        InsuranceFragment fragment = new InsuranceFragment();
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_my_profile_child_container, fragment).commit();
    }


    /**
     * Does nothing when the layout had no back button, since headerText is then null.
     */
    private void changeTitle(String title) {
        if (headerText != null) {
            headerText.setText(title);
        }
    }

    /**
     * Calls Utils.hideKeypad first, then pops the parent manager's stack; when getFragmentManager
     * returns null the press does nothing beyond that first call.
     */
    private final View.OnClickListener backClickListener = v -> {
        Utils.hideKeypad(getActivity());
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    };
}
