/*
 * Right-side drawer that hosts a menu fragment in its child container and opens or closes itself
 * inside a DrawerLayout. The host activity must implement NavigationDrawerRightCallbacks, which
 * onAttach checks. The activity must also call setUp with the drawer view id and the DrawerLayout
 * before isDrawerOpen or toggleDrawer can act, and setUp loads the first menu. Clicks handled by
 * onClick pass the view's tag to the activity.
 */
package com.prinevio.ichframework.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerRightFragment extends Fragment implements View.OnClickListener {

    public static final int ID_MENU_LIVE_HELP = 200;
    public static final int ID_MENU_INFO = 201;
    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerRightCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerRightItemSelected(int position);
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private NavigationDrawerRightCallbacks mCallbacks = null;
    private DrawerLayout mDrawerLayout = null;
    private View navigationDrawerRightLayout = null;
    private View navigationMenuFragmentContainerView = null;
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private int mCurrentSelectedPosition = 0;


    public NavigationDrawerRightFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        navigationDrawerRightLayout = inflater.inflate(R.layout.fragment_right_menu_container, container, false);
        return navigationDrawerRightLayout;
    }

    public boolean isDrawerOpen() {
        boolean returnValue = false;
        try {
            // Before setUp the drawer is null, so this returns false. Any exception from the
            // DrawerLayout is swallowed and also gives false.
            if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(navigationMenuFragmentContainerView)) {
                returnValue = true;
            }
        } catch (Exception e) {

        }

        return returnValue;

    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity() must be non-null here, so setUp has to be called after the fragment is
        // attached.
        navigationMenuFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Loads the live help menu at once, so the drawer has content the first time it opens.
        updateRightMenu(ID_MENU_LIVE_HELP);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a message naming the missing callbacks when the host activity does not
            // implement them.
            mCallbacks = (NavigationDrawerRightCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the left drawer fragment reads on restore.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The clicked view's tag must be an Integer, and its value goes to the activity unchanged.
        int pos = (Integer) v.getTag();
        mCallbacks.onNavigationDrawerRightItemSelected(pos);
    }

    public void updateRightMenu(int pos) {

        // Both menu ids load a new LiveHelpRightNavFragment. Any other id leaves the current menu
        // in place.
        switch (pos) {
            case ID_MENU_LIVE_HELP: {
                LiveHelpRightNavFragment liveHelpRightNavFragment = new LiveHelpRightNavFragment();
                replaceMenu(liveHelpRightNavFragment);
                break;
            }
            case ID_MENU_INFO: {
                LiveHelpRightNavFragment liveHelpRightNavFragment = new LiveHelpRightNavFragment();
                replaceMenu(liveHelpRightNavFragment);
                break;
            }
        }

    }

    private void replaceMenu(Fragment fragment) {

        if (fragment == null) {
            return;
        }
        // replace swaps out whatever menu is in the container. Using the child fragment manager
        // ties the menu to this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.right_menu_container, fragment).commit();
    }

    /**
     * navigation drawer can be opened or closed.
     */
    public void toggleDrawer() {
        // Does nothing before setUp. Otherwise it closes an open drawer or opens a closed one,
        // ignoring any exception.
        if (mDrawerLayout == null) {
            return;
        }
        try {
            if (isDrawerOpen()) {
                mDrawerLayout.closeDrawer(navigationMenuFragmentContainerView);
            } else {
                mDrawerLayout.openDrawer(navigationMenuFragmentContainerView);
            }
        } catch (Exception e) {

        }
    }


}
