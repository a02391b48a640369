/*
 * Builds the My Profile menu of four tappable rows and turns each tap into a screen code from 101
 * to 104, following the mapping in mapScreenType. On phones a tap opens MyProfileContainerActivity
 * with that code as the "screenType" extra. On tablets the same code highlights its row and loads
 * one reused ProfileElementsListFragment into fl_my_profile_container beside the menu. The row
 * fields are set in getUiControls during onCreateView, and callActivity and the styling methods
 * rely on them being set first.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.MyProfile.tablet.ui.ProfileElementsListFragment;
import com.selbevan.patientapp.R;

public class MyProfileMenuFragment extends ModuleContainer {
    private RelativeLayout personalProfileLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout careTeamLayout;
    private RelativeLayout caregiverProviderLayout;
    
    /**
     * Created on the first tablet selection and reused afterwards, so each later selection sets
     * new arguments on the same instance instead of building another.
     */
    private ProfileElementsListFragment profileElementListViewFragment = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_v2_card_view, container, false);
        getUiControls(view);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MY_PROFILE);
        return view;
    }
    
    /**
     * Sets the header, binds each row to its screen code and may hide the caregiving row. On
     * tablets it then preselects the first row, which styles all four rows, so that call has to
     * come after the lookups.
     */
    private void getUiControls(View view) {
        if (Utils.isTablet(getActivity()))
            initHeader(R.drawable.draw_icon_profile, getMyProfileTitle(ctx),
                    this, R.color.black);
        else
            setHeader(R.drawable.my_profile_icon_big, getMyProfileTitle(ctx),
                    getResources().getColor(
                            R.color.color_profile_management_theme));
    
        personalProfileLayout = view.findViewById(R.id.personalprofilelayout);
        historyLayout = view.findViewById(R.id.medicalHistoryLayout);
        careTeamLayout = view.findViewById(R.id.careteamlayout);
        caregiverProviderLayout = view.findViewById(R.id.caregivermanagementlayout);
        
        personalProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callActivity(101);
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callActivity(102);
            }
        });
    
        careTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callActivity(103);
            }
        });
        // With no stored user data the caregiving row stays visible. Either flag hides it: for
        // example, isHideCareGiving false with isViewingPatient true still sets it to GONE.
        UserModel userModel = UserPreference.getUserData(ctx);
        if (userModel != null) {
            boolean isViewingPatient = userModel.isViewingPatient();
            boolean hideCareGiving = userModel.isHideCareGiving() || isViewingPatient;
            if (hideCareGiving) {
                caregiverProviderLayout.setVisibility(View.GONE);
            }
        }
    
        caregiverProviderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callActivity(104);
            }
        });
        
        initialTabletView();
    }
    
    
    /**
     * On phones the code goes to the new activity and this fragment stays behind it. On tablets no
     * activity starts, and the code drives both the row highlight and the detail fragment's
     * arguments.
     */
    private void callActivity(int screenType) {
        if (!Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), com.selbevan.MyProfile.v2.ui.MyProfileContainerActivity.class);
            intent.putExtra("screenType", screenType);
            startActivity(intent);
        } else {
            mapScreenType(screenType);
            if (profileElementListViewFragment == null)
                profileElementListViewFragment = new ProfileElementsListFragment();
        
            FragmentManager fragmentManager = getFragmentManager();
            // A new Bundle replaces the earlier arguments. For example, tapping care team after
            // personal profile sends screenType 103 in place of 101.
            Bundle bundle = new Bundle();
            bundle.putInt("screenType", screenType);
            profileElementListViewFragment.setArguments(bundle);
            // When no FragmentManager is returned, the row is still highlighted and the arguments
            // are set, but the detail pane does not change.
            if (fragmentManager != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Detaching and re-attaching in one transaction makes an already added instance
                // rebuild its view and read the new screenType. The replace then places it in
                // fl_my_profile_container.
                ft.detach(profileElementListViewFragment);
                ft.attach(profileElementListViewFragment);
                ft.replace(R.id.fl_my_profile_container,
                        profileElementListViewFragment).commit();
            }
        }
    }
    
    /**
     * Tablets only: selecting code 101 at start highlights the personal profile row and fills the
     * detail pane without a tap.
     */
    private void initialTabletView() {
        if (Utils.isTablet(getActivity())) {
            callActivity(101);
        }
    }
    
    /**
     * The header info action and the info icon open the same popup, keyed by "profile".
     */
    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
    
        showModuleInfoPopup(getActivity(), view, "profile");
    }
    
    @Override
    public void onInfoClick(ImageView mImvDrawableWithInfo) {
        showModuleInfoPopup(getActivity(), mImvDrawableWithInfo, "profile");
    }
    
    /**
     * This method is responsible for selecting the view matching the screen
     * type and changing its background color.
     */
    private void mapScreenType(int screenType) {
        // A code outside 101–104 leaves selectedView null. makeSelectedView then does nothing, so
        // the current highlight stays.
        RelativeLayout selectedView = null;
        
        if (screenType == 101) {
            selectedView = personalProfileLayout;
        } else if (screenType == 102) {
            selectedView = historyLayout;
        } else if (screenType == 103) {
            selectedView = careTeamLayout;
        } else if (screenType == 104) {
            selectedView = caregiverProviderLayout;
        }
        makeSelectedView(selectedView);
    }
    
    /**
     * This method is responsible for resetting the other views and giving the
     * selected view the highlight background and white text.
     */
    private void makeSelectedView(RelativeLayout selectedView) {
        // All four rows are reset before one is highlighted, so after any valid code exactly one
        // row looks selected.
        if (null != selectedView) {
            setWhiteBackgroundColor(personalProfileLayout);
            setWhiteBackgroundColor(historyLayout);
            setWhiteBackgroundColor(careTeamLayout);
            setWhiteBackgroundColor(caregiverProviderLayout);
            setGrayBackgroundColor(selectedView);
        }
    }
    
    /**
     * This method is common for my personal profile,medical history,care team
     * and care giving entries text and image views.
     */
    private void setWhiteBackgroundColor(RelativeLayout relativeLayout) {
        setChildViewStyle(relativeLayout, false);
    }
    
    /**
     * This method is responsible to change background color of the selected
     * view to the highlight color and text color to white.
     */
    private void setGrayBackgroundColor(RelativeLayout relativeLayout) {
        setChildViewStyle(relativeLayout, true);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Expects each row's first child to be a TextView and its second an ImageView; any other order
     * throws ClassCastException. SRC_IN replaces the icon's colour with the tint and keeps its
     * transparency, so the shape stays. Selected rows get the highlight background with white text
     * and icon; the others get a white background, dark text and a gray icon.
     */
    @SuppressWarnings("deprecation")
    private void setChildViewStyle(RelativeLayout view, boolean isSelected) {
        if (isSelected) {
            if (null != view) {
                view.setBackgroundColor(Utils.getColor(ctx, R.color.cigna_green));
                ((TextView) view.getChildAt(0))
                        .setTextColor(Utils.getColor(getActivity(), R.color.white));
                ((ImageView) view.getChildAt(1)).setColorFilter(ContextCompat.getColor(
                        getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
        } else {
            view.setBackgroundColor(Utils.getColor(ctx, R.color.white));
            ((TextView) view.getChildAt(0)).setTextColor(Utils.getColor(getActivity(), R.color.black_11));
            ((ImageView) view.getChildAt(1)).setColorFilter(
                    ContextCompat.getColor(getActivity(), R.color.cigna_inactive_gray),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
