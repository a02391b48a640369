/*
 * Hosts an edit screen with two tabs in a ViewPager, personal profile and pharmacy information,
 * paged by an adapter on this fragment's child fragment manager. The profile page gets the Message
 * passed in the activity intent under "message". Each tab gets a custom TextView title whose color
 * marks the selected tab, and a tab listener swaps the colors as the selection moves.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.prinevio.ichframework.medicalsummary.model.Message;
import com.prinevio.ichframework.pharmacy.ui.PharmaciesBaseFragment;

public class EditInformationContainerFragment extends ProfileBaseFragment {
    private TabLayout tabLayout;

    public static EditInformationContainerFragment newInstance() {
       return new EditInformationContainerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_information_container_fragment, container, false);
        getUiControls(v);
        return v;
    }

    /**
     * setupViewPager must run before setupWithViewPager, because the tabs are built from the
     * adapter it attaches. The loop then replaces each tab's title with a custom view. Tab 0
     * starts colored as selected because it is the page shown first.
     */
    private void getUiControls(View v) {

        tabLayout = v.findViewById(R.id.tab_layout);
        ViewPager mViewPager = v.findViewById(R.id.pager);
        setupViewPager(mViewPager);
        tabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            TextView tabName = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            tabLayout.getTabAt(i).setCustomView(tabName);
            if (i == 0) {
                tabName.setTextColor(Utils.getColor(getActivity(), R.color.vital_module_color));
            } else {
                tabName.setTextColor(Utils.getColor(getActivity(), R.color.black_33));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // The lookup searches the custom view for android.R.id.text1. The inflated
                    // title is a plain TextView, so this finds it only when the TextView in
                    // viewpager_title_view itself carries that id.
                    TextView text = tab.getCustomView().findViewById(android.R.id.text1);
                    text.setTextColor(Utils.getColor(getActivity(), R.color.vital_module_color));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView text = tab.getCustomView().findViewById(android.R.id.text1);
                text.setTextColor(Utils.getColor(getActivity(), R.color.black_33));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.LOGD("morgan", "reselected called");
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        // The adapter uses the child fragment manager of this fragment, not the activity's
        // fragment manager.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        // The titles follow the order of the addFrag calls below: profile first, pharmacy second.
        String[] titles = {getString(R.string.ms_personal_profile), getString(R.string.ms_pharmacy_information)};
        adapter.setTitles(titles);
        adapter.setOnPageChangeListener(new ViewPagerAdapter.onPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        // Without a "message" extra, profileEditFragment stays null and null is what gets added as
        // the profile page.
        ProfileEditFragment profileEditFragment = null;
        if(getActivity().getIntent().getSerializableExtra("message") != null) {
            Message message = (Message) getActivity().getIntent().getSerializableExtra("message");
            profileEditFragment = ProfileEditFragment.newInstance(message);
        }
        adapter.addFrag(profileEditFragment);
        PharmaciesBaseFragment pharmaciesBaseFragment = new PharmaciesBaseFragment();
        adapter.addFrag(pharmaciesBaseFragment);
        viewPager.setAdapter(adapter);
    }
}
