/*
 * Hosts the main screen of the app: one activity that swaps module fragments into a shared
 * container and puts a matching header fragment above them. The fragment is chosen by an integer
 * module id, taken from the launch intent or from a navigation drawer tap.
 * onNavigationDrawerItemSelected rebuilds the header first and then builds the module fragment, so
 * each fragment can be handed the header it should use. Socket listeners registered at creation
 * turn incoming message, vital, video lobby and SafePass events into badge updates or broadcasts,
 * using Handlers to run badge work on the thread that created the activity. The back key, live
 * help call refreshes and the guided session launch all branch on the last selected module id.
 */
package com.selbevan.home.ui.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.CalendarNewMainFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.prinevio.ichframework.graph.ui.ProgressGraphModuleContainer;
import com.prinevio.ichframework.healthtracker.HealthTrackerContainerFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.livehelp.common.CameraHost;
import com.prinevio.ichframework.livehelp.common.CameraHostProvider;
import com.prinevio.ichframework.livehelp.common.SimpleCameraHost;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.mygoals.base.MyGoalsContainerFragment;
import com.prinevio.ichframework.navigation.BaseContainer;
import com.prinevio.ichframework.navigation.BaseNavigationDrawer;
import com.prinevio.ichframework.navigation.NavigationDrawerLeftFragment;
import com.prinevio.ichframework.navigation.NavigationDrawerRightFragment;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;
import com.prinevio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prinevio.ichframework.notification.GuidedSessionNotificationHelper;
import com.prinevio.ichframework.safepass.LocationHelper;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.socket.SocketMsg;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.urban.airship.AirshipHelper;
import com.selbevan.MyProfile.v2.ui.MyProfileMenuFragment;
import com.selbevan.container.DashboardModuleContainerNew;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;
import com.selbevan.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.nutrition.ui.NutritionFragmentContainer;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookNewMainFragment;
import com.selbevan.setting.ui.SettingMainSelectorFragment;
import com.selbevan.vitals.VitalCoreContainerFragment;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;

import org.json.JSONObject;

