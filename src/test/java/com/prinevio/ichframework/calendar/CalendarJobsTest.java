package com.prinevio.ichframework.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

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

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(0, c);
        ShadowLooper.idleMainLooper();
        return c.get();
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
        AppContainer app = open(AppContainer.class, home);
        RecyclerView list = app.findViewById(R.id.eventListView);
        waitFor("an upcoming event", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("Oncology visit", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }

    /** The local moment of 20 May 2031 at the given hour and minute, as the app writes dates to the server. */
    static String may20(int hour, int minute) {
        return DateUtils.convertDateToServerFormat(new GregorianCalendar(2031, 4, 20, hour, minute).getTime());
    }

    /** N2: an all-day event added with the calendar's add button is saved to the user's calendar as its day. */
    @Test
    public void addedEventIsSavedToMyCalendar() throws Exception {
        Intent home = SignedInApp.signIn("pat.n2@example.com", "Secret#123");
        home.putExtra("module_id", 105);
        AppContainer app = open(AppContainer.class, home);
        app.findViewById(R.id.compose).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), add.getComponent().getClassName());
        AddEventActivity editor = open(AddEventActivity.class, add);
        ((EditText) editor.findViewById(R.id.edtTitle)).setText("Blood test");
        ((CheckBox) editor.findViewById(R.id.chkAllDay)).setChecked(true);
        editor.findViewById(R.id.txtStart).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.txtSave).performClick();
        waitFor("the event on the server", () -> StandInServer.user("pat.n2@example.com").has("events")
                && StandInServer.user("pat.n2@example.com").getAsJsonArray("events").size() == 1);
        JsonObject event = StandInServer.user("pat.n2@example.com").getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("Blood test", event.get("title").getAsString());
        assertEquals("true", event.get("allDay").getAsString());
        assertEquals(may20(0, 0), event.get("start").getAsString());
        assertTrue(editor.isFinishing());
    }

    /** N2: a timed event is saved at the minute picked. */
    @Test
    public void timedEventIsSavedAtTheMinutePicked() throws Exception {
        Intent home = SignedInApp.signIn("pat.n2t@example.com", "Secret#123");
        home.putExtra("module_id", 105);
        AppContainer app = open(AppContainer.class, home);
        app.findViewById(R.id.compose).performClick();
        AddEventActivity editor = open(AddEventActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.edtTitle)).setText("Blood test");
        editor.findViewById(R.id.txtStart).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.txtSave).performClick();
        waitFor("the event on the server", () -> StandInServer.user("pat.n2t@example.com").getAsJsonArray("events").size() == 1);
        JsonObject event = StandInServer.user("pat.n2t@example.com").getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals(may20(9, 30), event.get("start").getAsString());
        assertEquals("false", event.get("allDay").getAsString());
    }

    /** N2 rule: an event ending before it starts is refused with the app's message and nothing is posted. */
    @Test
    public void eventEndingBeforeItStartsIsRefused() throws Exception {
        Intent home = SignedInApp.signIn("pat.n2e@example.com", "Secret#123");
        home.putExtra("module_id", 105);
        AppContainer app = open(AppContainer.class, home);
        app.findViewById(R.id.compose).performClick();
        AddEventActivity editor = open(AddEventActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.edtTitle)).setText("Scan");
        ((CheckBox) editor.findViewById(R.id.chkAllDay)).setChecked(true);
        int[][] days = {{R.id.txtStart, 20}, {R.id.txtEnd, 10}};
        for (int[] day : days) {
            editor.findViewById(day[0]).performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            date.updateDate(2031, 4, day[1]);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        editor.findViewById(R.id.txtSave).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(editor.getString(R.string.newCal_end_date_should_not_be_before_than_start_date),
                ShadowToast.getTextOfLatestToast());
        JsonObject user = StandInServer.user("pat.n2e@example.com");
        assertFalse(user.has("events") && user.getAsJsonArray("events").size() > 0);
        assertFalse(editor.isFinishing());
    }
}
