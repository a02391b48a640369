package com.prinevio.ichframework.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.tap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.calendar.MonthView;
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
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import standin.SignedInApp;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;

/** The medications jobs: the "Medications" module of the home screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    /** The intent that started the screen started() showed last. */
    private static Intent request;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
        SignedInApp.closeHome();
    }

    /** The user's home screen, from the launcher, with the medications opened by its drawer row. */
    static AppContainer medications(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Medications");
        idle();
        return app;
    }

    /** Shows the screen of that class that the activity started last (the home screen starts others first). */
    static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent, found = null;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) found = intent;
        }
        assertTrue(screen.getSimpleName() + " started", found != null);
        request = found;
        ActivityController<T> c = Robolectric.buildActivity(screen, found).setup();
        OPEN.add(0, c);
        idle();
        return c.get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The given local hour, days from today, as the server writes times (UTC). */
    static String at(int days, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, days);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(cal.getTime());
    }

    static <T extends Fragment> T fragment(FragmentActivity app, Class<T> type) {
        T last = null;
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) last = type.cast(f);
        return last;
    }

    /** Taps today's cell of a month grid (a title row and a weekday row above six weeks) where it is shown. */
    static void pickToday(MonthView month) {
        Calendar first = Calendar.getInstance();
        int cell = first.get(Calendar.DAY_OF_MONTH) - 1;
        first.set(Calendar.DAY_OF_MONTH, 1);
        cell += (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        Rect at = new Rect();
        assertTrue("the month is shown", month.isShown() && month.getGlobalVisibleRect(at));
        float x = at.left + (cell % 7 + 0.5f) * month.getWidth() / 7f, y = at.top + (cell / 7 + 2.5f) * month.getHeight() / 8f;
        long t = SystemClock.uptimeMillis();
        month.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The list's laid-out row at that position, once the list shows it. */
    static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor("row " + position, () -> list.isShown() && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : String.valueOf(v.getText());
    }

    /** Taps a view of the dialog shown last. */
    static void tapInDialog(int id) {
        tap(ShadowDialog.getLatestDialog().findViewById(id));
        idle();
    }

    static RecyclerView cabinet(AppContainer app) {
        tap(app.findViewById(R.id.my_medication_cabinet_tab));
        idle();
        return fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.cabinetListView);
    }

    /** Today's pillbox counts the doses per box; a morning dose, named with its strength and form, marked taken is taken on the server. */
    @Test
    public void pillboxShowsTodaysDosesAndMarksOneTaken() throws Exception {
        StandInServer.addUser("pat.f1@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f1@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f1@example.com", "Metformin", "500 mg", at(0, 19));
        AppContainer app = medications("pat.f1@example.com");
        View root = app.getWindow().getDecorView();
        waitFor("the pillbox counts", () -> "1".equals(text(root, R.id.txtNumber1)) && "1".equals(text(root, R.id.txtNumber3)));
        assertEquals("0", text(root, R.id.txtNumber2));

        tap(app.findViewById(R.id.pillbox_layout1));
        View row = row(app.findViewById(R.id.medication_recyclerListView), 0);
        assertTrue(text(row, R.id.medicationPillPopupText).startsWith("10 mg Tablet, No food instructions, "));
        tap(row);
        tapInDialog(R.id.txtTaken);
        waitFor("the dose taken on the server", () -> "Taken".equals(MedicationRoutes.status("pat.f1@example.com", dose)));
    }

    /** The cabinet tab lists the user's medications; deleting one removes it on the server. */
    @Test
    public void cabinetListsMedicationsAndDeletesOne() throws Exception {
        StandInServer.addUser("pat.f3@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f3@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f3@example.com", "Metformin", "500 mg", at(0, 19));
        RecyclerView list = cabinet(medications("pat.f3@example.com"));
        row(list, 1);
        assertEquals("Lisinopril", text(list.getChildAt(0), R.id.cabinetmedicationTextPill));

        tap(list.getChildAt(0).findViewById(R.id.deletepillmedicationImage));
        tapInDialog(R.id.txtNegativeButton);
        waitFor("the medication deleted", () -> MedicationRoutes.status("pat.f3@example.com", dose) == null);
    }

    /** Offline, each of two users on the same phone reads their own cabinet from the phone's store, whichever opened it first. */
    @Test
    public void cabinetShownOfflineIsTheUsersOwn() throws Exception {
        String[][] users = {{"pat.f3o@example.com", "Lisinopril"}, {"sam.f3o@example.com", "Metformin"}};
        for (String[] user : users) {
            StandInServer.addUser(user[0], "Secret#123");
            MedicationRoutes.addDose(user[0], user[1], "10 mg", at(0, 8));
            RecyclerView list = cabinet(medications(user[0]));
            assertEquals(user[1], text(row(list, 0), R.id.cabinetmedicationTextPill));
            // the reply is stored on a thread of its own
            Thread.sleep(1500);
            closeScreens();
        }
        for (String[] user : users) {
            AppContainer app = SignedInApp.home(user[0]);
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            SignedInApp.openFromDrawer(app, "Medications");
            idle();
            assertEquals(user[1], text(row(cabinet(app), 0), R.id.cabinetmedicationTextPill));
            shadowOf(connectivity).setActiveNetworkInfo(online);
            closeScreens();
        }
    }

    /** The cabinet's incoming button lists the medications prescribed to the user. */
    @Test
    public void incomingListsPrescribedMedications() throws Exception {
        StandInServer.addUser("pat.f6@example.com", "Secret#123");
        MedicationRoutes.addIncoming("pat.f6@example.com", "Amoxicillin", "250 mg", "Dr. Lee");
        AppContainer app = medications("pat.f6@example.com");
        cabinet(app);
        tap(fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.imgIncomingMed));
        idle();
        RecyclerView list = fragment(app, IncomingFragment.class).getView().findViewById(R.id.cabinetListView);
        View row = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Amoxicillin", text(row, R.id.cabinetmedicationTextPill));
        assertEquals("Dr. Lee", text(row, R.id.cabinetPillPopupText));
    }

    /** The missed tab lists yesterday's unreported dose; "all taken" marks it taken on the server. */
    @Test
    public void unreportedDosesAreAllMarkedTaken() throws Exception {
        StandInServer.addUser("pat.f7@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f7@example.com", "Lisinopril", "10 mg", at(-1, 8));
        AppContainer app = medications("pat.f7@example.com");
        tap(app.findViewById(R.id.my_medication_missed_tab));
        idle();
        ListView list = app.findViewById(R.id.unreportedListView);
        waitFor("the unreported doses", () -> list.isShown() && list.getChildCount() == 1);

        tap(app.findViewById(R.id.txtTakenAll));
        tapInDialog(R.id.txtPositiveButton);
        waitFor("the dose taken on the server", () -> "Taken".equals(MedicationRoutes.status("pat.f7@example.com", dose)));
        waitFor("the list emptied", () -> list.getAdapter().getCount() == 0);
    }

    /** A cancer patient's chemo tab adds a treatment, which the server keeps. */
    @Test
    public void chemoTreatmentIsAddedAndListed() throws Exception {
        AppContainer app = addTreatment("pat.f8@example.com");
        // the app lists the treatments again in a new chemo screen
        RecyclerView[] list = new RecyclerView[1];
        waitFor("the treatment listed", () -> (list[0] = fragment(app, ChemoGetFragment.class).getView().findViewById(R.id.chemoRecyclerListView)).getChildCount() == 1);
        assertEquals("FOLFOX", text(list[0].getChildAt(0), R.id.txtName));
    }

    /** The treatment added, the chemo list showing it replaces the one it was added from (no second list over the first). */
    @Test
    public void chemoListShownOnceAfterAdding() throws Exception {
        AppContainer app = addTreatment("pat.f8b@example.com");
        idle();
        assertEquals(1, app.getSupportFragmentManager().getFragments().stream().filter(ChemoGetFragment.class::isInstance).count());
    }

    /** A cancer patient's chemo tab, its add button and the form filled with FOLFOX and saved; the result handed back to the app. */
    private static AppContainer addTreatment(String user) throws Exception {
        StandInServer.addUser(user, "Secret#123");
        MedicationRoutes.setCancer(user);
        AppContainer app = medications(user);
        View tab = app.findViewById(R.id.rx_supply_tab);
        waitFor("the chemo tab", () -> tab.isShown());
        tap(tab);
        idle();
        tap(fragment(app, ChemoGetFragment.class).getView().findViewById(R.id.fab_add_chemo));
        AddChemoActivity form = started(app, AddChemoActivity.class);
        ((EditText) form.findViewById(R.id.edtChemoName)).setText("FOLFOX");
        ((EditText) form.findViewById(R.id.edtCycles)).setText("6");
        ((EditText) form.findViewById(R.id.edtFrequency)).setText("Every 2 weeks");
        tap(form.findViewById(R.id.txtSavePharmacy));
        waitFor("the form closed", form::isFinishing);
        assertEquals("6", MedicationRoutes.chemo(user).get(0).get("cycles").getAsString());
        shadowOf(app).receiveResult(request, shadowOf(form).getResultCode(), null);
        return app;
    }

    /**
     * An as-needed dose is logged with its dosage and reason, which the server keeps and the
     * pillbox row shows; the cabinet's as-needed row counts it since today and opens its history,
     * where deleting it removes it on the server.
     */
    @Test
    public void asNeededDoseIsLoggedWithReason() throws Exception {
        StandInServer.addUser("pat.f2@example.com", "Secret#123");
        MedicationRoutes.addDose("pat.f2@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f2@example.com", "Ibuprofen", "200 mg", null);
        AppContainer app = medications("pat.f2@example.com");
        waitFor("the pillbox", () -> "1".equals(text(app.getWindow().getDecorView(), R.id.txtNumber1)));
        tap(app.findViewById(R.id.pillbox_layout4));
        RecyclerView list = app.findViewById(R.id.medication_recyclerListView);
        tap(row(list, 0).findViewById(R.id.txtTaken));
        TakenReasonActivity form = started(app, TakenReasonActivity.class);
        Spinner reasons = form.findViewById(R.id.spnTime);
        waitFor("the reasons", () -> reasons.getAdapter() != null);
        for (int i = 0; i < reasons.getCount(); i++) if ("Headache".equals(reasons.getItemAtPosition(i))) reasons.setSelection(i);
        ((EditText) form.findViewById(R.id.edtDosage)).setText("400 mg");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form closed", form::isFinishing);
        JsonObject taken = MedicationRoutes.takenHistory("pat.f2@example.com", "Ibuprofen").get(0).getAsJsonObject();
        assertEquals("Headache", taken.get("reason").getAsString());
        assertEquals("400 mg", taken.get("dosage").getAsString());
        shadowOf(app).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the reason on the row", () -> list.getChildCount() > 0 && text(list.getChildAt(0), R.id.txtReason).contains("Headache"));

        RecyclerView meds = cabinet(app);
        waitFor("the cabinet", () -> meds.getAdapter() != null);
        tap(fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.btn_as_needed));
        View row = row(meds, 0);
        assertEquals("1", text(row, R.id.tvAsNeeded));
        SimpleDateFormat day = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("UTC")); // the start date's own fields, as the row reads them
        String today = day.format(new Date());
        assertTrue(text(row, R.id.cabinetPillPopupText), text(row, R.id.cabinetPillPopupText).startsWith("Since " + today));
        tap(row.findViewById(R.id.tvAsNeeded));
        TakenReasonActivity history = started(app, TakenReasonActivity.class);
        View logged = row((RecyclerView) fragment(history, SeeAllReasonFragment.class).getView(), 0);
        assertTrue(text(logged, R.id.txtReason).contains("Headache"));
        tap(logged.findViewById(R.id.txtMissed));
        tapInDialog(R.id.txtNegativeButton);
        waitFor("the reason deleted on the server", () -> MedicationRoutes.takenHistory("pat.f2@example.com", "Ibuprofen").size() == 0);
    }

    /** On a phone set to the 24-hour clock: the dose logged as needed reaches the server with its time. */
    @Test
    public void asNeededDoseOnA24HourClockKeepsItsTime() throws Exception {
        StandInServer.addUser("pat.f2h@example.com", "Secret#123");
        MedicationRoutes.addDose("pat.f2h@example.com", "Ibuprofen", "200 mg", null);
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        AppContainer app = medications("pat.f2h@example.com");
        waitFor("the pillbox", () -> "1".equals(text(app.getWindow().getDecorView(), R.id.txtNumber4)));
        tap(app.findViewById(R.id.pillbox_layout4));
        tap(row(app.findViewById(R.id.medication_recyclerListView), 0).findViewById(R.id.txtTaken));
        TakenReasonActivity form = started(app, TakenReasonActivity.class);
        ((EditText) form.findViewById(R.id.edtDosage)).setText("200 mg");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form closed", form::isFinishing);
        JsonObject taken = MedicationRoutes.takenHistory("pat.f2h@example.com", "Ibuprofen").get(0).getAsJsonObject();
        assertFalse("the dose's time", taken.get("date").isJsonNull());
    }

    /** A cabinet medication's drug information shows its monograph from the server. */
    @Test
    public void cabinetShowsMonograph() throws Exception {
        StandInServer.addUser("pat.f4@example.com", "Secret#123");
        MedicationRoutes.addDose("pat.f4@example.com", "Warfarin", "5 mg", at(0, 8));
        MedicationRoutes.setMonograph("Warfarin", "<p>Warfarin thins the blood.</p>");
        RecyclerView list = cabinet(medications("pat.f4@example.com"));
        tap(row(list, 0).findViewById(R.id.mymedicationCabinetListDataContainer));
        tapInDialog(R.id.txtDrugInfo);
        waitFor("the monograph", () -> ShadowDialog.getLatestDialog().findViewById(R.id.webViewMonograph) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webViewMonograph);
        assertEquals("<p>Warfarin thins the blood.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /** Opens the add-medication form, picks Atorvastatin 20 mg from the search and moves on to the frequency step. */
    private static MedicationContainerActivity toFrequencyStep(AppContainer app) throws Exception {
        tap(app.findViewById(R.id.fab_add_event));
        MedicationContainerActivity form = started(app, MedicationContainerActivity.class);
        // the soft keyboard (800 px of the 1920) opens: the visible frame shrinks while the window keeps its height, so the search runs
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(ShadowDisplay.getDefaultDisplay().getHeight() - 800);
        form.findViewById(android.R.id.content).requestLayout();
        idle();
        AutoCompleteTextView name = form.findViewById(R.id.txtAutoCompletMedicineName);
        name.setText("Atorv");
        waitFor("the search results", () -> name.getAdapter() != null && name.getAdapter().getCount() == 2);
        name.setListSelection(1);
        name.performCompletion();
        WheelView strengths = form.findViewById(R.id.wheel_doses);
        waitFor("the strengths", () -> strengths.getViewAdapter() != null && strengths.getViewAdapter().getItemsCount() == 3);
        strengths.setCurrentItem(1);
        tap(form.findViewById(R.id.txtNext));
        idle();
        return form;
    }

    /** Opens the morning box of the pillbox, taps its first dose and "Modify"; returns the edit form the app opens. */
    private static MedicationContainerActivity modify(AppContainer app) throws Exception {
        View root = app.getWindow().getDecorView();
        waitFor("the pillbox", () -> "1".equals(text(root, R.id.txtNumber1)));
        tap(app.findViewById(R.id.pillbox_layout1));
        tap(row(app.findViewById(R.id.medication_recyclerListView), 0));
        tapInDialog(R.id.txtModify);
        return started(app, MedicationContainerActivity.class);
    }

    static String strength(MedicationContainerActivity form) {
        WheelView strengths = form.findViewById(R.id.wheel_doses);
        return strengths.getViewAdapter() == null ? null : String.valueOf(((ArrayWheelAdapter<?>) strengths.getViewAdapter()).getItemText(strengths.getCurrentItem()));
    }

    /** "Modify" on a dose opens the form filled with its medication's saved details; a strength changed there is kept, as the form reopened shows. */
    @Test
    public void medicationIsEditedAndKept() throws Exception {
        StandInServer.addUser("pat.f5e@example.com", "Secret#123");
        MedicationRoutes.addDrug("Lisinopril", "10 mg", "20 mg");
        MedicationRoutes.addDose("pat.f5e@example.com", "Lisinopril", "10 mg", at(0, 8));
        AppContainer app = medications("pat.f5e@example.com");
        MedicationContainerActivity form = modify(app);
        AutoCompleteTextView name = form.findViewById(R.id.txtAutoCompletMedicineName);
        waitFor("the saved medication", () -> "Lisinopril".equals(name.getText().toString()) && "10 mg".equals(strength(form)));
        ((WheelView) form.findViewById(R.id.wheel_doses)).setCurrentItem(1);
        for (int step : new int[]{R.id.txtNext, R.id.txtSaveDuration, R.id.txtNext, R.id.txtSave}) {
            tap(form.findViewById(step));
            idle();
        }
        waitFor("the form closed", form::isFinishing);

        MedicationContainerActivity again = modify(app);
        waitFor("the changed strength", () -> "20 mg".equals(strength(again)));
    }

    /** The food step left with "Next" while its instructions could not be loaded (offline for a moment) keeps the saved food instruction. */
    @Test
    public void foodInstructionIsKeptWhenItsListDidNotLoad() throws Exception {
        StandInServer.addUser("pat.f5f@example.com", "Secret#123");
        MedicationRoutes.addDrug("Lisinopril", "10 mg", "20 mg");
        MedicationRoutes.addDose("pat.f5f@example.com", "Lisinopril", "10 mg", at(0, 8));
        AppContainer app = medications("pat.f5f@example.com");
        MedicationContainerActivity form = modify(app);
        AutoCompleteTextView name = form.findViewById(R.id.txtAutoCompletMedicineName);
        waitFor("the saved medication", () -> "Lisinopril".equals(name.getText().toString()) && "10 mg".equals(strength(form)));
        tap(form.findViewById(R.id.txtNext));
        ConnectivityManager network = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(form.findViewById(R.id.txtSaveDuration));
        waitFor("the instructions' lookup over", () -> form.getSupportFragmentManager().findFragmentByTag("Dialog Fragment") == null);
        shadowOf(network).setActiveNetworkInfo(online);
        tap(form.findViewById(R.id.txtNext));
        tap(form.findViewById(R.id.txtSave));
        waitFor("the form closed", form::isFinishing);
        String row = text(row(cabinet(app), 0), R.id.cabinetPillPopupText);
        assertTrue(row, row.endsWith(", No food instructions"));
    }

    /** The frequency step refuses to go on without a start date; it says so, stays on the step and nothing is posted. */
    @Test
    public void frequencyStepRefusesWithoutStartDate() throws Exception {
        StandInServer.addUser("pat.f5b@example.com", "Secret#123");
        MedicationRoutes.addDrug("Atorvastatin", "10 mg", "20 mg", "40 mg");
        MedicationContainerActivity form = toFrequencyStep(medications("pat.f5b@example.com"));
        tap(form.findViewById(R.id.edtEndDate));
        tap(form.findViewById(R.id.until_cancel));
        tap(form.findViewById(R.id.txtSaveDuration));
        idle();
        assertEquals(form.getString(R.string.mdcn_pleaseSelectStartDate), ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.txtSaveDuration).isShown());
        assertTrue(form.findViewById(R.id.wheel_food1) == null);
        assertTrue(MedicationRoutes.added("pat.f5b@example.com").isEmpty());
    }

    /** A drug found by the search is added with a chosen strength, a start date until cancelled, a morning time, a food instruction and an Rx number; the server keeps it and the pillbox counts it. */
    @Test
    public void medicationIsAddedThroughTheSteps() throws Exception {
        StandInServer.addUser("pat.f5@example.com", "Secret#123");
        MedicationRoutes.addDrug("Atorvastatin", "10 mg", "20 mg", "40 mg");
        AppContainer app = medications("pat.f5@example.com");
        MedicationContainerActivity form = toFrequencyStep(app);
        JsonObject med = fromTodayAtEightWithFood(form, "pat.f5@example.com");
        JsonObject events = med.getAsJsonObject("events");
        assertEquals("Atorvastatin / 20 mg / Take with food / RX-4471 / Until Cancelled / [\"8:00\"]", med.get("name").getAsString() + " / " + med.get("strength").getAsString()
                + " / " + med.get("foodInstruction").getAsString() + " / " + med.get("rx").getAsString() + " / " + events.get("duration").getAsString() + " / " + events.get("times"));
        waitFor("the pillbox counting it", () -> "1".equals(text(app.getWindow().getDecorView(), R.id.txtNumber1)));
    }

    /** "Take as needed" tapped and then "Follow a schedule" again, the medication is saved with the schedule shown (every day, interval 1). */
    @Test
    public void scheduleChosenAgainAfterAsNeededIsSaved() throws Exception {
        StandInServer.addUser("pat.f5s@example.com", "Secret#123");
        MedicationRoutes.addDrug("Atorvastatin", "10 mg", "20 mg", "40 mg");
        MedicationContainerActivity form = toFrequencyStep(medications("pat.f5s@example.com"));
        tap(form.findViewById(R.id.btn_taken_as_needed));
        tap(form.findViewById(R.id.btn_follow_schedule));
        JsonObject events = fromTodayAtEightWithFood(form, "pat.f5s@example.com").getAsJsonObject("events");
        assertEquals("Everyday every 1", events.get("frequency").getAsString() + " every " + (events.has("interval") ? events.get("interval").getAsString() : null));
    }

    /** From the frequency step: today until cancelled, with food, at 8:00, Rx RX-4471, saved; returns the medication the server keeps. */
    private static JsonObject fromTodayAtEightWithFood(MedicationContainerActivity form, String user) throws Exception {
        tap(form.findViewById(R.id.edtStartDate));
        idle();
        pickToday((MonthView) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.calendar_containerStart)).getChildAt(0)).getChildAt(1));
        tap(form.findViewById(R.id.edtEndDate));
        tap(form.findViewById(R.id.until_cancel));
        tap(form.findViewById(R.id.txtSaveDuration));
        idle();
        WheelView food = form.findViewById(R.id.wheel_food1);
        waitFor("the food instructions", () -> food.getViewAdapter() != null && food.getViewAdapter().getItemsCount() == 3);
        food.setCurrentItem(1);
        GridView times = form.findViewById(R.id.timeListView);
        waitFor("the times", () -> times.isShown() && times.getChildCount() > 8);
        tap(times.getChildAt(8).findViewById(R.id.txtButtonTime));
        tap(form.findViewById(R.id.txtNext));
        idle();
        ((EditText) form.findViewById(R.id.edtRx)).setText("RX-4471");
        tap(form.findViewById(R.id.txtSave));
        waitFor("the form closed", form::isFinishing);
        return MedicationRoutes.added(user).get(0);
    }
}
