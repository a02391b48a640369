package com.selbevan.medicalsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.medicalsummary.fragment.ActiveMedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.CallDetailsFragment;
import com.prinevio.ichframework.medicalsummary.fragment.ContactInformationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MSVitalFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.PatientProfileFragment;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.vitalalert.activity.VitalDetailActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.SignedInApp;
import standin.server.MedicalSummaryRoutes;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/** The medical summary jobs (JOBS.md G), module 111 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class MedicalSummaryJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static ActivityController<AppContainer> shown;

    @After
    public void closeApp() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Each test is a new app process: no web-service singleton kept from an earlier test's app. */
    @Before
    public void freshProcess() {
        VitalsWebservice2.destroy();
        MedicalSummaryWebServices.destroy();
    }

    /**
     * Signs a new user in, gives its patient record the name (and what setUp changes) and opens
     * module 111.
     */
    private static AppContainer openSummary(String user, String first, String last, Consumer<JsonObject> setUp) {
        Intent home = SignedInApp.signIn(user, "Secret#123");
        JsonObject patient = MedicalSummaryRoutes.patient(user);
        patient.getAsJsonObject("profile").addProperty("firstName", first);
        patient.getAsJsonObject("profile").addProperty("lastName", last);
        setUp.accept(patient);
        assertEquals("com.selbevan.cigna.dashboard", home.getAction());
        shown = Robolectric.buildActivity(AppContainer.class, home.putExtra("module_id", 111)).setup();
        return shown.get();
    }

    private static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T t = found.call();
            if (t != null) return t;
            Thread.sleep(50);
        }
        throw new AssertionError("not shown within 10 s");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static String text(Fragment f, int id) {
        return text(f.getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** G1: the summary header shows the patient the server holds for the signed-in user. */
    @Test
    public void headerShowsThePatient() throws Exception {
        AppContainer app = openSummary("ms.header@example.org", "Ada", "Lovelace", p -> { });
        await(() -> {
            MedicalSummaryHeaderFragment h = find(app.getSupportFragmentManager(), MedicalSummaryHeaderFragment.class);
            return h != null && text(h, R.id.patientName).equals("Ada Lovelace") ? h : null;
        });
    }

    /** G2: the tabs the server lists for the user form the menu; its first tab opens. */
    @Test
    public void firstServerTabOpens() throws Exception {
        AppContainer app = openSummary("ms.tabs@example.org", "Tab", "User", p -> p.getAsJsonArray("tabs").remove(0));
        assertNotNull(await(() -> find(app.getSupportFragmentManager(), MedicationFragment.class)));
        assertEquals(View.VISIBLE, app.findViewById(R.id.menuRight).getVisibility());
    }

    /** G3: the server-listed sections (profile, contact) show the patient's record. */
    @Test
    public void sectionsShowTheRecord() throws Exception {
        AppContainer app = openSummary("ms.sections@example.org", "Grace", "Hopper", p -> { });
        PatientProfileFragment profile = await(() -> {
            PatientProfileFragment p = find(app.getSupportFragmentManager(), PatientProfileFragment.class);
            return p != null && text(p, R.id.firstNameTv).equals("Grace") ? p : null;
        });
        assertEquals("Hopper", text(profile, R.id.lastNameTv));
        await(() -> {
            ContactInformationFragment c = find(app.getSupportFragmentManager(), ContactInformationFragment.class);
            return c != null && text(c, R.id.emailTv).equals("ms.sections@example.org") ? c : null;
        });
    }

    /** G15: a vital in the summary opens its detail screen, which lists the vital's readings. */
    @Test
    public void vitalOpensItsReadingHistory() throws Exception {
        String user = "ms.vitals@example.org";
        AppContainer app = openSummary(user, "Vera", "Vital", p -> {
            for (String value : new String[]{"72", "80"}) {
                JsonObject r = new JsonObject();
                r.addProperty("id", value);
                r.addProperty("vital", "HeartRate");
                r.addProperty("value", value);
                r.addProperty("unit", "bpm");
                r.addProperty("date", "2026-12-0" + value.charAt(0) + "T10:00:00.000Z");
                VitalsRoutes.readings(user).add(r);
            }
        });
        ViewGroup rows = await(() -> {
            MSVitalFragment v = find(app.getSupportFragmentManager(), MSVitalFragment.class);
            ViewGroup g = v == null ? null : v.getView().findViewById(R.id.vitalChildLayout);
            return g != null && g.getChildCount() > 0 && g.getChildAt(0).findViewById(R.id.value) != null ? g : null;
        });
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String row = text(rows.getChildAt(i), R.id.name) + text(rows.getChildAt(i), R.id.value);
            shown.append(row).append('|');
            if (row.contains("80")) rows.getChildAt(i).performClick();
        }
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull("no vital row opened; rows: " + shown, detail);
        assertEquals(VitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        VitalDetailActivity screen = Robolectric.buildActivity(VitalDetailActivity.class, detail).setup().get();
        RecyclerView history = screen.findViewById(R.id.rv_vital_history);
        await(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2 ? history : null);
    }

    /** G18: the call-details tab lists the patient's call records. */
    @Test
    public void callDetailsTabListsTheCalls() throws Exception {
        AppContainer app = openSummary("ms.calls@example.org", "Carl", "Caller", p -> {
            firstTab(p, "cdr");
            for (String who : new String[]{"Dr. Who", "Nurse Joy", "Dr. House"}) {
                JsonObject call = new JsonObject();
                call.addProperty("id", who);
                call.addProperty("direction", "in");
                call.addProperty("otherParty", who);
                call.addProperty("status", "connected");
                call.addProperty("duration", 65);
                call.addProperty("callStarted", "2026-12-01T10:00:00.000Z");
                p.getAsJsonArray("calls").add(call);
            }
        });
        ListView calls = await(() -> {
            CallDetailsFragment f = find(app.getSupportFragmentManager(), CallDetailsFragment.class);
            ListView l = f == null ? null : f.getView().findViewById(R.id.listView);
            return l != null && l.getAdapter() != null ? l : null;
        });
        assertEquals(3, calls.getAdapter().getCount());
        View row = calls.getAdapter().getView(1, null, calls);
        assertEquals("Nurse Joy", text(row, R.id.name));
    }

    private static void firstTab(JsonObject patient, String key) {
        JsonObject tab = new JsonObject();
        tab.addProperty("key", key);
        patient.getAsJsonArray("tabs").set(0, tab);
    }

    private static View bound(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().onBindViewHolder(row, position);
        return row.itemView;
    }

    /** G16: the medication tab lists the active medications, scheduled first, as-needed on its tab. */
    @Test
    public void medicationTabListsActiveMedications() throws Exception {
        String user = "ms.meds@example.org";
        AppContainer app = openSummary(user, "Mel", "Meds", p -> {
            firstTab(p, "medication");
            MedicationRoutes.addDose(user, "Lisinopril", "10 mg", "2026-12-01T08:00:00.000Z");
            MedicationRoutes.addDose(user, "Lisinopril", "10 mg", "2026-12-01T20:00:00.000Z");
            MedicationRoutes.addDose(user, "Ibuprofen", "200 mg", null);
        });
        ActiveMedicationFragment f = await(() -> find(app.getSupportFragmentManager(), ActiveMedicationFragment.class));
        RecyclerView list = await(() -> {
            RecyclerView r = f.getView().findViewById(R.id.recycleview);
            return r.getAdapter() != null ? r : null;
        });
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lisinopril", text(bound(list, 0), R.id.name));
        f.getView().findViewById(R.id.btn_radio2_2).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ibuprofen", text(bound(list, 0), R.id.name));
    }

    /** Opens the labs tab of a new user holding one lab (HbA1c) and its add-value popup. */
    private static View labAddPopup(String user) throws Exception {
        AppContainer app = openSummary(user, "Lab", "Rat", p -> {
            firstTab(p, "labs");
            MedicalSummaryRoutes.addLab(user, "HbA1c", "%", "4", "5.6");
        });
        RecyclerView labs = await(() -> {
            LabsFragment f = find(app.getSupportFragmentManager(), LabsFragment.class);
            RecyclerView r = f == null ? null : f.getView().findViewById(R.id.labRecycleView);
            return r != null && r.getAdapter() != null ? r : null;
        });
        View row = bound(labs, 0);
        assertEquals("HbA1c", text(row, R.id.test));
        row.findViewById(R.id.add_container).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dlg")).getView();
    }

    /** G17: the labs tab lists the patient's labs; a value added to a lab is stored and shown. */
    @Test
    public void labValueIsAddedAndShown() throws Exception {
        String user = "ms.labs@example.org";
        View popup = labAddPopup(user);
        RecyclerView labs = shown.get().findViewById(R.id.labRecycleView);
        ((EditText) popup.findViewById(R.id.editViewValue)).setText("6.1");
        popup.findViewById(R.id.btnAdd).performClick();
        JsonObject lab = MedicalSummaryRoutes.patient(user).getAsJsonArray("labs").get(0).getAsJsonObject();
        await(() -> lab.getAsJsonArray("history").size() == 1 ? lab : null);
        assertEquals(6.1, lab.get("value").getAsDouble(), 0);
        await(() -> labs.getAdapter().getItemCount() > 0 && text(bound(labs, 0), R.id.testReading).startsWith("6.1") ? labs : null);
    }

    /** G17 rule: an empty lab value is refused with the app's message and nothing is posted. */
    @Test
    public void emptyLabValueIsRefused() throws Exception {
        String user = "ms.labs.empty@example.org";
        View popup = labAddPopup(user);
        popup.findViewById(R.id.btnAdd).performClick();
        for (int i = 0; i < 10; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(50); }
        assertEquals(shown.get().getString(R.string.plz_select_value), ShadowToast.getTextOfLatestToast());
        JsonObject lab = MedicalSummaryRoutes.patient(user).getAsJsonArray("labs").get(0).getAsJsonObject();
        assertEquals(0, lab.getAsJsonArray("history").size());
        assertNull(lab.get("value"));
        // Closing the popup hides the keyboard of the activity's focused view and throws if there
        // is none; Robolectric's activity has no focused view unless one is set.
        shadowOf(shown.get()).setCurrentFocus(shown.get().findViewById(android.R.id.content));
        popup.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
    }
}
