package com.selbevan.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.activities.BluetoothActivity;
import com.selbevan.vitals.belnovel.activities.SelectedPeripheralActivity;
import com.selbevan.vitals.belnovel.fragment.BluetoothReadFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.StandInServer;

/** The guided-session jobs against the stand-in server, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeHome() {
        SignedInApp.closeHome();
    }

    /**
     * Today's pending session opens once, over the home screen; answered to its end (guidance
     * for both answers) and closed, the home screen shows the dashboard; signing in again the same
     * day goes straight to the dashboard.
     */
    @Test
    public void pendingSessionRunsOnceThenHomeShowsTheDashboard() throws Exception {
        StandInServer.addUser("gina@example.com", "Secret#123");
        HealthTrackerRoutes.giveGuidedSession("gina@example.com");
        AppContainer home = SignedInApp.home("gina@example.com");
        Intent[] session = new Intent[1];
        waitFor("the session", () -> session[0] != null || (session[0] = started(home, GuidedActivity.class)) != null);
        GuidedActivity guided = Robolectric.buildActivity(GuidedActivity.class, session[0]).setup().get();
        TextView greeting = guided.findViewById(R.id.txtViewSessionHeader);
        waitFor("the welcome", () -> "Hello, Gina".contentEquals(greeting.getText()));
        assertEquals("Your daily check-in", ((TextView) guided.findViewById(R.id.txtHeaderPan)).getText().toString());
        assertNull("the home screen shows no second session", home.findViewById(R.id.btnGetStart));

        SignedInApp.tap(guided.findViewById(R.id.btnGetStart));
        assertEquals("Did you sleep well last night?", ((TextView) guided.findViewById(R.id.title)).getText().toString());
        SignedInApp.tap(guided.findViewById(R.id.no_btn));
        SignedInApp.tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the second step", () -> "Are you in pain today?".contentEquals(((TextView) guided.findViewById(R.id.title)).getText()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Next stays locked for half a second after a step changes
        SignedInApp.tap(guided.findViewById(R.id.yes_btn));
        SignedInApp.tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the guidance of both answers", () -> {
            RecyclerView list = guided.findViewById(R.id.guidance_recycler_view);
            return list != null && list.getChildCount() == 3;
        });
        RecyclerView list = guided.findViewById(R.id.guidance_recycler_view);
        assertEquals("Keep to a regular bedtime and avoid caffeine after noon.", ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());
        assertEquals("Rest, and call your care team if the pain gets worse.", ((TextView) list.getChildAt(2).findViewById(R.id.desc)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Next stays locked for half a second after a step changes
        SignedInApp.tap(guided.findViewById(R.id.btnNextContainer));
        assertTrue(guided.isFinishing());
        waitFor("the dashboard", () -> shows(home, R.id.scrollViewDashboard));

        SignedInApp.closeHome();
        AppContainer again = SignedInApp.home("gina@example.com");
        waitFor("the dashboard", () -> shows(again, R.id.scrollViewDashboard));
        assertNull(started(again, GuidedActivity.class));
    }

    /** Answers that ask for no guidance end the session at its last step, on the dashboard. */
    @Test
    public void sessionWithoutGuidanceEndsOnTheDashboard() throws Exception {
        StandInServer.addUser("gil@example.com", "Secret#123");
        HealthTrackerRoutes.giveGuidedSession("gil@example.com");
        AppContainer home = SignedInApp.home("gil@example.com");
        Intent[] session = new Intent[1];
        waitFor("the session", () -> session[0] != null || (session[0] = started(home, GuidedActivity.class)) != null);
        GuidedActivity guided = Robolectric.buildActivity(GuidedActivity.class, session[0]).setup().get();
        waitFor("the welcome", () -> guided.findViewById(R.id.btnGetStart).isShown());
        SignedInApp.tap(guided.findViewById(R.id.btnGetStart));
        SignedInApp.tap(guided.findViewById(R.id.yes_btn));
        SignedInApp.tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the second step", () -> "Are you in pain today?".contentEquals(((TextView) guided.findViewById(R.id.title)).getText()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // Next stays locked for half a second after a step changes
        SignedInApp.tap(guided.findViewById(R.id.no_btn));
        SignedInApp.tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the session's end", guided::isFinishing);
        waitFor("the dashboard", () -> shows(home, R.id.scrollViewDashboard));
    }

    /**
     * In a guided session on a tablet (phones also list VitalSnap devices, which the licence
     * check refuses), the blood pressure step's Record opens the device picker; a new device that
     * needs pairing is paired (its success given as the pairing page reports it, the pairing itself
     * being behind the licence check) and then comes back to the session's step, which opens its
     * reading dialog and asks to turn Bluetooth on for it.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void devicePairedInTheSessionIsReadInTheSession() throws Exception {
        StandInServer.addUser("gus@example.com", "Secret#123");
        HealthTrackerRoutes.giveGuidedSession("gus@example.com");
        HealthTrackerRoutes.giveGuidedVitalsStep("gus@example.com");
        AppContainer home = SignedInApp.home("gus@example.com");
        Intent[] session = new Intent[1];
        waitFor("the session", () -> session[0] != null || (session[0] = started(home, GuidedActivity.class)) != null);
        GuidedActivity guided = Robolectric.buildActivity(GuidedActivity.class, session[0]).setup().get();
        waitFor("the welcome", () -> guided.findViewById(R.id.btnGetStart).isShown());
        SignedInApp.tap(guided.findViewById(R.id.btnGetStart));
        waitFor("the blood pressure step", () -> guided.findViewById(R.id.record_layout) != null && guided.findViewById(R.id.record_layout).isShown());
        SignedInApp.tap(guided.findViewById(R.id.record_layout));

        SelectedPeripheralActivity picker = Robolectric.buildActivity(SelectedPeripheralActivity.class,
                SignedInApp.started(guided, SelectedPeripheralActivity.class)).setup().get();
        SignedInApp.tap((View) SignedInApp.shownView(picker.getWindow().getDecorView(), v -> v.getId() == R.id.adapter_select_peripheral_text2
                && ((TextView) v).getText().toString().endsWith(" UA-651BLE")).getParent());
        Robolectric.buildActivity(BluetoothActivity.class, SignedInApp.started(picker, BluetoothActivity.class)).setup().get().onSuccess(null);
        ShadowLooper.idleMainLooper();

        Fragment reading = guided.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue("the step shows the reading dialog", reading instanceof BluetoothReadFragment && reading.isVisible());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(guided).getNextStartedActivity().getAction());
    }

    private static boolean shows(AppContainer home, int id) {
        View v = home.findViewById(id);
        return v != null && v.isShown();
    }

    /** The next activity the home screen started that is of that class, or null. */
    private static Intent started(AppContainer home, Class<?> screen) {
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        return null;
    }
}
