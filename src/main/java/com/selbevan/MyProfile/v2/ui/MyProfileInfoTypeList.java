/*
 * Shows the personal profile sections from profile_array as a list, and opens a
 * PersonalChildViewFragment for the tapped row with the row position as "index". On tablets the
 * child is added over the list with a back stack entry; on phones FragmentUtils replaces the list
 * with it. ctx is captured while the views are built and is reused to set the header on resume.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.PersonalChildViewFragment;
import com.selbevan.patientapp.R;

public class MyProfileInfoTypeList extends ProfileBaseFragment {

    /**
     * Assigned in getUiControls and used by onResume; it is null if onResume runs before the view
     * is created.
     */
    private Context ctx;

    public MyProfileInfoTypeList() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = null;
        view = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();

        //get the listview
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        //set the adapter to listview
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.profile_array));
        lv.setAdapter(myprofileAdapter);
        // The position reported by the list is the row index in profile_array. For example,
        // tapping the third row sends index 2 to the child.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                //call each fragment bye this method
                callMethod(position);
            }
        });
    }

    /**
     * Unlike the other list screens, the tablet path checks the fragment manager for null and then
     * skips the transaction without an error. Other screens throw from Objects.requireNonNull.
     * This child is added without a tag.
     */
    private void callMethod(int position) {
        //initialize the fragment with the clicked item index

        PersonalChildViewFragment personalChildViewFragment = null;
        FragmentManager fragmentManager = getFragmentManager();

        personalChildViewFragment = new PersonalChildViewFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        personalChildViewFragment.setArguments(bundle);
        if (Utils.isTablet(getActivity())) {
            if (fragmentManager != null) {
                fragmentManager.beginTransaction().add(R.id.fl_my_profile_container, personalChildViewFragment).addToBackStack(null).commit();
            }
        } else
            FragmentUtils.replaceFragment(getActivity(), personalChildViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is reapplied on each resume so it comes back after a child screen is popped.
        setHeaderName(getString(R.string.mp_title), ctx);
    }

}
