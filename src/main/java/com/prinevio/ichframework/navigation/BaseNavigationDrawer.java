/*
 * Provides a base fragment for a left navigation drawer. setUp stores the drawer container view
 * and DrawerLayout, and setAdapter builds a NavigationAdapter whose row clicks are passed to the
 * hosting activity's NavigationDrawerCallbacks before the row is highlighted. Broadcast receivers
 * keep the drawer in step with app state: a user-change receiver switches caregiver mode and the
 * header name and photo, a profile-image receiver reloads the photo while the fragment is resumed,
 * and a navigation receiver rebuilds the adapter from onCreate to onDestroy outside the doctor
 * app. Drawer methods skip their work until setUp has run.
 */
package com.prinevio.ichframework.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

import java.lang.reflect.Field;

public class BaseNavigationDrawer extends Fragment {

    public static final String TAG = "NavigationDrawerLeftFragment";

    /**
     * Static, so the view is shared by every instance of this class and outlives any one fragment;
     * setCurrentUser writes userNameText, so it must be assigned before that call.
     */
    public static TextView logOutText;

    public static TextView manageProfile;

    public static TextView userNameText;

    /**
     * When set, it receives every activity result in onActivityResult so it can update the profile
     * image.
     */
    public ProfileImageHelper helper = null;

    public ImageView profileImage;

    protected static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    protected NavigationDrawerCallbacks mCallbacks = null;

    /**
     * Saved under STATE_SELECTED_POSITION in onSaveInstanceState.
     */
    protected int mCurrentSelectedPosition = 98;

    protected RecyclerView nav_recycleview = null;

    protected ImageView caregiverIndicatorImage;

    protected NavigationAdapter navAdapter = null;

    protected Context mContext = null;

    protected DrawerLayout mDrawerLayout = null;

    /**
     * The drawer view that isDrawerOpen checks and selectItem closes; setUp finds it in the
     * activity by id.
     */
    protected View mFragmentContainerView = null;

