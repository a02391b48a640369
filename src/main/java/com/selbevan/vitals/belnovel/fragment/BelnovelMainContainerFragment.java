/*
 * Builds a two-tab pager screen: it inflates the container layout, fills a ViewPager with the
 * Belnovel connected list and one of two device-management fragments, binds the TabLayout to that
 * pager, and gives each tab a custom text view. The isCallFromSettings flag picks the second page
 * and shows a back icon. Both checks run inside onCreateView, so the flag must be set through
 * isCallFromSettings(boolean) before the view is created. After that, a selection listener
 * recolours tab titles as the user switches tabs.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ViewPagerAdapter;
import com.selbevan.patientapp.R;

/**
 * Hosts two tabs over one pager: the Belnovel connected list and a direct-device page whose
 * fragment depends on isCallFromSettings.
 */
public class BelnovelMainContainerFragment extends Fragment {
    private TabLayout tabLayout;
    /**
     * Read only while the view is built, so changing it afterwards has no effect on the current
     * pages or back icon.
     */
    private boolean isCallFromSettings = false;

    public static final String BELNOVEL_TAG = "belnovel";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.edit_information_container_fragment, container, false);
        getUiControls(view);
        return view;
    }
    private void getUiControls(View parentView) {
        tabLayout = parentView.findViewById(com.prinevio.ichframework.R.id.tab_layout);
        ViewPager pager = parentView.findViewById(com.prinevio.ichframework.R.id.pager);
        // The adapter must be attached before setupWithViewPager, because the tabs are created
        // from the adapter's page titles; without it there would be no tabs for the loop below to
        // customise.
        setupViewPager(pager);
        tabLayout.setupWithViewPager(pager);
        // Tab count equals the number of pages added in setupViewPager, which is two.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets its own inflated TextView; the cast requires the title layout's root
            // to be a TextView.
            TextView tabOne = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.viewpager_title_view, null);
            tabLayout.getTabAt(i).setCustomView(tabOne);
            // Initial colours: tab 0 starts as black_11 and every other tab as cigna_gray_text.
            if(i ==0){
                tabOne.setTextColor(Utils.getColor(getActivity(),R.color.black_11));

            }else{
                tabOne.setTextColor(Utils.getColor(getActivity(),R.color.cigna_gray_text));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    // The lookup finds android.R.id.text1 inside the custom view, so the title
                    // layout's TextView must carry that id or textView is null.
                    TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                    textView.setTextColor(Utils.getColor(getActivity(),R.color.blue_icon));
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(android.R.id.text1);
                textView.setTextColor(Utils.getColor(getActivity(),R.color.black_11));

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.LOGD("gaurav","reselected called");
            }
        });

        // Only when opened from settings is the back icon shown, and it pops the activity's
        // fragment back stack.
        if(isCallFromSettings){
            ImageView ivBack = parentView.findViewById(R.id.iv_dialog_back);
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        }
    }

    /**
     * Setter for the flag; call it before the fragment's view is created.
     */
    public void isCallFromSettings(boolean isCallFromSettings){
        this.isCallFromSettings = isCallFromSettings;
    }


    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager makes the pages owned by this fragment rather than by the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), viewPager);
        // Title order must match the addFrag order below: index 0 is the connected list, index 1
        // the direct page.
        adapter.setTitles(new String[]{getString(R.string.belnovel_connected),getString(R.string.belnovel_direct)});
        adapter.setOnPageChangeListener(position -> {

        });

        adapter.addFrag(new BelnovelFragment());
        // The direct page is the settings variant when opened from settings, otherwise the
        // standard peripheral-type list.
        if(isCallFromSettings)
            adapter.addFrag(new SettingManageDevicePeripherialTypeFragment());
        else
        adapter.addFrag(new ManageDevicesPeripheralTypeFragment());
        viewPager.setAdapter(adapter);
    }
}
