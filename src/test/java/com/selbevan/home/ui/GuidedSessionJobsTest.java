package com.selbevan.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.CignaPreSignInActivity;
import com.selbevan.patientapp.ui.signin.LoginActivity;
import com.selbevan.patientapp.ui.signin.SplashActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.StandInServer;

/** The guided-session jobs (JOBS.md §C) against the stand-in server, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionJobsTest {

    private static ActivityController<AppContainer> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeHome() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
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
        AppContainer home = home("gina@example.com");
        Intent session = waitForStart(home, GuidedActivity.class);
        GuidedActivity guided = Robolectric.buildActivity(GuidedActivity.class, session).setup().get();
        TextView greeting = guided.findViewById(R.id.txtViewSessionHeader);
        waitFor("the welcome", () -> "Hello, Gina".contentEquals(greeting.getText()));
        assertEquals("Your daily check-in", ((TextView) guided.findViewById(R.id.txtHeaderPan)).getText().toString());
        assertNull("the home screen shows no second session", home.findViewById(R.id.btnGetStart));

        tap(guided.findViewById(R.id.btnGetStart));
        assertEquals("Did you sleep well last night?", ((TextView) guided.findViewById(R.id.title)).getText().toString());
        tap(guided.findViewById(R.id.no_btn));
        tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the second step", () -> "Are you in pain today?".contentEquals(((TextView) guided.findViewById(R.id.title)).getText()));
        tap(guided.findViewById(R.id.yes_btn));
        tap(guided.findViewById(R.id.btnNextContainer));
        waitFor("the guidance of both answers", () -> {
            RecyclerView list = guided.findViewById(R.id.guidance_recycler_view);
            return list != null && list.getChildCount() == 3;
        });
        RecyclerView list = guided.findViewById(R.id.guidance_recycler_view);
        assertEquals("Keep to a regular bedtime and avoid caffeine after noon.", ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());
        assertEquals("Rest, and call your care team if the pain gets worse.", ((TextView) list.getChildAt(2).findViewById(R.id.desc)).getText().toString());
        tap(guided.findViewById(R.id.btnNextContainer));
        assertTrue(guided.isFinishing());
        waitFor("the dashboard", () -> shows(home, R.id.scrollViewDashboard));

        closeHome();
        AppContainer again = home("gina@example.com");
        waitFor("the dashboard", () -> shows(again, R.id.scrollViewDashboard));
        assertNull(started(again, GuidedActivity.class));
    }

    private static boolean shows(AppContainer home, int id) {
        View v = home.findViewById(id);
        return v != null && v.isShown();
    }

    // TODO(lead): SignedInApp.home / tap replace these once on main
    private static AppContainer home(String user) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
        AppSharedPref.setIntroSliderVisiblity(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        CignaPreSignInActivity pre = Robolectric.buildActivity(CignaPreSignInActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        tap(pre.findViewById(R.id.selbevanSignIn));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(pre).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.passwordText)).setText("Secret#123");
        tap(login.findViewById(R.id.loginButton));
        Intent next = waitForStart(login, AppContainer.class);
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    private static void tap(View v) {
        assertTrue(v.isShown());
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent waitForStart(android.app.Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        try {
            waitFor("a " + screen.getSimpleName(), () -> found[0] != null || (found[0] = started(from, screen)) != null);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return found[0];
    }

    /** The next started activity of that class (by component or, for the home screen, its action), or null. */
    private static Intent started(android.app.Activity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())
                    || screen == AppContainer.class && "com.selbevan.cigna.dashboard".equals(next.getAction())) return next;
        }
        return null;
    }
}
