/*
 * Shows the medical history categories from medical_history_array as a list, and opens a
 * MedicalHistoryChildViewFragment for the tapped row with the row position as "index". The
 * fragment keeps no fields and makes no network calls; its rows come only from the resource array.
 */
package com.selbevan.MyProfile.v2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

public class MedicalHistoryElementsListFragment extends ProfileBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }


    private void getUiControls(View view) {
        //get the listview
        ListView lv = view.findViewById(R.id.lv_my_profile_info);

        //set the adapter to listview
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.medical_history_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener((adapterView, view1, position, l) -> callMethod(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is set on every resume so it comes back when a child screen is closed.
        setHeaderName(getString(R.string.mp_history_title),getActivity());
    }

    /**
     * On tablets the child is added over the list with a back stack entry. On phones it goes
     * through FragmentUtils.addFragmentWithOutStack, whereas the other list screens use
     * replaceFragment.
     */
    private void callMethod(int position) {

        MedicalHistoryChildViewFragment medicalHistoryChildViewFragment = new MedicalHistoryChildViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        medicalHistoryChildViewFragment.setArguments(bundle);

        if (Utils.isTablet(getActivity()))
            Objects.requireNonNull(getFragmentManager()).beginTransaction().add(R.id.fl_my_profile_container, medicalHistoryChildViewFragment, MedicalHistoryChildViewFragment.class.getName()).addToBackStack(null).commit();

        else
            FragmentUtils.addFragmentWithOutStack(getActivity(), medicalHistoryChildViewFragment, R.id.fl_my_profile_container);
    }
}
