package com.prinevio.ichframework.livehelp.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;
import com.prinevio.ichframework.livehelp.fragments.HistorySimpleFragment;
import com.prinevio.ichframework.livehelp.linphone.IncomingCallActivity;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.restcomm.RestcommService;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.LiveHelpRoutes;
import standin.server.StandInServer;

/** Jobs of live help (JOBS.md L, module 124), up to what the app does on its side of a call. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpJobsTest {

    private static ActivityController<AppContainer> shown;
    private static final List<ServiceController<?>> services = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
        for (ServiceController<?> service : services) service.destroy();
        services.clear();
    }

    /** Signs in an account with the live-help module, opens module 124 and runs the call services it starts. */
    private static AppContainer liveHelp(JsonObject account) {
        JsonObject module = new JsonObject();
        module.addProperty("key", "video");
        module.addProperty("title", "Live Help");
        account.getAsJsonArray("modules").add(module);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent next = SignedInApp.signIn(account.get("userName").getAsString(), "Secret#123").putExtra("module_id", 124);
        // the launcher's splash names the screen that call notifications open
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        ServiceController<RCDevice> device = Robolectric.buildService(RCDevice.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RCDevice.class), device.get().onBind(null));
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(LinphoneService.class.getName())) services.add(Robolectric.buildService(LinphoneService.class, started).create());
            if (started.getComponent().getClassName().equals(RestcommService.class.getName())) services.add(Robolectric.buildService(RestcommService.class, started).create());
        }
        services.add(device);
        shown.pause().resume();
        return shown.get();
    }

    /** L2: a care-team contact from the server's list is video-called: the call screen opens with their name and hangs up. */
    @Test
    public void videoCallToCareTeamMember() {
        videoCallContact(liveHelp(StandInServer.addUser("l2@example.com", "Secret#123")));
        Intent call = nextCallService();
        assertEquals(RestcommIncallService.class.getName(), call.getComponent().getClassName());
        assertEquals(RCDevice.ACTION_OUTGOING_CALL, call.getAction());
        assertEquals("ann7001", call.getStringExtra(RCDevice.EXTRA_DID));
        assertTrue(call.getBooleanExtra(RCDevice.EXTRA_VIDEO_ENABLED, false));
        ServiceController<RestcommIncallService> incall = Robolectric.buildService(RestcommIncallService.class, call).create().startCommand(0, 1);
        services.add(0, incall);
        View screen = callScreen();
        assertEquals("Ann Lee", ((TextView) screen.findViewById(R.id.live_help_incall_name)).getText().toString());
        button(screen, "End").performClick();
        assertTrue(shadowOf(incall.get()).isStoppedBySelf());
    }

    /** L2: while a call runs, video-calling a contact is refused with the app's message and the running call stays on screen. */
    @Test
    public void videoCallRefusedWhileInCall() {
        answer(ringing(callDevice("l2e@example.com"), false));
        videoCallContact(shown.get());
        assertEquals("Already in a call.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Lee", ((TextView) callScreen().findViewById(R.id.live_help_incall_name)).getText().toString());
    }

    /** Opens the dial dialog of the second care-team contact (Ann Lee) and taps its video call. */
    private static void videoCallContact(AppContainer home) {
        ContactListFragment contacts = find(home.getSupportFragmentManager(), ContactListFragment.class);
        ListView list = (ListView) contacts.getView();
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        ShadowLooper.idleMainLooper();
        LivehelpDialCallDialogFragment dial = find(contacts.getChildFragmentManager(), LivehelpDialCallDialogFragment.class);
        dial.getDialog().findViewById(R.id.videoCallTextView).performClick();
    }

    /** L1: an incoming audio call from a care-team member shows the caller by name; one is declined, the next answered. */
    @Test
    public void incomingCallAnswerOrDecline() {
        RCDevice device = callDevice("l1@example.com");
        IncomingCallActivity ringing = ringing(device, false);
        assertEquals("Ann Lee", ((TextView) ringing.findViewById(R.id.incoming_caller_number)).getText().toString());
        ringing.findViewById(R.id.reject).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ringing.isFinishing());
        assertEquals(null, device.getPendingConnection());
        answer(ringing(device, false));
        assertTrue(RestcommUtils.isCallRunning());
        assertEquals(RCConnection.ConnectionMediaType.AUDIO, RestcommUtils.getCurrentCallType());
        assertEquals("Ann Lee", ((TextView) callScreen().findViewById(R.id.live_help_incall_name)).getText().toString());
    }

    /** L3: during an answered video call the video button turns the camera off and on again. */
    @Test
    public void videoOnOffDuringCall() {
        RCDevice device = callDevice("l3@example.com");
        answer(ringing(device, true));
        button(callScreen(), "Video off").performClick();
        assertTrue(device.getLiveConnection().isVideoMuted());
        button(callScreen(), "Video on").performClick();
        assertFalse(device.getLiveConnection().isVideoMuted());
    }

    /** Signs in a new user with live help and waits for the call device and the care-team contacts. */
    private static RCDevice callDevice(String user) {
        liveHelp(StandInServer.addUser(user, "Secret#123"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_SIP);
        waitFor(() -> RestcommService.getInstance().getDevice() != null && RestcommService.getInstance().getContact("ann7001") != null);
        return RestcommService.getInstance().getDevice();
    }

    private static IncomingCallActivity ringing(RCDevice device, boolean video) {
        device.incomingCall("sip:ann7001@sip.example", video);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(IncomingCallActivity.class.getName())) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RCDevice.ACTION_INCOMING_CALL, next.getAction());
        return Robolectric.buildActivity(IncomingCallActivity.class, next).setup().get();
    }

    private static void answer(IncomingCallActivity ringing) {
        ringing.findViewById(R.id.accept).performClick();
        Intent call = nextCallService();
        assertTrue(call.getBooleanExtra("AcceptCall", false));
        services.add(0, Robolectric.buildService(RestcommIncallService.class, call).create().startCommand(0, 1));
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextCallService() {
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (call.getComponent().getClassName().equals(RCDevice.class.getName())) call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return call;
    }

    private static View callScreen() {
        View screen = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews()) {
            if (window.findViewById(R.id.live_help_incall_name) != null) screen = window;
        }
        return screen;
    }

    private static View button(View screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** L5: the recents tab lists the user's calls from the server, newest first. */
    @Test
    public void recentCallsShowHistory() {
        JsonObject account = StandInServer.addUser("l5@example.com", "Secret#123");
        LiveHelpRoutes.addCall(account, "Ann Lee", "ann7001@sip.example", "missed", "2026-12-01");
        LiveHelpRoutes.addCall(account, "Raj Patel", "raj7002@sip.example", "outgoing", "2026-12-02");
        AppContainer home = liveHelp(account);
        HistorySimpleFragment history = find(home.getSupportFragmentManager(), HistorySimpleFragment.class);
        ListView list = (ListView) history.getView();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Raj Patel", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (T) f;
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static void waitFor(Supplier<Boolean> done) {
        for (int i = 0; i < 200 && !done.get(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue("not shown within 10 s", done.get());
    }
}
