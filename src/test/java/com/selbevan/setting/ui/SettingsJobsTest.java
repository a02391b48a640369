package com.selbevan.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.started;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The settings jobs (module 106) against the stand-in server, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    static SwitchCompat firstSwitch(View v) {
        if (v instanceof SwitchCompat) return (SwitchCompat) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SwitchCompat s = firstSwitch(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** The user's home screen, from the launcher, with settings opened by its drawer row. */
    static AppContainer openSettings(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Settings");
        return app;
    }

    /** The settings row that reads {@code title}, once the list shows it. */
    static View settingRow(AppContainer app, String title) throws InterruptedException {
        ListView rows = app.findViewById(R.id.lv_settings);
        View[] row = new View[1];
        waitFor("the entry " + title, () -> (row[0] = SignedInApp.shownView(rows, v -> v.getParent() == rows
                && title.contentEquals(((TextView) v.findViewById(R.id.dname)).getText()))) != null);
        return row[0];
    }

    /** Taps the settings entry that reads {@code title} and opens the settings screen it starts. */
    static Activity openSetting(String user, String title) throws InterruptedException {
        AppContainer app = openSettings(user);
        tap(settingRow(app, title));
        return Robolectric.buildActivity(SettingsActivity.class, started(app, SettingsActivity.class)).setup().get();
    }

    /** Turning a notification kind off is saved on the server and shown off when the screen opens again. */
    @Test
    public void notificationSettingTurnedOffStaysOff() throws Exception {
        JsonObject account = StandInServer.addUser("r1@example.com", "Secret#123");
        Activity screen = openSetting("r1@example.com", "Notifications");
        waitFor("the settings", () -> firstSwitch(screen.getWindow().getDecorView()) != null);
        SwitchCompat first = firstSwitch(screen.getWindow().getDecorView());
        assertTrue(first.isChecked());
        tap(first);
        waitFor("the saved settings", () -> account.has("notificationSettings"));
        Activity again = Robolectric.buildActivity(SettingsActivity.class, screen.getIntent()).setup().get();
        waitFor("the settings again", () -> firstSwitch(again.getWindow().getDecorView()) != null);
        assertFalse(firstSwitch(again.getWindow().getDecorView()).isChecked());
    }

    /** Live-help call preferences saved on Live help come back when the screen opens again. */
    @Test
    public void liveHelpCallPreferencesAreSaved() throws Exception {
        JsonObject account = StandInServer.addUser("r2@example.com", "Secret#123");
        JsonObject video = new JsonObject();
        video.addProperty("key", "video");
        video.addProperty("title", "Live Help");
        account.getAsJsonArray("modules").add(video);
        SettingsActivity screen = (SettingsActivity) openSetting("r2@example.com", "Live help");
        ViewGroup form = (ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView();
        tap(form.getChildAt(0));
        ((EditText) form.getChildAt(3)).setText("5550100");
        tap(form.getChildAt(4));
        waitFor("the saved preferences", () -> account.has("callPreferences"));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, screen.getIntent()).setup().get();
        ViewGroup shownForm = (ViewGroup) again.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the preferences", () -> ((CheckBox) shownForm.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) shownForm.getChildAt(1)).isChecked());
        assertEquals("5550100", ((EditText) shownForm.getChildAt(3)).getText().toString());
    }

    /** Legal lists the account's disclaimers and a tap shows the document. */
    @Test
    public void legalListShowsADisclaimer() throws Exception {
        Activity screen = openSetting("r3@example.com", "Legal");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the disclaimers", () -> list.isShown() && list.getChildCount() == 4);
        View terms = list.getChildAt(1);
        assertEquals("Terms of Service", ((TextView) terms.findViewById(R.id.tvLegalText)).getText().toString());
        tap(terms);
        Dialog shownDoc = ShadowDialog.getLatestDialog();
        assertEquals("Terms of Service", ((TextView) shownDoc.findViewById(R.id.headerDisclaimerText)).getText().toString());
        assertTrue(shadowOf((WebView) shownDoc.findViewById(R.id.disclaimerText)).getLastLoadDataWithBaseURL().data
                .contains("Terms of Service: please read"));
    }

    /**
     * A new affiliation code entered on Affiliation shows the code's disclaimers first; Submit
     * waits until the user has accepted them, then saves the code.
     */
    @Test
    public void affiliationCodeShowsItsDisclaimersBeforeSubmit() throws Exception {
        StandInServer.addAffiliationCode("acme-health");
        SignedInApp.home("r3a@example.com");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("screenType", Constants.SettingsType.AFFILATION.ordinal());
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.et_affilate_code)).setText("acme-health");
        tap(screen.findViewById(R.id.btn_affialtion));
        TextView terms = screen.findViewById(R.id.tvTerm);
        waitFor("the code's disclaimers", () -> "Terms of Service".contentEquals(terms.getText()));
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
        for (int id : new int[]{R.id.cbAgeDisclaimer, R.id.cbTermDisclaimer, R.id.cbHippDisclaimer}) {
            tap(screen.findViewById(id));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept));
        }
        tap(screen.findViewById(R.id.btn_submit));
        waitFor("the saved code", () -> StandInServer.user("r3a@example.com").has("affiliationCode"));
        assertEquals("acme-health", StandInServer.user("r3a@example.com").get("affiliationCode").getAsString());
    }

    /** The reminder sound picked on Sounds is saved on the server. */
    @Test
    public void pickedReminderSoundIsSaved() throws Exception {
        JsonObject account = StandInServer.addUser("r4@example.com", "Secret#123");
        Activity screen = openSetting("r4@example.com", "Sounds");
        ListView sounds = screen.findViewById(R.id.soundlist);
        waitFor("the sounds", () -> sounds.getChildCount() > 2);
        assertEquals(View.VISIBLE, sounds.getChildAt(0).findViewById(R.id.sound_checked).getVisibility());
        tap(sounds.getChildAt(2));
        waitFor("the saved sound", () -> account.has("ReminderSound"));
        assertEquals("Asian Rattle", account.get("ReminderSound").getAsString());
    }

    /** After signing in again without live help, back on the settings list, Sounds opens the sounds. */
    @Test
    public void rowOpensItsScreenAfterLiveHelpIsGone() throws Exception {
        JsonObject account = StandInServer.addUser("r4live@example.com", "Secret#123");
        JsonObject video = new JsonObject();
        video.addProperty("key", "video");
        video.addProperty("title", "Live Help");
        account.getAsJsonArray("modules").add(video);
        ActivityController<AppContainer> home = Robolectric.buildActivity(AppContainer.class,
                SignedInApp.signIn("r4live@example.com", "Secret#123")).setup();
        try {
            AppContainer app = home.get();
            SignedInApp.openFromDrawer(app, "Settings");
            settingRow(app, "Live help");
            home.pause();
            account.getAsJsonArray("modules").remove(video);
            SignedInApp.signIn("r4live@example.com", "Secret#123");
            home.resume();
            ShadowLooper.idleMainLooper();
            tap(settingRow(app, "Sounds"));
            Intent next = started(app, SettingsActivity.class);
            assertEquals(Constants.SettingsType.SOUNDS.ordinal(), next.getIntExtra("screenType", -1));
        } finally {
            home.pause().stop().destroy();
        }
    }

    /** Google Fit switched on and straight off again stays off when the screen opens again. */
    @Test
    public void googleFitSwitchedOnAndOffStaysOff() throws Exception {
        // body sensors were allowed before, so no permission screen comes up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        Activity screen = openSetting("r7@example.com", "Manage devices");
        SwitchCompat fit = openGoogleFit(screen);
        assertFalse(fit.isChecked());
        // two quick taps, the second before the Google Fit client has connected
        Rect at = new Rect();
        fit.getGlobalVisibleRect(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            MotionEvent e = MotionEvent.obtain(now, now + 50 * i, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                    at.exactCenterX(), at.exactCenterY(), 0);
            fit.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(fit.isChecked());
        Activity again = Robolectric.buildActivity(SettingsActivity.class, screen.getIntent()).setup().get();
        assertFalse(openGoogleFit(again).isChecked());
    }

    /** Taps Google Fit on the manage devices screen and gives the switch it shows. */
    static SwitchCompat openGoogleFit(Activity devices) {
        tap(SignedInApp.shownView(devices.getWindow().getDecorView(),
                v -> v instanceof TextView && "Google Fit".contentEquals(((TextView) v).getText())));
        return devices.findViewById(R.id.googleFitSwitch);
    }

    /** The status icon on the settings list opens the service status page. */
    @Test
    public void statusIconOpensStatusPage() throws Exception {
        AppContainer app = openSettings("r9@example.com");
        tap(app.findViewById(R.id.appStatusLayout));
        Intent page = started(app, IchWebViewActivity.class);
        assertEquals(System.getProperty("ich.server.url") + "status/", page.getStringExtra(IchWebViewActivity.INTENT_URL));
    }
}
