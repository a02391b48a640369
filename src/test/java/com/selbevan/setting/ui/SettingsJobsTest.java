package com.selbevan.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.ModuleHost;
import standin.SignedInApp;
import standin.server.StandInServer;

/** The settings jobs (JOBS.md §R, module 106) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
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

    /** Opens settings entry {@code row} of module 106 and returns the screen it starts. */
    static Intent openSetting(int row) {
        ModuleHost host = Robolectric.buildActivity(ModuleHost.class, new Intent(RuntimeEnvironment.getApplication(),
                ModuleHost.class).putExtra("module_id", 106)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView settings = host.findViewById(R.id.lv_settings);
        settings.performItemClick(null, row, 0);
        return shadowOf(host).getNextStartedActivity();
    }

    /** R1: turning a notification kind off is saved on the server and shown off when the screen opens again. */
    @Test
    public void notificationSettingTurnedOffStaysOff() throws Exception {
        SignedInApp.signIn("sam@example.com", "Secret#123");
        Intent notifications = openSetting(0);
        assertEquals(SettingsActivity.class.getName(), notifications.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, notifications).setup().get();
        waitFor(() -> firstSwitch(screen.getWindow().getDecorView()) != null);
        SwitchCompat first = firstSwitch(screen.getWindow().getDecorView());
        assertTrue(first.isChecked());
        first.performClick();

        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        Activity again = Robolectric.buildActivity(SettingsActivity.class, notifications).setup().get();
        waitFor(() -> firstSwitch(again.getWindow().getDecorView()) != null);
        assertFalse(firstSwitch(again.getWindow().getDecorView()).isChecked());
    }
}
