package com.selbevan.home.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.container.DashboardModuleContainerNew;
import com.selbevan.patientapp.R;
import com.selbevan.MyProfile.v2.ui.MyProfileMenuFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.StandInServer;

/**
 * Jobs of the home area (JOBS.md B): the home container after sign-in, its module drawer, the
 * dashboard and the switch to a module by module id.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static ActivityController<AppContainer> shown;

    /** Closes the home screen, so its receivers leave the app-wide LocalBroadcastManager. */
    @After
    public void closeHome() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    static AppContainer home(String user) {
        return home(user, false);
    }

    /** Signs the user in and opens the home screen; checkedIn: today's guided check-in is done. */
    static AppContainer home(String user, boolean checkedIn) {
        Intent next = SignedInApp.signIn(user, "Secret#123");
        // the flag the app sets when the guided session answers "done": the dashboard then shows
        // the Cigna dashboard instead of sending the guided session (151)
        AppSharedPref.setShowGuidedDashboardTile(RuntimeEnvironment.getApplication(), checkedIn);
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** B1: the home screen opens on the dashboard; the drawer lists dashboard, graph and the account's modules. */
    @Test
    public void homeOpensOnDashboardWithModuleMenu() {
        AppContainer home = home("b1@example.com");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardModuleContainerNew);
        RecyclerView menu = home.findViewById(R.id.nav_recycle_view);
        // 98, 103 and the 8 modules of a new account
        assertEquals(10, menu.getAdapter().getItemCount());
    }

    /** B1: the drawer shows the module badges the server counts (vitals is the third row: 98, 99, 100). */
    @Test
    public void drawerShowsServerBadges() {
        StandInServer.addUser("b1badge@example.com", "Secret#123");
        HomeRoutes.setBadge("b1badge@example.com", "vitals", 3);
        AppContainer home = home("b1badge@example.com");
        RecyclerView menu = home.findViewById(R.id.nav_recycle_view);
        String shown = null;
        for (int i = 0; i < 200 && !"3".equals(shown); i++) {
            idle();
            RecyclerView.Adapter adapter = menu.getAdapter();
            RecyclerView.ViewHolder row = adapter.createViewHolder(menu, adapter.getItemViewType(2));
            adapter.onBindViewHolder(row, 2);
            TextView count = row.itemView.findViewById(R.id.count);
            shown = count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
        }
        assertEquals("3", shown);
    }

    /** B2: the dashboard lists the "Your focus" cards the server holds for the user. */
    @Test
    public void dashboardShowsFocusCards() {
        AppContainer home = homeWithCards("b2@example.com");
        RecyclerView cards = waitForCards(home);
        assertEquals(2, cards.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = bind(cards, 0);
        assertEquals("Complete your profile", ((TextView) row.itemView.findViewById(R.id.tvModuleTitle)).getText().toString());
        assertEquals("Due today", ((TextView) row.itemView.findViewById(R.id.tvModuleDescription)).getText().toString());
        assertEquals(View.VISIBLE, bind(cards, 1).itemView.findViewById(R.id.tvStatusDone).getVisibility());
    }

    /** B3: a tap on a focus card opens its module in the home container; a done card opens nothing. */
    @Test
    public void focusCardOpensItsModule() {
        AppContainer home = homeWithCards("b3@example.com");
        RecyclerView cards = waitForCards(home);
        bind(cards, 1).itemView.performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardModuleContainerNew);
        bind(cards, 0).itemView.performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyProfileMenuFragment);
    }

    private static AppContainer homeWithCards(String user) {
        StandInServer.addUser(user, "Secret#123");
        HomeRoutes.addFocusCard(user, "Complete your profile", "Due today", "Profile");
        HomeRoutes.addFocusCard(user, "Take your medications", "done", "Medications");
        return home(user, true);
    }

    private static RecyclerView waitForCards(AppContainer home) {
        for (int i = 0; i < 200; i++) {
            idle();
            RecyclerView cards = home.findViewById(R.id.rvYourFocus);
            if (cards != null && cards.getAdapter() != null) return cards;
        }
        throw new AssertionError("no focus cards shown");
    }

    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return row;
    }

    private static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
