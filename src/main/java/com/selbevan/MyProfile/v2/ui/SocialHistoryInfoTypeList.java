/*
 * Lists the social history categories from the social_history_array resource, and tapping any row
 * opens TobaccoUseFragment. On phones that fragment is added over the activity's
 * fl_my_profile_container. On tablets it replaces the content of the parent's
 * fl_my_profile_child_container, and the parent's title changes. While this view is shown the
 * header reads the social history title, and it goes back to the medical history title when the
 * view is destroyed.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.profile.ui.TobaccoUseFragment;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class SocialHistoryInfoTypeList extends ProfileBaseFragment {
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_profile_v2_info_type_list,
                container, false);
        getUiControls(view);
        return view;
    }

    /**
     * This method is responsible for initializing the controls and
     * listeners.
     */
    private void getUiControls(View view) {
        // Set during onCreateView, so tobaccoUse, which runs only from a list click, always finds
        // it set.
        ctx = getActivity();
        ListView lvInfoTypes = view.findViewById(R.id.lv_my_profile_info);

        MyprofileAdapter adapter = new MyprofileAdapter(getActivity(),
                getResources().getStringArray(
                        R.array.social_history_array));
        lvInfoTypes.setAdapter(adapter);
        lvInfoTypes
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {


                        // The position is ignored, so every row leads to the same tobacco use
                        // screen.
                        tobaccoUse();

                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.social_history), getActivity());
        changeTitle(getString(R.string.social_history));
    }

    /**
     * On tablets the parent must be a MedicalHistoryChildViewFragment. A missing parent throws
     * NullPointerException, and a parent of another type throws ClassCastException. Phones skip
     * this step.
     */
    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment())
                    .changeTitle(title);
        }
    }

    private void tobaccoUse() {
        String colonString = getString(R.string.tobacco_use);
        changeTitle(colonString);
        TobaccoUseFragment tobaccoUse = new TobaccoUseFragment();
        if (!Utils.isTablet(ctx)) {
            FragmentUtils.addFragment(Objects.requireNonNull(getActivity()), tobaccoUse,
                    R.id.fl_my_profile_container);
        } else {
            FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), tobaccoUse,
                    R.id.fl_my_profile_child_container);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the title set in onResume, so the header shows the medical history title once
        // this view is gone.
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

}
