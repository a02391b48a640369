package com.prinevio.ichframework.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import standin.SignedInApp;
import standin.server.CalendarRoutes;
import standin.server.StandInServer;

/** The calendar jobs, module 105 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
        SignedInApp.closeHome();
    }

    /** The user's home screen, from the launcher, with the calendar opened by its drawer row. */
    static AppContainer calendar(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Calendar");
        return app;
    }

    /** Taps the calendar's add button and shows the event form the app starts, with the title typed. */
    static AddEventActivity addEvent(AppContainer app, String title) {
        tap(app.findViewById(R.id.compose));
        Intent add;
        do add = shadowOf(app).getNextStartedActivity(); // the home screen started others before
        while (add != null && (add.getComponent() == null || !AddEventActivity.class.getName().equals(add.getComponent().getClassName())));
        assertTrue("the add button starts the event form", add != null);
        ActivityController<AddEventActivity> c = Robolectric.buildActivity(AddEventActivity.class, add).setup();
        OPEN.add(0, c);
        ShadowLooper.idleMainLooper();
        ((EditText) c.get().findViewById(R.id.edtTitle)).setText(title);
        return c.get();
    }

    /** Taps a date field of the form and picks that day of May 2031; returns the time dialog that follows, if any. */
    static Dialog pickMay(AddEventActivity editor, int field, int day) {
        tap(editor.findViewById(field));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 4, day);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog next = ShadowDialog.getLatestDialog();
        return next == date ? null : next;
    }

    static String server(Instant t) {
        return t.truncatedTo(ChronoUnit.MILLIS).toString().replaceAll("(\\d\\d:\\d\\d)Z$", "$1.000Z");
    }

    static JsonArray events(String user) {
        JsonObject u = StandInServer.user(user);
        return u.has("events") ? u.getAsJsonArray("events") : new JsonArray();
    }

    /** The calendar lists my upcoming events; a past event is not among them. */
    @Test
    public void calendarListsMyUpcomingEvents() throws Exception {
        StandInServer.addUser("pat.n1@example.com", "Secret#123");
        Instant now = Instant.now();
        CalendarRoutes.addEvent("pat.n1@example.com", "Old check-up", "appointment",
                server(now.minus(10, ChronoUnit.DAYS)), server(now.minus(10, ChronoUnit.DAYS).plus(1, ChronoUnit.HOURS)));
        CalendarRoutes.addEvent("pat.n1@example.com", "Oncology visit", "appointment",
                server(now.plus(3, ChronoUnit.DAYS)), server(now.plus(3, ChronoUnit.DAYS).plus(1, ChronoUnit.HOURS)));
        AppContainer app = calendar("pat.n1@example.com");
        RecyclerView list = app.findViewById(R.id.eventListView);
        waitFor("an upcoming event", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Oncology visit", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }

    /** The local moment of 20 May 2031 at the given hour and minute, as the app writes dates to the server. */
    static String may20(int hour, int minute) {
        return DateUtils.convertDateToServerFormat(new GregorianCalendar(2031, 4, 20, hour, minute).getTime());
    }

    /** An all-day event added with the calendar's add button is saved to the user's calendar as its day. */
    @Test
    public void addedEventIsSavedToMyCalendar() throws Exception {
        AddEventActivity editor = addEvent(calendar("pat.n2@example.com"), "Blood test");
        tap(editor.findViewById(R.id.chkAllDay));
        pickMay(editor, R.id.txtStart, 20);
        tap(editor.findViewById(R.id.txtSave));
        waitFor("the event on the server", () -> events("pat.n2@example.com").size() == 1);
        JsonObject event = events("pat.n2@example.com").get(0).getAsJsonObject();
        assertEquals("Blood test", event.get("title").getAsString());
        assertEquals("true", event.get("allDay").getAsString());
        assertEquals(may20(0, 0), event.get("start").getAsString());
        waitFor("the editor closed", editor::isFinishing);
    }

    /** A timed event is saved at the minute picked. */
    @Test
    public void timedEventIsSavedAtTheMinutePicked() throws Exception {
        AddEventActivity editor = addEvent(calendar("pat.n2t@example.com"), "Blood test");
        TimePickerDialog time = (TimePickerDialog) pickMay(editor, R.id.txtStart, 20);
        time.updateTime(9, 30);
        tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(editor.findViewById(R.id.txtSave));
        waitFor("the event on the server", () -> events("pat.n2t@example.com").size() == 1);
        JsonObject event = events("pat.n2t@example.com").get(0).getAsJsonObject();
        assertEquals(may20(9, 30), event.get("start").getAsString());
        assertEquals("false", event.get("allDay").getAsString());
    }

    /** An event ending before it starts is refused with the app's message and nothing is posted. */
    @Test
    public void eventEndingBeforeItStartsIsRefused() throws Exception {
        AddEventActivity editor = addEvent(calendar("pat.n2e@example.com"), "Scan");
        tap(editor.findViewById(R.id.chkAllDay));
        pickMay(editor, R.id.txtStart, 20);
        pickMay(editor, R.id.txtEnd, 10);
        tap(editor.findViewById(R.id.txtSave));
        assertEquals(editor.getString(R.string.newCal_end_date_should_not_be_before_than_start_date),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, events("pat.n2e@example.com").size());
        assertFalse(editor.isFinishing());
    }
}
