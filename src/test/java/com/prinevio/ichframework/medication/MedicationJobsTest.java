package com.prinevio.ichframework.medication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

import standin.SignedInApp;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;

/** The medications jobs (JOBS.md F), module 102 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class MedicationJobsTest {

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

    static AppContainer openModule(String user, int moduleId) {
        if (StandInServer.user(user) == null) StandInServer.addUser(user, "Secret#123");
        shown = Robolectric.buildActivity(AppContainer.class, SignedInApp.signIn(user, "Secret#123").putExtra("module_id", moduleId)).setup();
        idle();
        return shown.get();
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

    static <T extends Fragment> T fragment(AppContainer app, Class<T> type) {
        T last = null;
        for (Fragment f : app.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) last = type.cast(f);
        return last;
    }

    /** Taps today's cell of a month grid (a title row and a weekday row above six weeks). */
    static void pickToday(MonthView month) {
        month.layout(0, 0, 700, 800);
        Calendar first = Calendar.getInstance();
        int cell = first.get(Calendar.DAY_OF_MONTH) - 1;
        first.set(Calendar.DAY_OF_MONTH, 1);
        cell += (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (cell % 7) * 100 + 50, (cell / 7 + 2) * 100 + 50, 0));
        idle();
    }

    static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(row, position);
        return row;
    }

    static String text(View root, int id) {
        TextView v = root.findViewById(id);
        return v == null ? null : String.valueOf(v.getText());
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        RecyclerView parent = (RecyclerView) v.getParent();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** F1: today's pillbox counts the doses per box; a morning dose marked taken is taken on the server. */
    @Test
    public void pillboxShowsTodaysDosesAndMarksOneTaken() throws Exception {
        StandInServer.addUser("pat.f1@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f1@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f1@example.com", "Metformin", "500 mg", at(0, 19));
        AppContainer app = openModule("pat.f1@example.com", 102);
        View root = app.getWindow().getDecorView();
        waitFor("the pillbox counts", () -> "1".equals(text(root, R.id.txtNumber1)) && "1".equals(text(root, R.id.txtNumber3)));
        assertEquals("0", text(root, R.id.txtNumber2));

        app.findViewById(R.id.pillbox_layout1).performClick();
        idle();
        RecyclerView list = app.findViewById(R.id.medication_recyclerListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        tap(list.getChildAt(0));
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.txtTaken).performClick();
        waitFor("the dose taken on the server", () -> "Taken".equals(MedicationRoutes.status("pat.f1@example.com", dose)));
    }

    /** F3: the cabinet tab lists the user's medications; deleting one removes it on the server. */
    @Test
    public void cabinetListsMedicationsAndDeletesOne() throws Exception {
        StandInServer.addUser("pat.f3@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f3@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f3@example.com", "Metformin", "500 mg", at(0, 19));
        AppContainer app = openModule("pat.f3@example.com", 102);
        app.findViewById(R.id.my_medication_cabinet_tab).performClick();
        idle();
        RecyclerView list = fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.cabinetListView);
        waitFor("the cabinet", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Lisinopril", text(bind(list, 0).itemView, R.id.cabinetmedicationTextPill));

        bind(list, 0).itemView.findViewById(R.id.deletepillmedicationImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton).performClick();
        waitFor("the medication deleted", () -> MedicationRoutes.status("pat.f3@example.com", dose) == null);
    }

    /** F6: the cabinet's incoming button lists the medications prescribed to the user. */
    @Test
    public void incomingListsPrescribedMedications() throws Exception {
        StandInServer.addUser("pat.f6@example.com", "Secret#123");
        MedicationRoutes.addIncoming("pat.f6@example.com", "Amoxicillin", "250 mg", "Dr. Lee");
        AppContainer app = openModule("pat.f6@example.com", 102);
        app.findViewById(R.id.my_medication_cabinet_tab).performClick();
        idle();
        fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.imgIncomingMed).performClick();
        idle();
        RecyclerView list = fragment(app, IncomingFragment.class).getView().findViewById(R.id.cabinetListView);
        waitFor("the incoming medications", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = bind(list, 0).itemView;
        assertEquals("Amoxicillin", text(row, R.id.cabinetmedicationTextPill));
        assertEquals("Dr. Lee", text(row, R.id.cabinetPillPopupText));
    }

    /** F7: the missed tab lists yesterday's unreported dose; "all taken" marks it taken on the server. */
    @Test
    public void unreportedDosesAreAllMarkedTaken() throws Exception {
        StandInServer.addUser("pat.f7@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("pat.f7@example.com", "Lisinopril", "10 mg", at(-1, 8));
        AppContainer app = openModule("pat.f7@example.com", 102);
        app.findViewById(R.id.my_medication_missed_tab).performClick();
        idle();
        ListView list = app.findViewById(R.id.unreportedListView);
        waitFor("the unreported doses", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        app.findViewById(R.id.txtTakenAll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton).performClick();
        waitFor("the dose taken on the server", () -> "Taken".equals(MedicationRoutes.status("pat.f7@example.com", dose)));
        waitFor("the list emptied", () -> list.getAdapter().getCount() == 0);
    }

    /** F8: a cancer patient's chemo tab adds a treatment, which the server keeps. */
    @Test
    public void chemoTreatmentIsAddedAndListed() throws Exception {
        StandInServer.addUser("pat.f8@example.com", "Secret#123");
        MedicationRoutes.setCancer("pat.f8@example.com");
        AppContainer app = openModule("pat.f8@example.com", 102);
        View tab = app.findViewById(R.id.rx_supply_tab);
        waitFor("the chemo tab", () -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        idle();
        fragment(app, ChemoGetFragment.class).getView().findViewById(R.id.fab_add_chemo).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        AddChemoActivity form = Robolectric.buildActivity(AddChemoActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.edtChemoName)).setText("FOLFOX");
        ((EditText) form.findViewById(R.id.edtCycles)).setText("6");
        ((EditText) form.findViewById(R.id.edtFrequency)).setText("Every 2 weeks");
        form.findViewById(R.id.txtSavePharmacy).performClick();
        waitFor("the form closed", form::isFinishing);
        assertEquals("6", MedicationRoutes.chemo("pat.f8@example.com").get(0).get("cycles").getAsString());
        shadowOf(app).receiveResult(add, shadowOf(form).getResultCode(), null);
        waitFor("the treatment listed", () -> {
            RecyclerView list = fragment(app, ChemoGetFragment.class).getView().findViewById(R.id.chemoRecyclerListView);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = fragment(app, ChemoGetFragment.class).getView().findViewById(R.id.chemoRecyclerListView);
        assertEquals("FOLFOX", text(bind(list, 0).itemView, R.id.txtName));
    }

    /** F2: an as-needed dose is logged with its dosage and reason, which the server keeps and the pillbox row shows. */
    @Test
    public void asNeededDoseIsLoggedWithReason() throws Exception {
        StandInServer.addUser("pat.f2@example.com", "Secret#123");
        MedicationRoutes.addDose("pat.f2@example.com", "Lisinopril", "10 mg", at(0, 8));
        MedicationRoutes.addDose("pat.f2@example.com", "Ibuprofen", "200 mg", null);
        AppContainer app = openModule("pat.f2@example.com", 102);
        waitFor("the pillbox", () -> "1".equals(text(app.getWindow().getDecorView(), R.id.txtNumber1)));
        app.findViewById(R.id.pillbox_layout4).performClick();
        idle();
        RecyclerView list = app.findViewById(R.id.medication_recyclerListView);
        bind(list, 0).itemView.findViewById(R.id.txtTaken).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        TakenReasonActivity form = Robolectric.buildActivity(TakenReasonActivity.class, next).setup().get();
        Spinner reasons = form.findViewById(R.id.spnTime);
        waitFor("the reasons", () -> reasons.getAdapter() != null);
        for (int i = 0; i < reasons.getCount(); i++) if ("Headache".equals(reasons.getItemAtPosition(i))) reasons.setSelection(i);
        ((EditText) form.findViewById(R.id.edtDosage)).setText("400 mg");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form closed", form::isFinishing);
        JsonObject taken = MedicationRoutes.takenHistory("pat.f2@example.com", "Ibuprofen").get(0).getAsJsonObject();
        assertEquals("Headache", taken.get("reason").getAsString());
        assertEquals("400 mg", taken.get("dosage").getAsString());

        shadowOf(app).receiveResult(next, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor("the reason on the row", () -> text(bind(list, 0).itemView, R.id.txtReason).contains("Headache"));
    }

    /** F4: a cabinet medication's drug information shows its monograph from the server. */
    @Test
    public void cabinetShowsMonograph() throws Exception {
        StandInServer.addUser("pat.f4@example.com", "Secret#123");
        MedicationRoutes.addDose("pat.f4@example.com", "Warfarin", "5 mg", at(0, 8));
        MedicationRoutes.setMonograph("Warfarin", "<p>Warfarin thins the blood.</p>");
        AppContainer app = openModule("pat.f4@example.com", 102);
        app.findViewById(R.id.my_medication_cabinet_tab).performClick();
        idle();
        RecyclerView list = fragment(app, MedicineCabinetFragment.class).getView().findViewById(R.id.cabinetListView);
        waitFor("the cabinet", () -> list.getAdapter() != null);
        bind(list, 0).itemView.findViewById(R.id.mymedicationCabinetListDataContainer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtDrugInfo).performClick();
        waitFor("the monograph", () -> ShadowDialog.getLatestDialog().findViewById(R.id.webViewMonograph) != null);
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webViewMonograph);
        assertEquals("<p>Warfarin thins the blood.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /** Opens the add-medication form, picks Atorvastatin 20 mg from the search and moves on to the frequency step. */
    private static MedicationContainerActivity toFrequencyStep(AppContainer app) throws Exception {
        app.findViewById(R.id.fab_add_event).performClick();
        MedicationContainerActivity form = Robolectric.buildActivity(MedicationContainerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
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
        form.findViewById(R.id.txtNext).performClick();
        idle();
        return form;
    }

    /** F5 rule: the frequency step refuses to go on without a start date; it says so, stays on the step and nothing is posted. */
    @Test
    public void frequencyStepRefusesWithoutStartDate() throws Exception {
        StandInServer.addUser("pat.f5b@example.com", "Secret#123");
        MedicationRoutes.addDrug("Atorvastatin", "10 mg", "20 mg", "40 mg");
        MedicationContainerActivity form = toFrequencyStep(openModule("pat.f5b@example.com", 102));
        form.findViewById(R.id.edtEndDate).performClick();
        form.findViewById(R.id.until_cancel).performClick();
        form.findViewById(R.id.txtSaveDuration).performClick();
        idle();
        assertEquals(form.getString(R.string.mdcn_pleaseSelectStartDate), ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.txtSaveDuration).isShown());
        assertTrue(form.findViewById(R.id.wheel_food1) == null);
        assertTrue(MedicationRoutes.added("pat.f5b@example.com").isEmpty());
    }

    /** F5: a drug found by the search is added with a chosen strength, a start date until cancelled, a morning time, a food instruction and an Rx number; the server keeps it and the pillbox counts it. */
    @Test
    public void medicationIsAddedThroughTheSteps() throws Exception {
        StandInServer.addUser("pat.f5@example.com", "Secret#123");
        MedicationRoutes.addDrug("Atorvastatin", "10 mg", "20 mg", "40 mg");
        AppContainer app = openModule("pat.f5@example.com", 102);
        MedicationContainerActivity form = toFrequencyStep(app);
        form.findViewById(R.id.edtStartDate).performClick();
        idle();
        pickToday((MonthView) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.calendar_containerStart)).getChildAt(0)).getChildAt(1));
        form.findViewById(R.id.edtEndDate).performClick();
        form.findViewById(R.id.until_cancel).performClick();
        form.findViewById(R.id.txtSaveDuration).performClick();
        idle();
        WheelView food = form.findViewById(R.id.wheel_food1);
        waitFor("the food instructions", () -> food.getViewAdapter() != null && food.getViewAdapter().getItemsCount() == 3);
        food.setCurrentItem(1);
        GridView times = form.findViewById(R.id.timeListView);
        times.getAdapter().getView(8, null, times).findViewById(R.id.txtButtonTime).performClick();
        form.findViewById(R.id.txtNext).performClick();
        idle();
        ((EditText) form.findViewById(R.id.edtRx)).setText("RX-4471");
        form.findViewById(R.id.txtSave).performClick();
        waitFor("the form closed", form::isFinishing);
        JsonObject med = MedicationRoutes.added("pat.f5@example.com").get(0);
        JsonObject events = med.getAsJsonObject("events");
        assertEquals("Atorvastatin / 20 mg / Take with food / RX-4471 / Until Cancelled / [\"8:00\"]", med.get("name").getAsString() + " / " + med.get("strength").getAsString()
                + " / " + med.get("foodInstruction").getAsString() + " / " + med.get("rx").getAsString() + " / " + events.get("duration").getAsString() + " / " + events.get("times"));
        waitFor("the pillbox counting it", () -> "1".equals(text(app.getWindow().getDecorView(), R.id.txtNumber1)));
    }
}
