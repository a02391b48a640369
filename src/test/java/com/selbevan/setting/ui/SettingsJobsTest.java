package com.selbevan.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The settings jobs (JOBS.md §R, module 106) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private static ActivityController<AppContainer> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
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

    /** Signs the user in and opens module 106 in the app's AppContainer. */
    static AppContainer openSettings(String user) {
        shown = Robolectric.buildActivity(AppContainer.class,
                SignedInApp.signIn(user, "Secret#123").putExtra("module_id", 106)).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** Taps settings entry {@code row} and opens the settings screen it starts. */
    static Activity openSetting(String user, int row) {
        AppContainer app = openSettings(user);
        ((ListView) app.findViewById(R.id.lv_settings)).performItemClick(null, row, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    /** R1: turning a notification kind off is saved on the server and shown off when the screen opens again. */
    @Test
    public void notificationSettingTurnedOffStaysOff() throws Exception {
        JsonObject account = StandInServer.addUser("r1@example.com", "Secret#123");
        Activity screen = openSetting("r1@example.com", 0);
        waitFor("the settings", () -> firstSwitch(screen.getWindow().getDecorView()) != null);
        SwitchCompat first = firstSwitch(screen.getWindow().getDecorView());
        assertTrue(first.isChecked());
        first.performClick();
        waitFor("the saved settings", () -> account.has("notificationSettings"));
        Activity again = Robolectric.buildActivity(SettingsActivity.class, screen.getIntent()).setup().get();
        waitFor("the settings again", () -> firstSwitch(again.getWindow().getDecorView()) != null);
        assertFalse(firstSwitch(again.getWindow().getDecorView()).isChecked());
    }

    /** R2: live-help call preferences saved on Live help come back when the screen opens again. */
    @Test
    public void liveHelpCallPreferencesAreSaved() throws Exception {
        JsonObject account = StandInServer.addUser("r2@example.com", "Secret#123");
        JsonObject video = new JsonObject();
        video.addProperty("key", "video");
        video.addProperty("title", "Live Help");
        account.getAsJsonArray("modules").add(video);
        SettingsActivity screen = (SettingsActivity) openSetting("r2@example.com", 0);
        ViewGroup form = (ViewGroup) screen.getSupportFragmentManager().getFragments().get(0).getView();
        ((CheckBox) form.getChildAt(0)).setChecked(true);
        ((EditText) form.getChildAt(3)).setText("5550100");
        form.getChildAt(4).performClick();
        waitFor("the saved preferences", () -> account.has("callPreferences"));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, screen.getIntent()).setup().get();
        ViewGroup shownForm = (ViewGroup) again.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the preferences", () -> ((CheckBox) shownForm.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) shownForm.getChildAt(1)).isChecked());
        assertEquals("5550100", ((EditText) shownForm.getChildAt(3)).getText().toString());
    }

    /** R3: Legal lists the account's disclaimers and a tap shows the document. */
    @Test
    public void legalListShowsADisclaimer() throws Exception {
        Activity screen = openSetting("r3@example.com", 1);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the disclaimers", () -> list.getChildCount() > 1);
        assertEquals(4, list.getAdapter().getItemCount());
        View terms = list.getChildAt(1);
        assertEquals("Terms of Service", ((TextView) terms.findViewById(R.id.tvLegalText)).getText().toString());
        terms.performClick();
        Dialog shownDoc = ShadowDialog.getLatestDialog();
        assertEquals("Terms of Service", ((TextView) shownDoc.findViewById(R.id.headerDisclaimerText)).getText().toString());
        assertTrue(shadowOf((WebView) shownDoc.findViewById(R.id.disclaimerText)).getLastLoadDataWithBaseURL().data
                .contains("Terms of Service: please read"));
    }

    /** R4: the reminder sound picked on Sounds is saved on the server. */
    @Test
    public void pickedReminderSoundIsSaved() throws Exception {
        JsonObject account = StandInServer.addUser("r4@example.com", "Secret#123");
        Activity screen = openSetting("r4@example.com", 2);
        ListView sounds = screen.findViewById(R.id.soundlist);
        waitFor("the sounds", () -> sounds.getChildCount() > 2);
        assertEquals(View.VISIBLE, sounds.getChildAt(0).findViewById(R.id.sound_checked).getVisibility());
        sounds.getChildAt(2).findViewById(R.id.setting_list_parent).performClick();
        waitFor("the saved sound", () -> account.has("ReminderSound"));
        assertEquals("Asian Rattle", account.get("ReminderSound").getAsString());
    }

    /** R9: the status icon on the settings list opens the service status page. */
    @Test
    public void statusIconOpensStatusPage() {
        AppContainer app = openSettings("r9@example.com");
        app.findViewById(R.id.appStatusLayout).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(System.getProperty("ich.server.url") + "status/", page.getStringExtra(IchWebViewActivity.INTENT_URL));
    }
}