    /**
     * Widens the strip at the left screen edge from which a drag opens the drawer, by reaching
     * through reflection into DrawerLayout's private left ViewDragHelper and its edge size. The
     * new size is the larger of the current size and the display width times
     * displayWidthPercentage, so it can only grow: on a 1080-pixel-wide display with 0.3 it
     * becomes max(current, 324). Any failure, such as a private field that is not found, is logged
     * and the drawer keeps its default edge.
     */
    public static void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        // A null activity or layout makes this call do nothing.
        if (activity == null || drawerLayout == null) return;
        try {
            // find ViewDragHelper and set it accessible
            Field leftDraggerField = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);
            // find edgesize and set is accessible
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);
            // set new edgesize
            Point displaySize = new Point();
            // getSize fills displaySize in pixels, and only x, the width, is used.
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x *
                    displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        }
    }

    /**
     * An open drawer is closed and a closed one opened.
     */
    public void toggleDrawer() {
        if (mDrawerLayout == null)
            return;
        // Opening and closing use the START gravity while isDrawerOpen checks the container view,
        // so the two agree only when that view is the start-side drawer.
        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);

        }
    }

    /**
     * Reports whether mFragmentContainerView is open in mDrawerLayout, and returns false when no
     * layout has been set.
     */
    public boolean isDrawerOpen() {
        // an exception while checking is reported as open
        boolean status = true;
        try {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
                return status;
            }
            status = false;
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Notifies the activity and highlights the row only when callbacks are attached, then closes
     * the drawer either way; an exception thrown by the callback is logged and also skips the
     * closing.
     */
    public void selectItem(int position) {

        try {
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(position);
                changeSelection(position);
            }
            if (mDrawerLayout != null) {
                // call closeDrawer
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "selectItem() " + e.getMessage());
        }
    }

    public void changeSelection(int position) {
        if (navAdapter != null)
            navAdapter.makeSelection(position);
    }

    public void updateBadge() {
        if (navAdapter != null)
            navAdapter.updateBadge();
    }


    /**
     * The caregiver indicator shows only when isPatient is true. A null URL falls back to the
     * default picture instead of a URL load. The indicator, name and image views must all be
     * assigned before this is called.
     */
    public void setCurrentUser(boolean isPatient, String patientName, String pateintUrl) {
        if (isPatient) {
            caregiverIndicatorImage.setVisibility(View.VISIBLE);
        } else {
            caregiverIndicatorImage.setVisibility(View.GONE);
        }
        userNameText.setText(patientName);
        if (pateintUrl != null) {
            Utils.urlLoadImage(this.getActivity(), profileImage, pateintUrl);
        } else {
            Utils.setDefaultProfilePic(profileImage.getContext(), profileImage);
        }
    }

    /**
     * Each call must be paired with unRegisterBroadcastChangerUser, because Android throws
     * IllegalArgumentException when a receiver that is not registered is unregistered.
     */
    public void registerBroadcastChangerUser() {
        IntentFilter intentFilter = new IntentFilter(
                "com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, intentFilter);
    }

    public void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    /**
     * These wrappers let subclasses register their own refresh receivers with the hosting activity
     * through Utility.
     */
    public void registerBroadcastRefreshNavigationitems(BroadcastReceiver b) {
        Utility.registerBroadcastRefreshNavigationitems(getActivity(), b);
    }

    public void unRegisterBroadcastRefreshNavigationitems(BroadcastReceiver b) {
        Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), b);
    }

    /**
     * Builds a new adapter on every call and replaces any earlier one; nav_recycleview must
     * already be set.
     */
    public void setAdapter() {
        navAdapter = new NavigationAdapter(getActivity());
        navAdapter.setOnNavigationClickListener(onNavigationItemClick);
        nav_recycleview.setAdapter(navAdapter);
    }

    /**
     * Unlike selectItem, a row click does not close the drawer; it only notifies the activity and
     * moves the highlight.
     */
    public BaseNavigationAdapter.INavigationItemClickListener onNavigationItemClick = position -> {
        mCallbacks.onNavigationDrawerItemSelected(position);
        changeSelection(position);
    };

    /**
     * The changeUser extra, which defaults to false, picks the header source: true shows the
     * patient's name and the caregiver image URL, false the user's own full name and image URL.
     * The adapter switches mode first and the dashboard is told to update last; any exception is
     * logged.
     */
    public BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isPatient = intent.getBooleanExtra("changeUser", false);
                if (navAdapter != null)
                    navAdapter.changeCareTakerMode(isPatient);
                if (isPatient) {
                    setCurrentUser(isPatient, UserPreference.getUserData(getActivity()).getPatientName(), UserPreference.getUserData(getActivity()).getCareGiverImageUrl());
                } else {
                    setCurrentUser(isPatient, UserPreference.getUserData(getActivity()).getFullName(), UserPreference.getUserData(getActivity()).getImageURL());
                }
                Utils.updateDashboardBroadcast(context);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference after detach stops selectItem from calling into an activity that
        // is gone.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null)
            helper.updateProfileImage(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the registration spans the
        // fragment's whole life, including view recreation.
        if (!Utility.isDoctorApp(getContext()))
            Utility.registerBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the doctor-app check from onCreate so the unregister matches the register.
        if (!Utility.isDoctorApp(getContext()))
            Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so photo updates are applied only while the fragment is in the
        // foreground.
        Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
    }

    @Override
    public void onPause() {
        super.onPause();
        Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of
        // actions in the action bar.
        setHasOptionsMenu(true);
    }

    /**
     * Must run after the activity's views exist, because it looks up the drawer container by id.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Casting here fails fast: a host that does not implement NavigationDrawerCallbacks throws at
     * attach instead of on the first item selection.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);
    }

    /**
     * Loads the caregiver image URL when the stored user is viewing a patient, and the user's own
     * image URL otherwise.
     */
    BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                UserModel userModel = UserPreference.getUserData(getActivity());
                if (userModel.isViewingPatient()) {
                    Utils.urlLoadImage(context, profileImage, userModel.getCareGiverImageUrl());
                } else {
                    Utils.urlLoadImage(context, profileImage, userModel.getImageURL());
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };
    /**
     * Rebuilds the drawer items when a refresh broadcast arrives, repeating the doctor-app check
     * made at registration.
     */
    BroadcastReceiver updateNavigationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!Utility.isDoctorApp(context)) {
                    setAdapter();
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }

    };


}
