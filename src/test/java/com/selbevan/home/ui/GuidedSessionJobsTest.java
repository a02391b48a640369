package com.selbevan.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.StandInServer;

/** The guided-session jobs (JOBS.md §C) against the stand-in server, from the launcher. */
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
     * C1: today's pending session opens once, over the home screen; answered to its end (guidance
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

    /** C1: answers that ask for no guidance end the session at its last step, on the dashboard. */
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
