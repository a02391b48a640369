/*
 * Hosts the health tracker module inside the shared module container. When its view is created, it
 * reads the IS_TABLET resource flag, puts either the tablet container fragment or the phone main
 * fragment into the module_frag slot, sets the matching header and logs a screen view. Both header
 * info and info icon taps open the module info popup with the "healthcheck" key.
 */
package com.prinevio.ichframework.healthtracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.healthtracker.tablet.HtTabletContainerFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class HealthTrackerContainerFragment extends ModuleContainer implements View.OnClickListener {

    private boolean isTablet;
    private HealthTrackerMainFragment healthTrackerMainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.health_tracker_container, container, false);
        // The flag must be read before initView, which picks the layout branch from it.
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        initView();
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_HEALTH_TRACKER);
        return v;
    }

    private void initView() {
        // The activity's fragment manager is used, so module_frag is resolved in the activity's
        // view hierarchy, and the transaction runs after this view is returned and attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);

        if (isTablet) {
            HtTabletContainerFragment htTabletContainerFragment = new HtTabletContainerFragment();
            // commitAllowingStateLoss lets the swap go through even after the activity state is
            // saved, at the cost of the transaction not being restored if that state is later
            // reused.
            ft.replace(R.id.module_frag, htTabletContainerFragment, HtTabletContainerFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

            // The tablet header is built through initHeader with this fragment as click handler,
            // while the phone header below uses setHeader with the module theme color.
            initHeader(R.drawable.draw_icon_healthtarcker, getHTTitle(ctx), this, R.color.black);

        }else{
            setHeader(R.drawable.health_tracker_icon_big, getHTTitle(ctx), getResources().getColor(R.color.color_health_tracker_theme));
            healthTrackerMainFragment = new HealthTrackerMainFragment();
            ft.replace(R.id.module_frag, healthTrackerMainFragment, HealthTrackerMainFragment.class.getSimpleName())
                    .commitAllowingStateLoss();

        }
    }



    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();
    }

    @Override
    public void onHeaderInfoSelected(View v) {
        super.onHeaderInfoSelected(v);
        // Same popup and key as onInfoClick, so both entry points show identical module info.
        showModuleInfoPopup(getActivity(),v,"healthcheck");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onInfoClick(ImageView imv) {
        showModuleInfoPopup(getActivity(), imv, "healthcheck");
    }
}