//
// AppContainer class is the Base for Dashboard
//
public class AppContainer extends BaseContainer implements
        BaseNavigationDrawer.NavigationDrawerCallbacks,
        NavigationDrawerRightFragment.NavigationDrawerRightCallbacks,
        CameraHostProvider, LinphoneManager.RefreshLiveHelpListener {

    private static final String TAG = "AppContainer";

    private static int counter = 1;

    private boolean isFromLogin = true;
    /**
     * Holds the last guided session response, set by the callback in getGuidedSession before the
     * guided screen is launched.
     */
    private GuidedSession sessions;

    // updates the profile image 8 seconds after resume
    Handler profileImageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.LOGD("onResume", "sending profile image request");
            // A tap on a non-app header module before the delay ends can leave appHeader unset, so
            // the null check skips the refresh in that case.
            if (appHeader != null) {
                appHeader.setProfileImage();
            }
            return true;
        }
    });

    /**
     * Runs on the Looper of the thread that created the activity, so socket callbacks reach the
     * inbox badge and the badge broadcast only through this handler; the sender placed in the
     * message bundle is not read here.
     */
    Handler badgeHandler = new Handler(msg -> {
        if (selectedFragment instanceof InboxModuleContainer) {
            ((InboxModuleContainer) moduleContainer).refreshBadge();
        }

        Utility.updateBadgeBroadcast(this);

        return true;
    });

    /**
     * Takes the lobby JSON text from the "msg" bundle key, where updateLobbyStatus puts it, and
     * forwards it to the dashboard through Utility on the handler's thread.
     */
    Handler videoLobbyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String message = msg.getData().getString("msg");
            Utility.sendVideoLobbySocketMsgToDashboard(AppContainer.this, message);
            return true;
        }
    });

    /**
     * Chat message events: a missing first argument or one that is not a JSONObject throws inside
     * the try and is only logged, so a bad event never reaches the badge code.
     */
    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
                parseAndUpdateMsgBadge(data);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onMessage() " + e.getMessage());
            }
        }
    };

    /**
     * Vital events are not parsed here; the whole JSON payload is forwarded as a string broadcast
     * for whichever screen listens for it.
     */
    private Emitter.Listener onVital = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
                LogUtils.LOGD("MD_SOCKET", "DATA on Vital Socket " + data.toString());

                Utility.sendSocketVitalBraodcast(AppContainer.this, data.toString());
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onVital() " + e.getMessage());
            }
        }
    };

    /**
     * Registered only for SafePass builds (see initSocketListener); like onVital it rebroadcasts
     * the raw JSON text.
     */
    private Emitter.Listener onSafePassMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
                LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "DATA on SafePass Socket " + data.toString());

                Utility.sendSocketSafePassBraodcast(AppContainer.this, data.toString());
            } catch (Exception e) {
                LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "onSafePassMsg() " + e.getMessage());
            }
        }
    };

    /**
     * Video lobby events go through parseAndUpdateVideoLobbyBadge, which drops any payload without
     * an "op" key.
     */
    private Emitter.Listener onVideoLobby = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
                parseAndUpdateVideoLobbyBadge(data);
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + data);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + e.getMessage());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablet layouts are held in landscape and phone layouts in portrait, with the sensor
        // choosing between the two facing directions.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // With no logged-in user, the login screen is started through an intent action built from
        // the package name plus ".login", pending notifications are cleared, and this activity is
        // finished.
        if (!Utils.isLogedIn(this)) {
            Intent intent = new Intent(Utility.getPackageName(this) + ".login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dashboard", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            LogUtils.LOGD("AppContainer", "Launching Login Activity :: ");
            AirshipHelper.clearAllNotification(this);
            finish();
        }

        setContentView(R.layout.activity_app_container);

        setUpNavigationControl();

        // Installs a header for id 99 first; initModule then calls initHeader again through
        // onNavigationDrawerItemSelected for the module that is actually chosen.
        initHeader(99);

        // Must run after setUpNavigationControl, because module selection uses the drawer, the
        // toolbar and the left drawer fragment set up there.
        initModule();

        init();

        checkUrbanAirshipSetup();

        // Listeners go on last, so socket events that arrive already find selectedFragment and
        // moduleContainer set by initModule.
        initSocketListener();
    }

    /**
     * Message, vital and video lobby listeners are always registered, and the SafePass listener
     * only when Utils reports a SafePass app.
     */
    private void initSocketListener() {
        setMessageSocketListener(onMessage);
        setVitalSocketListener(onVital);
        setVideoLobbySocketListener(onVideoLobby);

        if (Utils.isSafePassApp(this)) {
            setSafePassSocketListener(onSafePassMsg);
        }
    }

    /**
     * The shared preference flag decides whether Airship still needs setup; the cast requires the
     * application object to be an ICHApplication.
     */
    private void checkUrbanAirshipSetup() {
        if (!AppSharedPref.isUrbanAirShipConfigured(getApplicationContext())) {
            LogUtils.LOGD("AppContainer", "URbanAirShip going to configure user.");
            ICHApplication app = (ICHApplication) getApplicationContext();
            app.initUrbanAirship();
        }
    }

    /**
     * Binds the toolbar as action bar, looks up both drawer fragments by id from the layout, and
     * wires the DrawerLayout to a toggle.
     */
    private void setUpNavigationControl() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mNavigationDrawerFragment = (NavigationDrawerLeftFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerRightFragment = (NavigationDrawerRightFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_right);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The same string resource is used for both the open and the close accessibility
        // descriptions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.common_open_on_phone, R.string.common_open_on_phone) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Hides the soft keyboard whenever a drawer finishes opening, so it doesn't stay
                // up over the drawer.
                closeKeyboard();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

        };
        drawer.addDrawerListener(toggle);
        // syncState sets the toggle's navigation icon on the toolbar; the later
        // setNavigationIcon(null) removes it again, so that call must stay after this one.
        toggle.syncState();

        // Only the left drawer is always set up; the right one depends on tech support being
        // available.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawer);

        setupLiveHelpDrawer();


        final CoordinatorLayout mainContent = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // Returning true claims every touch that reaches the content layout without being handled
        // by one of its children, so such touches do not travel further up.
        mainContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consumes all touches on the main content
                return true;
            }

        });


        toolbar.setNavigationIcon(null);
    }

    private void setupLiveHelpDrawer() {
        try {
            // The right drawer carries live help, so it is attached only when its fragment exists
            // and tech support is enabled; a failure in setUp is only logged.
            if (mNavigationDrawerRightFragment != null && AppSharedPref.isTechSupportAvailable(this)) {
                mNavigationDrawerRightFragment.setUp(R.id.navigation_drawer_right, drawer);
            }
        } catch (Exception ex) {
            LogUtils.LOGE(TAG, "setupLiveHelpDrawer() " + ex.getMessage());
        }
    }

    private void initModule() {
        // With no "module_id" extra the default 98 opens the dashboard.
        mLastSelectedModuleId = getIntent().getIntExtra("module_id", 98);
        onNavigationDrawerItemSelected(mLastSelectedModuleId);
        // Selecting a module ends in toggleDrawer, which would open the drawer on first launch, so
        // it is closed again here.
        closeDrawer();
    }

    @Override
    public void initHeader(int moduleId) {
        // Every header starts from the module background colour; the generic branch sets the same
        // colour again.
        toolbar.setBackgroundColor(getResources().getColor(R.color.module_background));
        // Ids 98 and 151 use AppHeader; for 151 the profile bar is disabled and the drawer is
        // locked closed, while 98 unlocks it again.
        if (moduleId == 98 || moduleId == 151) {
            AppHeader header = new AppHeader();
            header.setAppMenuListener(true, menuListener);
            header.disableProfileBar(moduleId == 151);
            lockDrawer(moduleId == 151);
            addHeader(header);

            // On phones the toolbar navigation icon is cleared again under the app header.
            if (!Utils.isTablet(getApplicationContext())) {
                toolbar.setNavigationIcon(null);
            }
        } else if (moduleId == 111) {
            // Medical Summary
            headerView = new MedicalSummaryHeaderViewFragment();
            ((MedicalSummaryHeaderViewFragment) headerView).setCurentModuleTag(moduleId);
            ((MedicalSummaryHeaderViewFragment) headerView).hideLeftMenu();
            // On tablets the medical summary header is built and configured but not added, so the
            // module fragment is the only thing showing it.
            if (!Utils.isTablet(getApplicationContext())) {
                addHeader(headerView);
            }

        } else {
            // Any other id, including unknown ones, gets a generic header tagged with the module
            // id and its left menu hidden; it is added only on phones.
            headerView = new HeaderViewFragment();
            headerView.setCurentModuleTag(moduleId);
            headerView.hideLeftMenu();
            toolbar.setBackgroundColor(getResources().getColor(R.color.module_background));
            if (!Utils.isTablet(getApplicationContext())) {
                addHeader(headerView);
            }

        }
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks swipe opening; this is a no-op
     * before the DrawerLayout is found.
     */
    private void lockDrawer(boolean lockDrawer) {
        if (drawer == null) {
            return;
        }
        if (lockDrawer) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int moduleId) {

        // The header is rebuilt before the switch because each case passes headerView or appHeader
        // to the new fragment and registers the fragment as the header's action listener.
        initHeader(moduleId);
        mLastSelectedModuleId = moduleId;
        switch (moduleId) {
            // The dashboard gets the app header and, unlike the other cases, no right menu or
            // header action listener.
            case 98:
                GuidedSessionNotificationHelper.resetSessionNotification(this);
                selectedFragment = new DashboardModuleContainerNew();
                selectedFragment.setHeaderView(appHeader);
                pushDashboard(selectedFragment);
                LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer DASHBOARD");
                // Guided session data is fetched only while the shared preference flag is set;
                // getGuidedSession clears it once a session with modules is found.
                if (AppSharedPref.isGuidedSessionCalling(this)) {
                    getGuidedSession();
                }
                break;
            case 99:

                selectedFragment = MyGoalsContainerFragment.newInstance();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 100:

                // Vitals is the only module case besides the dashboard that does not add the right
                // menu.
                selectedFragment = new VitalCoreContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                headerView.setActionListener(selectedFragment);
                break;

            case 101:
                selectedFragment = new HealthTrackerContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 102:
                selectedFragment = new MyMedicationFragmentContainerNew();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 120:
                selectedFragment = new ScrapbookNewMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 111:
                selectedFragment = new MedicalSummaryContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                // The medical summary fragment is also registered as the header's action target,
                // on top of the action listener every module gets.
                headerView.setAction((MedicalSummaryContainerFragment) selectedFragment);
                break;

            case 126:
                selectedFragment = new MyProfileMenuFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 103:
                selectedFragment = new ProgressGraphModuleContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 104:

                // On tablets education uses a tile manager built with the container id; on phones
                // it uses the plain manager fragment.
                if (Utils.isTablet(this)) {
                    selectedFragment = new DynEducationTileManagerFragment(R.id.container);
                } else {
                    selectedFragment = new DynEducationManagerFragment();
                }

                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 105:
                selectedFragment = new CalendarNewMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;


            case 112:
                selectedFragment = new NutritionFragmentContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 106:
                selectedFragment = new SettingMainSelectorFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 113:
                selectedFragment = new InboxModuleContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 124:
                selectedFragment = new LiveHelpContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 107:
                selectedFragment = new SupportMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            case 122:
                selectedFragment = new CommunityContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;

            // An unknown id leaves selectedFragment as it was, but the header has already been
            // rebuilt for that id.
            default:
                break;
        }

        // moduleContainer follows selectedFragment, and socket badge code checks it before posting
        // lobby updates.
        moduleContainer = selectedFragment;

        // Each selection flips the drawer, so a tap in the open drawer closes it.
        toggleDrawer();
    }

    @Override
    public void toggleDrawer() {
        if (drawer == null) {
            return;
        }
        // The left drawer fragment being visible is taken to mean the drawer is open; the right
        // drawer is never toggled here.
        if (mNavigationDrawerFragment.isVisible()) {
            drawer.closeDrawer(Gravity.START);
        } else {
            drawer.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onNavigationDrawerRightItemSelected(int position) {

    }

    @Override
    public CameraHost getCameraHost() {
        // A new camera host is created on every call instead of being kept.
        return new SimpleCameraHost(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Any exception thrown while a touch is dispatched is swallowed, and the event is reported
        // as not handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    private void pushDashboard(Fragment fragment) {
        // A placeholder module hides the current header fragment in its own transaction before the
        // module fragment replaces the content.
        if (fragment instanceof DashboardPlaceHolderFragment && headerView != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(headerView);
            transaction.commit();

        }
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // The class name is the fragment tag, so for example a second DashboardModuleContainerNew
        // replaces the first under the same tag; no back stack entry is added here.
        String backStateName = fragment.getClass().getName();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, backStateName).commit();
    }

    @Override
    public void onBackPressed() {
        boolean isTablet = Utils.isTablet(getApplicationContext());

        // Back stack entries come only from transactions outside this class, since replaceFragment
        // never adds to the back stack.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

        if (isTablet) {
            // On tablets module 151 ignores back, the dashboard finishes the activity, and any
            // other module pops the back stack or, when it is empty, returns to the dashboard by
            // selecting 98.
            if (mLastSelectedModuleId == 151) {
                // Ignore
            } else if (mLastSelectedModuleId == 98) {
                finish();
            } else {
                if (backStackCount >= 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    mNavigationDrawerFragment.selectItem(98);
                }
            }
        } else {
            // for Dashboard we have to implement the custom flow
            if (selectedFragment instanceof DashboardModuleContainerNew) {
                // On phones back from the dashboard first closes an open drawer and only finishes
                // on the next press; a guided session module ignores back.
                if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen()) {
                    closeDrawer();
                } else {
                    finish();
                }
            } else if (selectedFragment instanceof GuidedSessionModuleContainer) {
            } else {
                // Example: inside module 105 with an empty back stack, back selects 98 through the
                // drawer fragment, which brings up the dashboard.
                if (backStackCount >= 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    mNavigationDrawerFragment.selectItem(98);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void reloadLiveHelpFragmentForCall() {

        // Called after a live help call, possibly once the activity state is saved, so header and
        // fragment are both swapped with commitAllowingStateLoss; id 124 installs a generic
        // HeaderViewFragment.
        initWithAllowingStateLoss(124);

        LiveHelpContainer selectedFragment = new LiveHelpContainer();
        selectedFragment.setHeaderView(headerView);
        FragmentManager manager = getSupportFragmentManager();
        // This replace passes no tag, unlike replaceFragment, so the fragment is not findable by
        // its class name.
        manager.beginTransaction().replace(R.id.container, selectedFragment).commitAllowingStateLoss();
        addRightMenu();
        headerView.setActionListener(selectedFragment);

    }

    @Override
    protected void initWithAllowingStateLoss(int moduleId) {
        FragmentManager manager = getSupportFragmentManager();
        // Id 98 gets a fresh AppHeader in appHeader; every other id gets a fresh
        // HeaderViewFragment in headerView.
        if (moduleId == 98) {
            appHeader = new AppHeader();
            manager.beginTransaction().replace(R.id.headerContainer, appHeader).commitAllowingStateLoss();
        } else {
            headerView = new HeaderViewFragment();
            manager.beginTransaction().replace(R.id.headerContainer, headerView).commitAllowingStateLoss();
        }
    }

    @Override
    public void onRefreshLiveHelp() {
        // Callback from LinphoneManager after a call: live help is rebuilt directly, and any other
        // module is selected again by its id.
        reloadLastFragmentOnPostCall();
    }

    private void reloadLastFragmentOnPostCall() {

        if (mLastSelectedModuleId == 124) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer onResume");

        // A new delayed message is queued on every resume, so the profile image is refreshed 8000
        // ms after each return to the screen.
        profileImageHandler.sendEmptyMessageDelayed(0, 8000);

    }

    private void parseAndUpdateMsgBadge(JSONObject data) {
        if (data == null) {
            return;
        }

        // Gson maps the socket JSON onto SocketMsg using the type from the anonymous TypeToken
        // subclass.
        Type typeToken = new TypeToken<SocketMsg>() {
        }.getType();
        SocketMsg socketMsg = new Gson().fromJson(data.toString(), typeToken);
        updateCounter(socketMsg);
    }

    private void updateCounter(SocketMsg socketMsg) {
        BadgeHelper badgeHelper = BadgeHelper.newInstance();
        // The BadgeHelper instance counts messages per sender, read back here with getFrom() for
        // logging.
        badgeHelper.increaseMsgCount(socketMsg);

        LogUtils.LOGD("MD_SOCKET", "Badge MSG Count :: " + badgeHelper.getMsgCount(socketMsg.getFrom()));

        // Badge work is posted through badgeHandler rather than run here, so the fragment and
        // broadcast code run on the handler's thread.
        if (selectedFragment != null) {
            // This fragment is responsible to update Message Badge
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", socketMsg.getFrom());
            message.setData(bundle);
            badgeHandler.sendMessage(message);
        }
    }

    private void parseAndUpdateVideoLobbyBadge(JSONObject data) {
        if (data == null) {
            return;
        }

        // Only payloads with an "op" key are treated as lobby status; others are dropped without
        // logging.
        if (data.has("op")) {
            updateLobbyStatus(data.toString());
        }

    }

    private void updateLobbyStatus(String lobbyStatus) {
        // Nothing is posted until a module container exists, that is before initModule has run.
        if (moduleContainer != null) {
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("msg", lobbyStatus);
            message.setData(bundle);
            videoLobbyHandler.sendMessage(message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The location service is bound on every start.
        LocationHelper.getInstance(this).bindService(AppContainer.this);
    }

    @Override
    public void onStop() {
        // The unbind happens only when Utils reports contact tracing as enabled.
        if (Utils.isContactracing(AppContainer.this)) {
            LocationHelper.getInstance(this).unbindService(this);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer onDestroy");

    }

    private void getGuidedSession() {
        new HTHelper().getGuidanceSessionData(false, this, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object sessions) {
                AppContainer.this.sessions = (GuidedSession) sessions;
                // Only a non-null session with at least one module is stored on the application
                // and opens GuidedActivity; a null or empty answer, or an error, leaves the flag
                // set so the next dashboard selection fetches again.
                if (AppContainer.this.sessions != null && AppContainer.this.sessions.getModules() != null && AppContainer.this.sessions.getModules().size() != 0) {
                    ((ICHApplication) getApplicationContext()).setGuidedSessionData(AppContainer.this.sessions);

                    Intent intent = new Intent(AppContainer.this, GuidedActivity.class);
                    startActivity(intent);
                    // Clearing the flag after launch stops each later dashboard selection from
                    // starting the guided screen again.
                    AppSharedPref.setGuidedSessionCalling(AppContainer.this, false);
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }
}
