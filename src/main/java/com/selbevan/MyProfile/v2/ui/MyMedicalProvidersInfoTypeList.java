/*
 * Shows the medical provider categories from medical_provider_array as a list, and opens a
 * CareTeamChildViewFragment for the tapped row with the row position as "index". On tablets the
 * child is layered over the list with a back stack entry; on phones it replaces the list through
 * FragmentUtils. ctx is captured during view setup and reused when the header is set.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class MyMedicalProvidersInfoTypeList extends ProfileBaseFragment {

    /**
     * Set in getUiControls and read in onResume, so the header gets the activity that was current
     * when the views were built.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view;
        view = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();

        //get the listview
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        //set the adapter to listview
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.medical_provider_array));
        lv.setAdapter(myprofileAdapter);
        // The position passed to the listener is the row index in medical_provider_array, and it
        // is forwarded unchanged as the child's "index".
        lv.setOnItemClickListener((adapterView, view1, position, l) ->

                //call each fragment bye this method
                callMethod(position));
    }

    private void callMethod(int position) {
        //initialize the fragment with the clicked item index

        CareTeamChildViewFragment careTeamChildViewFragment = new CareTeamChildViewFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        careTeamChildViewFragment.setArguments(bundle);
        // The tablet transaction tags the care team child with MedicalHistoryChildViewFragment's
        // class name, the same tag the caregiver and history lists use. Objects.requireNonNull
        // throws if the fragment manager is null.
        if (Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, careTeamChildViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();

        else
            FragmentUtils.replaceFragment(getActivity(), careTeamChildViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header text is reapplied on each resume so it survives returning from a child
        // screen.
        setHeaderName(getString(R.string.mp_contact), ctx);
    }


}
