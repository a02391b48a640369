/*
 * Abstract activity base that turns local broadcasts into drawer toggles, a delayed graph-fragment
 * display and module selection, and refreshes the navigation badge when a badge broadcast arrives.
 * A subclass calls init() to register both receivers. onDestroy unregisters them and cancels the
 * badge alarm, and onPause also cancels that alarm. Header fragments are swapped into
 * headerContainer and graph fragments into container. Module selection and badge updates go to
 * mNavigationDrawerFragment, which subclasses must assign. The permission callback consumes
 * request codes 0 to 6 itself and passes any other code to the superclass.
 */
package com.prinevio.ichframework.navigation.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.BadgeUpdaterAlarmManager;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.dashboard.model.ModuleInfo;
import com.prinevio.ichframework.graph.ui.tablet.GraphContainerTabletFragment;
import com.prinevio.ichframework.navigation.BaseNavigationDrawer;
import com.prinevio.ichframework.navigation.NavigationAdapter;
import com.prinevio.ichframework.navigation.NavigationDrawerRightFragment;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.BaseHeaderFragment;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public abstract class CoreContainerActivity extends BaseFrameworkActivity {
    private final static String TAG = "CoreContainerActivity";
    public Toolbar toolbar;

    public DrawerLayout drawer;
    public ModuleContainer moduleContainer;
    protected BaseNavigationDrawer mNavigationDrawerFragment;
    public NavigationDrawerRightFragment mNavigationDrawerRightFragment = null;
    public HeaderViewFragment headerView = null;
    public AppHeader appHeader = null;
    protected BadgeUpdaterAlarmManager badgeAlarmMgr = null;
    protected BadgeUpdateBroadcastListener badgeUpdateListener = null;
    public NavigationBroadcastListener navigationListener = null;
    /**
     * Overwritten with the module_id extra of each MODULE_LAUNCH_ACTION broadcast just before
     * selectModule runs; the initial 98 equals the only id for which initHeader installs a header.
     */
    public int mLastSelectedModuleId = 98;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Nothing in this class calls init(), so no navigation or badge broadcast reaches the activity
     * until a subclass calls it.
     */
    public void init() {
        registerNavigationBroadcastListener();
        registerBadgeUpdaterBroadcastListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The badge alarm is cancelled every time the activity leaves the foreground; onResume
        // here does not restart it.
        stopSerivce();
        super.onPause();
    }

    public void registerBadgeUpdaterBroadcastListener() {
        // Each call replaces the field with a new receiver, so only the most recently registered
        // listener can be unregistered later.
        badgeUpdateListener = new BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(this, badgeUpdateListener);
    }

    public void unRegisterBadgeBroadcastListener() {
        Utility.unRegisterBadgeUpdaterBroadcastListener(this, badgeUpdateListener);
    }

    /**
     * Handed to DashboardHelper by getModuleInfo; a response that is not a ModuleInfo returns
     * early, and errors are not acted on here.
     */
    IDashboardCallback callback = new IDashboardCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            if (!(object instanceof ModuleInfo)) {
                return;
            }
        }

        @Override
        public void onError(String message) {

        }
    };


    /**
     * Requests the module info when the device is online.
     *
     * @param force currently unused
     */
    public void getModuleInfo(boolean force) {
        // When offline the request is skipped silently and the callback never runs.
        if (!Utils.isOnline(this)) {
            return;
        }
        new DashboardHelper().getModuleInfo(this, callback);
    }


    public void toggleDrawer() {
        if (mNavigationDrawerFragment == null) {
            return;
        }
        mNavigationDrawerFragment.toggleDrawer();

    }

    /**
     * Reads the optional graphName and graphtype extras into the fragment's arguments; for
     * example, an intent with only graphtype "x" yields arguments {graphtype: "x"}, and a null
     * intent yields graphtype null with no graphName.
     */
    private void addGraphFragment(Intent intent) {
        String type = null, modName = null;
        if (intent != null) {
            if (intent.getExtras().containsKey("graphName")) {
                modName = intent.getStringExtra("graphName");
            }
            if (intent.getExtras().containsKey("graphtype")) {
                type = intent.getStringExtra("graphtype");
            }
        }
        FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction tr = fm.beginTransaction();
        final String tag = GraphContainerTabletFragment.TAG;
        fm.findFragmentByTag(tag);

        final Fragment frag = new GraphContainerTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putString("graphtype", type);
        if (modName != null) {
            bundle.putString("graphName", modName);
        }
        frag.setArguments(bundle);
        // Run the transaction after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (frag != null) {
                    if (frag.isAdded()) {
                        tr.show(frag);
                    } else {
                        // Replacing under the tag and adding to the back stack lets Back pop the
                        // graph and restore the previous container fragment.
                        tr.replace(R.id.container, frag, tag);
                        tr.addToBackStack(GraphContainerTabletFragment.TAG);
                    }
                }
                tr.commitAllowingStateLoss();
            }
        }, 200);

    }


    protected void toggleRightDrawer() {
        if (mNavigationDrawerRightFragment != null) {
            mNavigationDrawerRightFragment.toggleDrawer();
        }

    }

    public class NavigationBroadcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Actions are compared ignoring case and match the four actions in the filter built by
            // registerNavigationBroadcastListener.
            if (action.equalsIgnoreCase("NAVIGATION_LEFT_DRAWER_ACTION")) {
                toggleDrawer();
            } else if (action.equalsIgnoreCase("NAVIGATION_RIGHT_DRAWER_ACTION")) {
                toggleRightDrawer();
            } else if (action.equalsIgnoreCase(NavigationAdapter.DASHBOARD_NAVIGATION_GRAPH_ACTION)) {
                addGraphFragment(intent);
            } else if (action.equalsIgnoreCase("MODULE_LAUNCH_ACTION")) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }

                // Bundle.getInt returns 0 when module_id is absent, so a launch broadcast without
                // that extra selects module 0.
                int moduleId = bundle.getInt("module_id");

                mLastSelectedModuleId = moduleId;

                selectModule(moduleId);

            }
        }
    }

    public void unRegisterNavigationBroadcastListener() {
        Utility.unRegisterLocalBroadcastReciever(this, navigationListener);
    }

    public void selectModule(int mModuleId) {
        if (mNavigationDrawerFragment == null) {
            // Reached when no navigation drawer fragment has been assigned; the user sees a toast
            // and no module is selected.
            Toast.makeText(getApplication(), "Please add drawer listener", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mNavigationDrawerFragment.selectItem(mModuleId);
    }

    public void registerNavigationBroadcastListener() {
        // One filter carries all four actions so that a single receiver handles left drawer, right
        // drawer, graph and module-launch broadcasts.
        IntentFilter leftDrawer = new IntentFilter("NAVIGATION_LEFT_DRAWER_ACTION");
        leftDrawer.addAction("NAVIGATION_RIGHT_DRAWER_ACTION");
        leftDrawer.addAction(NavigationAdapter.DASHBOARD_NAVIGATION_GRAPH_ACTION);
        leftDrawer.addAction("MODULE_LAUNCH_ACTION");
        navigationListener = new NavigationBroadcastListener();
        Utility.registerNavigationLocalBroadcastReceiver(this, navigationListener, leftDrawer);
    }


    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before the alarm is cancelled and the superclass is
        // destroyed, so no broadcast is handled during teardown.
        unRegisterNavigationBroadcastListener();
        unRegisterBadgeBroadcastListener();
        stopSerivce();
        super.onDestroy();
    }


    /**
     * Cancels the badge update alarm.
     */
    public void stopSerivce() {
        LogUtils.LOGD(TAG, "Stoping badge service ");
        // badgeAlarmMgr starts null and is not set in this class, so cancelling happens only after
        // a subclass assigns it.
        if (badgeAlarmMgr != null) {
            badgeAlarmMgr.cancelAlarm();
        }
    }

    public void setHeader(HeaderViewFragment fragment) {
        this.headerView = fragment;
    }


    public BaseHeaderFragment getHeader() {
        // Returns null until setHeader has been called.
        return headerView;
    }

    public void addHeader(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fmt = fm.beginTransaction();
        // Replaces whatever occupies headerContainer under the tag "header"; the commit tolerates
        // state loss, so it does not throw after onSaveInstanceState.
        fmt.replace(R.id.headerContainer, fragment, "header");
        fmt.commitAllowingStateLoss();
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    public void initHeader(int moduleId) {
        // Only module id 98 creates and installs a header; for any other id the current header is
        // left in place.
        if (moduleId == 98) {
            //init the header
            appHeader = new AppHeader();
            addHeader(appHeader);
        }
    }

    public void initHeader(int moduleId, final AppHeader header) {
        // Same rule as the one-argument overload, but installs the caller's AppHeader instead of a
        // new one.
        if (moduleId == 98) {
            //init the header
            this.appHeader = header;
            addHeader(appHeader);
        }
    }

    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without an assigned drawer fragment the badge broadcast is ignored.
            if (mNavigationDrawerFragment != null) {
                mNavigationDrawerFragment.updateBadge();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public interface IDrawerHeaderActionListener {
        void onMenuClick(View view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 0 reads the single grant result without acting on it, code 1 is checked with
        // verifyPermissions, codes 2 to 6 are consumed with no action, and every other code goes
        // to the superclass.
        if (requestCode == 0) {
            if (grantResults.length == 1) {
                int deviceStatePermission = grantResults[0];
            }
        } else if (requestCode == 1) {
            // Received permission result for contact permission.
            Log.i(TAG, "Received response for contact permissions request.");

            verifyPermissions(grantResults);
        } else if (requestCode == 2 || requestCode == 3
                || requestCode == 5 || requestCode == 6
                || requestCode == 4) {
            // No handling for these request codes here
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // PERMISSION_GRANTED is 0, so {0, 0} returns true while {0, -1} returns false at the
            // second entry.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Empty protected hook; it is not called from this class.
     */
    protected void initCoreService() {

    }

    protected void sendBadgeUpdateRequest(Context context) {
        new DashboardHelper().getModuleBadge(context, new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                // Any response, whatever its content, triggers the badge update broadcast; onError
                // sends nothing.
                sendBradcast();
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    private void sendBradcast() {
        Utility.updateBadgeBroadcast(this);
    }

}
