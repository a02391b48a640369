package com.prinevio.ichframework.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.CalendarRoutes;
import standin.server.StandInServer;

/** The calendar jobs (JOBS.md N), module 105 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static String server(Instant t) {
        return t.truncatedTo(ChronoUnit.MILLIS).toString().replaceAll("(\\d\\d:\\d\\d)Z$", "$1.000Z");
    }

    /** N1: the calendar lists my upcoming events; a past event is not among them. */
    @Test
    public void calendarListsMyUpcomingEvents() throws Exception {
        Intent home = SignedInApp.signIn("pat.n1@example.com", "Secret#123");
        Instant now = Instant.now();
        CalendarRoutes.addEvent("pat.n1@example.com", "Old check-up", "appointment",
                server(now.minus(10, ChronoUnit.DAYS)), server(now.minus(10, ChronoUnit.DAYS).plus(1, ChronoUnit.HOURS)));
        CalendarRoutes.addEvent("pat.n1@example.com", "Oncology visit", "appointment",
                server(now.plus(3, ChronoUnit.DAYS)), server(now.plus(3, ChronoUnit.DAYS).plus(1, ChronoUnit.HOURS)));
        home.putExtra("module_id", 105);
        AppContainer app = Robolectric.buildActivity(AppContainer.class, home).setup().get();
        RecyclerView list = app.findViewById(R.id.eventListView);
        waitFor("an upcoming event", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Oncology visit", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }
}
