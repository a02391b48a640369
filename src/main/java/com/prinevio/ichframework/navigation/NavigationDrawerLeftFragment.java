/*
 * Left drawer fragment showing the user's photo and name, a manage-profile link, a logout link and
 * the module list that setAdapter from BaseNavigationDrawer attaches. onCreate registers a
 * user-change broadcast receiver that onDestroy unregisters. onCreateView wires the header views
 * before the adapter is attached.
 */
package com.prinevio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

/**
 * Navigation drawer menu fragment
 */
public class NavigationDrawerLeftFragment extends BaseNavigationDrawer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Restores the selected position saved under the same key the right drawer fragment
        // writes. On a first launch the inherited value stays.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
        }
        registerBroadcastChangerUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sidemenucount, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View v) {
        nav_recycleview = (RecyclerView) v.findViewById(R.id.nav_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        nav_recycleview.setLayoutManager(layoutManager);
        profileImage = (ImageView) v.findViewById(R.id.userImage);
        caregiverIndicatorImage = (ImageView) v.findViewById(R.id.caregiverIndicator);

        // The caregiver indicator starts hidden, and nothing in this class shows it.
        caregiverIndicatorImage.setVisibility(View.GONE);

        // The default picture is set first, so the view is not empty while the URL image loads or
        // when no user data is stored.
        Utils.setDefaultProfilePic(mContext, profileImage);

        UserModel user = UserPreference.getUserData(getActivity());
        if (user != null) {
            // While a patient is being viewed, the caregiver image URL is loaded instead of the
            // user's own.
            if (user.isViewingPatient()) {
                Utils.urlLoadCircularImage(Utility.getImageLoader(getContext()),
                        profileImage, user.getCareGiverImageUrl());
            } else {
                Utils.urlLoadCircularImage(Utility.getImageLoader(getContext()),
                        profileImage, user.getImageURL());
            }
        }

        profileImage.setOnClickListener((view) -> {
            // A new ProfileImageHelper is created on each tap rather than reused across taps.
            helper = new ProfileImageHelper();
            helper.steContext(this);
            helper.setImgViewNav(profileImage);
            helper.selectImage(view);
        });

        userNameText = (TextView) v.findViewById(R.id.userNameText);
        // The user name is shown only when user data is stored.
        if (user != null) {
            userNameText.setText(user.getFullName());
        }

        manageProfile = (TextView) v.findViewById(R.id.manageProfile);
        manageProfile.setOnClickListener((view) -> {
            selectItem(126);
        });

        logOutText = (TextView) v.findViewById(R.id.logoutText);
        logOutText.setOnClickListener((view) -> {
            Utility.logout(getActivity());
        });
        // The adapter is set last, after the layout manager and the header views are in place.
        setAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
        unRegisterBroadcastChangerUser();
    }
}
