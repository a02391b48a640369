package com.prinevio.ichframework.livehelp.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.DateUtils;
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
import com.selbevan.setting.ui.SettingsActivity;
import com.prinevio.ichframework.livehelp.conferecing.SelectConfParticipantsFragmentActivity;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.LiveHelpRoutes;
import standin.server.StandInServer;

/** Jobs of live help (module 124), up to what the app does on its side of a call. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpJobsTest {

    private static final List<ServiceController<?>> services = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        SignedInApp.closeHome();
        for (ServiceController<?> service : services) service.destroy();
        services.clear();
    }

    /**
     * Signs in an account with the live-help module from the launcher, opens live help by the
     * dashboard's card and creates the call services the app started, as the system does.
     */
    private static AppContainer liveHelp(JsonObject account) throws Exception {
        String user = account.get("userName").getAsString();
        HomeRoutes.addFocusCard(user, "Live help", "Call your care team", "LiveHelp");
        AppContainer home = homeWithLiveHelp(user);
        View[] card = new View[1];
        waitFor("the live help card", () -> (card[0] = shownView(home.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && ((View) v.getParent()).getId() == R.id.rvYourFocus && "Live help".contentEquals(((TextView) v.findViewById(R.id.tvModuleTitle)).getText()))) != null);
        tap(card[0]);
        startServices();
        return home;
    }

    /** Creates the services the app started (the calling module's) that do not run yet, as the system would. */
    private static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            if (name.equals(LinphoneService.class.getName()) && !LinphoneService.isReady()) services.add(Robolectric.buildService(LinphoneService.class, started).create());
            if (name.equals(RestcommService.class.getName()) && RestcommService.getInstance() == null) services.add(Robolectric.buildService(RestcommService.class, started).create());
        }
    }

    /**
     * An account with the live-help module ("video"), signed in from the launcher to the home
     * screen, with the camera and microphone allowed; the call device the calling service binds is
     * the SDK's stand-in.
     */
    private static AppContainer homeWithLiveHelp(String user) {
        JsonObject module = new JsonObject();
        module.addProperty("key", "video");
        module.addProperty("title", "Live Help");
        (StandInServer.user(user) != null ? StandInServer.user(user) : StandInServer.addUser(user, "Secret#123")).getAsJsonArray("modules").add(module);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppContainer home = SignedInApp.home(user);
        ServiceController<RCDevice> device = Robolectric.buildService(RCDevice.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RCDevice.class), device.get().onBind(null));
        services.add(device);
        startServices();
        return home;
    }

    /** The header's right-menu button opens the right drawer, which lists the care team to call. */
    @Test
    public void rightDrawerListsCareTeam() throws Exception {
        AppContainer home = liveHelp(StandInServer.addUser("b9@example.com", "Secret#123"));
        tap(shownView(home.getWindow().getDecorView(), v -> v.getId() == R.id.menuRight && v.isShown()));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        waitFor("the right drawer open", () -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll(); // the drawer slides open frame by frame
            return drawer.isDrawerOpen(Gravity.END);
        });
        View drawn = home.findViewById(R.id.navigation_drawer_right);
        tap(contactRow(drawn, "Ann Lee"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(find(home.getSupportFragmentManager(), LivehelpDialCallDialogFragment.class).getDialog().isShowing());
    }

    /**
     * "Conf" in a contact's call options opens the conference set-up with the contact; a second
     * contact is chosen; beginning it, recorded or not, dials the bridge the server creates, asks both to
     * join it and lists both on the call screen; a removal from the call that the server does not make is reported as failed;
     * when the server refuses the parties, the call ends.
     */
    @Test
    public void conferenceWithCareTeamMembers() throws Exception {
        AppContainer home = liveHelpWithContacts("l4@example.com");
        ActivityController<SetupConferenceFragmentActivity> setup = chooseConferenceContacts(home);
        SelectConfParticipantsFragmentActivity choose = Robolectric.buildActivity(SelectConfParticipantsFragmentActivity.class, SignedInApp.started(setup.get(), SelectConfParticipantsFragmentActivity.class)).setup().get();
        tap(contactRow(choose.getWindow().getDecorView(), "Raj Patel"));
        tap(choose.findViewById(R.id.buttonDone));
        setup.resume();
        assertTrue("both invited", shownView(setup.get().getWindow().getDecorView(), v -> v instanceof TextView && "Ann Lee".contentEquals(((TextView) v).getText())) != null
                && shownView(setup.get().getWindow().getDecorView(), v -> v instanceof TextView && "Raj Patel".contentEquals(((TextView) v).getText())) != null);
        for (int option : new int[]{R.string.record, R.string.no_dont_record}) {
            ServiceController<RestcommIncallService> incall = startConference(setup.get(), option);
            String bridge = LiveHelpRoutes.bridgeOf("l4@example.com");
            assertEquals(bridge, incall.getIntent().getStringExtra(RCDevice.EXTRA_DID));
            assertEquals(Arrays.asList("ann7001@sip.example", "raj7002@sip.example"), LiveHelpRoutes.invited(bridge));
            View strip = callScreen().findViewById(R.id.conferenceParticipantsIncallLayout);
            assertTrue("both listed", strip.isShown() && button(strip, "ann7001") != null && button(strip, "raj7002") != null);
            int toasts = ShadowToast.shownToastCount();
            tap(button(strip, "raj7002"));
            tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            waitFor("the removal reported", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Unable to remove from conference.", ShadowToast.getTextOfLatestToast());
            tap(button(callScreen(), "End"));
            incall.destroy();
            services.remove(incall);
        }
        LiveHelpRoutes.addConference(StandInServer.addUser("l4other@example.com", "Secret#123"), "raj7002@sip.example");
        ServiceController<RestcommIncallService> refused = startConference(setup.get(), R.string.record);
        assertTrue("the call ended", shadowOf(refused.get()).isStoppedBySelf());
    }

    /** After the participant screen is recreated (a configuration change), Done still adds the chosen contact. */
    @Test
    public void conferenceParticipantChosenAfterRecreation() throws Exception {
        AppContainer home = liveHelpWithContacts("l4r@example.com");
        ActivityController<SetupConferenceFragmentActivity> setup = chooseConferenceContacts(home);
        ActivityController<SelectConfParticipantsFragmentActivity> choose = Robolectric.buildActivity(SelectConfParticipantsFragmentActivity.class, SignedInApp.started(setup.get(), SelectConfParticipantsFragmentActivity.class)).setup().recreate();
        tap(contactRow(choose.get().getWindow().getDecorView(), "Raj Patel"));
        tap(choose.get().findViewById(R.id.buttonDone));
        assertTrue("closed", choose.get().isFinishing());
        setup.resume();
        assertTrue("added", shownView(setup.get().getWindow().getDecorView(), v -> v instanceof TextView && "Raj Patel".contentEquals(((TextView) v).getText())) != null);
    }

    /** "Conf" on Ann Lee opens the conference set-up; "Choose a contact" leaves it paused under the participant screen. */
    private static ActivityController<SetupConferenceFragmentActivity> chooseConferenceContacts(AppContainer home) throws Exception {
        dialOption(home, R.id.confTextView);
        ActivityController<SetupConferenceFragmentActivity> setup = Robolectric.buildActivity(SetupConferenceFragmentActivity.class, SignedInApp.started(home, SetupConferenceFragmentActivity.class)).setup();
        tap(setup.get().findViewById(R.id.lvChooseContact));
        setup.pause();
        return setup;
    }

    /**
     * Taps "Start conference" and the recording prompt's option; returns the call the app placed,
     * started as the system starts it: before the answer to the app's next request (its call of the
     * parties) comes. The app's requests wait for the test to send them.
     */
    private static ServiceController<RestcommIncallService> startConference(Activity setup, int option) {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        tap(setup.findViewById(R.id.btnCall));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(shownView(prompt.getListView(), v -> v instanceof TextView && setup.getString(option).contentEquals(((TextView) v).getText())));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list performs its item click after the pressed state shows
        send(requests);
        Intent call = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (RCDevice.ACTION_OUTGOING_CALL.equals(started.getAction())) call = started;
        }
        assertTrue("the bridge dialled", call != null);
        ServiceController<RestcommIncallService> incall = Robolectric.buildService(RestcommIncallService.class, call).create().startCommand(0, 1);
        services.add(0, incall);
        ShadowPausedAsyncTask.overrideExecutor(null);
        send(requests);
        return incall;
    }

    /** Sends the app's waiting requests in order and lets their answers reach the app. */
    private static void send(List<Runnable> requests) {
        while (!requests.isEmpty()) requests.remove(0).run();
        ShadowLooper.idleMainLooper();
    }

    /** The call preferences, opened from Settings' "Live help" row, are saved and shown again on the next visit. */
    @Test
    public void callSettingsAreKept() throws Exception {
        JsonObject prefs = new JsonObject();
        prefs.addProperty("acceptVideoCalls", true);
        StandInServer.addUser("l7@example.com", "Secret#123").add("callPreferences", prefs);
        AppContainer home = homeWithLiveHelp("l7@example.com");
        Activity screen = callSettings(home);
        CheckBox video = (CheckBox) shownView(screen.getWindow().getDecorView(), v -> v instanceof CheckBox && "Accept video calls".contentEquals(((CheckBox) v).getText()));
        waitFor("the preferences read", () -> video.isChecked());
        tap(video);
        EditText forward = (EditText) shownView(screen.getWindow().getDecorView(), v -> v instanceof EditText);
        forward.setText("5550100");
        tap(shownView(screen.getWindow().getDecorView(), v -> v instanceof Button && "Save".contentEquals(((Button) v).getText())));
        waitFor("saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        Activity again = callSettings(home);
        CheckBox videoAgain = (CheckBox) shownView(again.getWindow().getDecorView(), v -> v instanceof CheckBox && "Accept video calls".contentEquals(((CheckBox) v).getText()));
        EditText forwardAgain = (EditText) shownView(again.getWindow().getDecorView(), v -> v instanceof EditText);
        waitFor("the saved number shown", () -> "5550100".contentEquals(forwardAgain.getText()));
        assertFalse(videoAgain.isChecked());
    }

    /** Opens Settings from the drawer and its "Live help" row; returns the screen that row starts. */
    private static Activity callSettings(AppContainer home) throws Exception {
        SignedInApp.openFromDrawer(home, "Settings");
        ListView list = home.findViewById(R.id.lv_settings);
        View[] row = new View[1];
        waitFor("the Live help row", () -> (row[0] = shownView(list, v -> v.getParent() == list
                && shownView(v, t -> t instanceof TextView && "Live help".contentEquals(((TextView) t).getText())) != null)) != null);
        tap(row[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list performs its item click after the pressed state shows
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, SignedInApp.started(home, SettingsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** On the first open of live help its contacts tab lists the care team; a video call to one opens the call screen and hangs up. */
    @Test
    public void videoCallToCareTeamMember() throws Exception {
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
        tap(button(screen, "End"));
        assertTrue(shadowOf(incall.get()).isStoppedBySelf());
    }

    /** While a call runs, video-calling a contact is refused with the app's message and the running call stays on screen. */
    @Test
    public void videoCallRefusedWhileInCall() throws Exception {
        AppContainer home = liveHelpWithContacts("l2e@example.com");
        answer(ringing(RestcommService.getInstance().getDevice(), false));
        videoCallContact(home);
        assertEquals("Already in a call.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ann Lee", ((TextView) callScreen().findViewById(R.id.live_help_incall_name)).getText().toString());
    }

    /** The laid-out row of the shown contacts tab that reads this name. */
    private static View contactRow(AppContainer home, String name) throws Exception {
        return contactRow(home.getWindow().getDecorView(), name);
    }

    private static View contactRow(View in, String name) throws Exception {
        View[] row = new View[1];
        waitFor("the contact " + name, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen's own timers run
            startServices();
            return (row[0] = shownView(in, v -> v.getParent() instanceof ListView && v.isShown()
                    && v instanceof TextView && name.contentEquals(((TextView) v).getText()))) != null;
        });
        return row[0];
    }

    /** Taps the care-team contact Ann Lee in the contacts tab, then the dial dialog's option with this id. */
    private static void dialOption(AppContainer home, int option) throws Exception {
        tap(contactRow(home, "Ann Lee"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list performs its item click after the pressed state shows
        LivehelpDialCallDialogFragment dial = find(home.getSupportFragmentManager(), LivehelpDialCallDialogFragment.class);
        tap(dial.getDialog().findViewById(option));
    }

    private static void videoCallContact(AppContainer home) throws Exception {
        dialOption(home, R.id.videoCallTextView);
    }

    /** An incoming audio call from a care-team member shows the caller by name; one is declined, the next answered. */
    @Test
    public void incomingCallAnswerOrDecline() throws Exception {
        liveHelpWithContacts("l1@example.com");
        RCDevice device = RestcommService.getInstance().getDevice();
        IncomingCallActivity ringing = ringing(device, false);
        assertEquals("Ann Lee", ((TextView) ringing.findViewById(R.id.incoming_caller_number)).getText().toString());
        tap(ringing.findViewById(R.id.reject));
        assertTrue(ringing.isFinishing());
        assertEquals(null, device.getPendingConnection());
        answer(ringing(device, false));
        assertTrue(RestcommUtils.isCallRunning());
        assertEquals(RCConnection.ConnectionMediaType.AUDIO, RestcommUtils.getCurrentCallType());
        assertEquals("Ann Lee", ((TextView) callScreen().findViewById(R.id.live_help_incall_name)).getText().toString());
    }

    /** Accepting before the microphone is allowed asks for it; once the user allows it, the call is answered. */
    @Test
    public void incomingCallAnsweredOnceMicrophoneAllowed() throws Exception {
        liveHelpWithContacts("l1p@example.com");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        IncomingCallActivity ringing = ringing(RestcommService.getInstance().getDevice(), false);
        tap(ringing.findViewById(R.id.accept));
        ShadowActivity.PermissionsRequest asked = shadowOf(ringing).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ringing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextCallService();
        assertTrue(call.getBooleanExtra("AcceptCall", false));
        assertTrue(ringing.isFinishing());
    }

    /** During an answered video call the video button turns the camera off and on again. */
    @Test
    public void videoOnOffDuringCall() throws Exception {
        liveHelpWithContacts("l3@example.com");
        RCDevice device = RestcommService.getInstance().getDevice();
        answer(ringing(device, true));
        tap(button(callScreen(), "Video off"));
        assertTrue(device.getLiveConnection().isVideoMuted());
        tap(button(callScreen(), "Video on"));
        assertFalse(device.getLiveConnection().isVideoMuted());
    }

    /** Opens live help for a new user and waits for the call device and the care-team contacts. */
    private static AppContainer liveHelpWithContacts(String user) throws Exception {
        AppContainer home = liveHelp(StandInServer.addUser(user, "Secret#123"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_SIP);
        waitFor("the call device and contacts", () -> RestcommService.getInstance().getDevice() != null && RestcommService.getInstance().getContact("ann7001") != null);
        return home;
    }

    private static IncomingCallActivity ringing(RCDevice device, boolean video) {
        device.incomingCall("sip:ann7001@sip.example", video);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(IncomingCallActivity.class.getName())) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RCDevice.ACTION_INCOMING_CALL, next.getAction());
        return Robolectric.buildActivity(IncomingCallActivity.class, next).setup().get();
    }

    private static void answer(IncomingCallActivity ringing) {
        tap(ringing.findViewById(R.id.accept));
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

    /** The recents tab lists the user's calls from the server, newest first, with their dates as the app shows dates. */
    @Test
    public void recentCallsShowHistory() throws Exception {
        JsonObject account = StandInServer.addUser("l5@example.com", "Secret#123");
        LiveHelpRoutes.addCall(account, "Ann Lee", "ann7001@sip.example", "missed", "2026-12-01T08:15:00.000Z");
        LiveHelpRoutes.addCall(account, "Raj Patel", "raj7002@sip.example", "outgoing", "2026-12-02T09:30:00.000Z");
        AppContainer home = liveHelp(account);
        tap(home.findViewById(R.id.livehelp_recent_tab));
        ListView[] list = new ListView[1];
        waitFor("two calls", () -> find(home.getSupportFragmentManager(), HistorySimpleFragment.class) != null
                && (list[0] = (ListView) find(home.getSupportFragmentManager(), HistorySimpleFragment.class).getView()).getChildCount() == 2);
        View first = list[0].getChildAt(0);
        assertEquals("Raj Patel", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(DateUtils.getDateTimeInMediumFormat("2026-12-02T09:30:00.000Z") + "  outgoing",
                ((TextView) first.findViewById(android.R.id.text2)).getText().toString());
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
}
