/*
 * Hosts the settings module and picks its first screen by device type. onCreateView sets a tablet
 * or phone header, inflates a container layout and records a settings screen view in Firebase
 * Analytics. onActivityCreated then places the first child screen into that container. Both info
 * entry points open the same settings info popup.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;
import com.selbevan.setting.ui.tablet.SettingsMainFragment;

public class SettingMainSelectorFragment extends ModuleContainer {

    private View view = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean is_tablet = Utils.isTablet(getActivity());
        //show Header
        if (is_tablet) {

            // Tablets get the drawable settings icon with a black_11 header; phones get the plain
            // settings icon with the settings theme color.
            initHeader(R.drawable.draw_icon_settings, getSettingTitle(ctx), this,R.color.black_11);

        } else {
            setHeader(R.drawable.settings_icon, getSettingTitle(ctx), getResources().getColor(R.color.color_settings_theme));
        }

        view = inflater.inflate(R.layout.setting_container_fragment_view, container,
                false);

        // Logged on every onCreateView, so each time the view is recreated another screen view is
        // recorded.
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_SETTINGS);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so settingContainerLayout from the inflated layout already
        // exists when the child fragment is placed into it.
        if (Utils.isTablet(getActivity())) {
            /*
             * Used for tablet.
             * So on tablet first show SettingsMainFragment and on phnoe first show SettingScreenMainFragment
             */
            SettingsMainFragment educationFragment = new SettingsMainFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), educationFragment, R.id.settingContainerLayout);
        } else {
            /*
             * Used for Phone
             */
            SettingScreenMainFragment settingScreenMainFragment = new SettingScreenMainFragment();
            FragmentUtils.replaceFragmentWithoutStack(getActivity(), settingScreenMainFragment, R.id.settingContainerLayout);
        }
    }

    @Override
    public void onHeaderInfoSelected(View infoView) {
        super.onHeaderInfoSelected(infoView);
        // Header info taps and info icon taps both show the popup keyed "settings".
        showModuleInfoPopup(getActivity(), infoView, "settings");
    }

    @Override
    public void onInfoClick(ImageView view) {
        super.onInfoClick(view);
        showModuleInfoPopup(getActivity(), view, "settings");
    }

}
