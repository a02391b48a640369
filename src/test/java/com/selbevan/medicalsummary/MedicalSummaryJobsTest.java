package com.selbevan.medicalsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.medicalsummary.fragment.ContactInformationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicationFragment;
import com.prinevio.ichframework.medicalsummary.fragment.PatientProfileFragment;
import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.SignedInApp;
import standin.server.MedicalSummaryRoutes;
import standin.server.StandInServer;

/**
 * The medical summary jobs (JOBS.md G), from module 111 as the home container opens it (see
 * MedicalSummaryHost) after signing in, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalSummaryJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Signs a new user in, gives its patient record the name (and what setUp changes) and opens
     * module 111.
     */
    private static MedicalSummaryHost openSummary(String user, String first, String last, Consumer<JsonObject> setUp) {
        Intent home = SignedInApp.signIn(user, "Secret#123");
        JsonObject patient = MedicalSummaryRoutes.patient(user);
        patient.getAsJsonObject("profile").addProperty("firstName", first);
        patient.getAsJsonObject("profile").addProperty("lastName", last);
        setUp.accept(patient);
        assertEquals("com.selbevan.cigna.dashboard", home.getAction());
        return Robolectric.buildActivity(MedicalSummaryHost.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicalSummaryHost.class)).setup().get();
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
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** G1: the summary header shows the patient the server holds for the signed-in user. */
    @Test
    public void headerShowsThePatient() throws Exception {
        MedicalSummaryHost app = openSummary("ms.header@example.org", "Ada", "Lovelace", p -> { });
        await(() -> {
            MedicalSummaryHeaderFragment h = find(app.getSupportFragmentManager(), MedicalSummaryHeaderFragment.class);
            return h != null && text(h, R.id.patientName).equals("Ada Lovelace") ? h : null;
        });
    }

    /** G2: the tabs the server lists for the user form the menu; its first tab opens. */
    @Test
    public void firstServerTabOpens() throws Exception {
        MedicalSummaryHost app = openSummary("ms.tabs@example.org", "Tab", "User", p -> p.getAsJsonArray("tabs").remove(0));
        assertNotNull(await(() -> find(app.getSupportFragmentManager(), MedicationFragment.class)));
        assertEquals(View.VISIBLE, app.findViewById(R.id.menuRight).getVisibility());
    }

    /** G3: the server-listed sections (profile, contact) show the patient's record. */
    @Test
    public void sectionsShowTheRecord() throws Exception {
        MedicalSummaryHost app = openSummary("ms.sections@example.org", "Grace", "Hopper", p -> { });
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
}
