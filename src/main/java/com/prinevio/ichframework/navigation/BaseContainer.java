/*
 * Main navigation activity that, after the base activity's onCreate, loads module info, opens a
 * per-user Socket.IO connection and requests badge counts. Fragments subscribe to the "message",
 * "vital", "safepass", "videoLobby" and "alert" socket events through the set*SocketListener
 * methods. These only work once initSocket has produced a socket, and the socket is disconnected
 * in onDestroy. Activity results are fanned out to every attached fragment, a live-help refresh
 * reselects the last module, and the menu listener toggles the left drawer except during a guided
 * session.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.CameraHost;
import com.prinevio.ichframework.livehelp.common.CameraHostProvider;
import com.prinevio.ichframework.livehelp.common.SimpleCameraHost;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.safepass.LocationHelper;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

import org.linphone.core.LinphoneCall;

/**
 * Main container activity rendering fragments loaded for the respective navigation items
 */
public class BaseContainer extends CoreContainerActivity
        implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener, CameraHostProvider, LinphoneManager.RefreshLiveHelpListener {


    public ModuleContainer selectedFragment = null;
    private Socket mSocket;

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.LOGD("MD_SOCKET", "Socket disconnected SUCCESS");

        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // R.bool.IS_TABLET picks the lock: sensor landscape allows both landscape directions on
        // tablets, sensor portrait both portrait directions on phones.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleInfo(false);

        //Initilizing socket client
        initSocket();
        // The badge request goes out right after connect is called, without waiting for the socket
        // to finish connecting.
        sendBadgeUpdateRequest(this);

        LogUtils.LOGD("MD_SOCKET", "Sending badge service request");

    }


    private void initSafePassLocationService() {
        LocationHelper helper = LocationHelper.getInstance(this);
        helper.bindService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {

        // Runs before super.onStop so a running in-call screen is minimised as this activity
        // leaves the foreground.
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().minimiseIfRunning();
        }

        super.onStop();
    }

    @Override
    public void toggleRightDrawer() {
        if (mNavigationDrawerRightFragment != null) {
            mNavigationDrawerRightFragment.toggleDrawer();
        }
    }

    /**
     * Add the right menu for the support call
     */
    protected void addRightMenu() {
        try {

            // Only asks for the right menu when the tech-support flag in AppSharedPref is on; any
            // exception is logged instead of reaching the caller.
            if (mNavigationDrawerFragment != null && AppSharedPref.isTechSupportAvailable(this)) {
                mNavigationDrawerRightFragment.updateRightMenu(200);
            }
        } catch (Exception e) {
            LogUtils.LOGE("ContainerActivity", "addRightMenu() " + e.getMessage());
        }
    }

    @Override
    public void onRefreshLiveHelp() {
        reloadLastFragmentOnPostCall();
    }

    private void reloadLastFragmentOnPostCall() {

        // Live help (TAG_LIVE_HELP, 124) goes to the overridable hook, which does nothing here;
        // any other module id is reselected through selectModule so its screen is shown again.
        if (mLastSelectedModuleId == BaseNavigationAdapter.TAG_LIVE_HELP) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }

    protected void reloadLiveHelpFragmentForCall() {

    }

    protected void initWithAllowingStateLoss(int moduleId) {

    }

    @Override
    public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
    }

    @Override
    public CameraHost getCameraHost() {
             // Each call creates a new SimpleCameraHost bound to this activity; nothing is cached.
             return (new SimpleCameraHost(this));


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);

        // Forward canceled (0) or OK (-1) results that carry data to the attached fragments
        if(resultCode == RESULT_CANCELED || resultCode == RESULT_OK) {

            if (data != null) {

                // Every attached fragment gets each forwarded result, not only the one that
                // started the request, so fragments must filter on requestCode themselves.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

                if (fragmentList != null) {

                    for (Fragment fragment : fragmentList) {

                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }

                    }


                }

            }


        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.LOGE("BaseContainer", "onResume() ");

    }

    /**
     * Like the other four socket setters, this relies on Socket.IO's on adding a listener rather
     * than replacing one, so calling it twice delivers each event to both listeners; while mSocket
     * is null the listener is dropped.
     */
    public void setMessageSocketListener(Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.on("message", listener);
        }
    }

    public void setVitalSocketListener(Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.on("vital", listener);
        }
    }

    public void setSafePassSocketListener(Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.on("safepass", listener);
        }
    }

    public void setVideoLobbySocketListener(Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.on("videoLobby", listener);
        }
    }

    public void setAlertSocketListener(Emitter.Listener listener) {
        if (mSocket != null) {
            mSocket.on("alert", listener);
        }
    }

    private void initSocket() {
        try {
            String userId = UserPreference.getUserId(this);
            // The user id is appended directly to Constants.URL_SOCKET, so each user gets its own
            // socket URL.
            String socketUrl = Constants.URL_SOCKET + userId;
            IO.Options options = new IO.Options();
            // forceNew makes the client build a fresh connection manager instead of reusing a
            // cached one for the same URL.
            options.forceNew = true;
            mSocket = IO.socket(socketUrl, options);
            // connect starts the connection asynchronously, so the log below marks the request,
            // not a confirmed connection.
            mSocket.connect();
            LogUtils.LOGD("MD_SOCKET", "Socket connected");

        } catch (URISyntaxException e) {
            // A malformed URL leaves mSocket null, so the listener setters do nothing and
            // destroySocket's exception is caught and logged.
            e.printStackTrace();
            LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection " + e.getMessage());
        }
    }

    private void destroySocket() {
        try {
            mSocket.disconnect();
            mSocket.off("message", onDisconnect);
        } catch (Exception e) {
            LogUtils.LOGE("MD_SOCKET", "Error in Socket disconnection" + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroySocket();
    }

    public void closeKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus returns null, the resulting exception is caught
            // and logged, and the keyboard is left alone.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),

                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        } catch (Exception e) {
            LogUtils.LOGE("BaseContainer", "closeKeyboard() " + e.getMessage());
        }
    }

    public IDrawerHeaderActionListener menuListener = new IDrawerHeaderActionListener() {
        @Override
        public void onMenuClick(View v) {
            // During a guided session (TAG_GUIDED_SESSION) the menu button asks to leave the
            // session through a dialog instead of touching the drawer.
            if (mLastSelectedModuleId == BaseNavigationAdapter.TAG_GUIDED_SESSION) {
                Utility.showGuidedSessionLeaveDialog(BaseContainer.this);
            } else {
                // Both branches need a drawer; with drawer null the tap does nothing.
                if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (drawer != null) {
                    // Reached when the drawer exists and is closed.
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        }
    };

}
