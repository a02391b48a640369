package com.selbevan.medicalsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.choose;
import static standin.SignedInApp.scrollAndTap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.prinevio.ichframework.document.activity.AddDocumentActivity;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.medicalsummary.activities.InviteActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.MedicalSummaryRoutes;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/**
 * The medical summary jobs: from the launcher through sign-in into the home screen, the
 * summary (module 111) opened by its dashboard card, its tabs chosen from the header's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalSummaryJobsTest {

    private static AppContainer app;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    /** Each test is a new app process: no web-service singleton kept from an earlier test's app. */
    @Before
    public void freshProcess() {
        VitalsWebservice2.destroy();
        MedicalSummaryWebServices.destroy();
    }

    /**
     * Makes a new user of this name whose patient record setUp changes, signs it in and opens the
     * summary from its dashboard card.
     */
    private static AppContainer openSummary(String user, String first, String last, Consumer<JsonObject> setUp) throws Exception {
        StandInServer.addUser(user, "Secret#123").addProperty("firstName", first);
        StandInServer.user(user).addProperty("lastName", last);
        HomeRoutes.addFocusCard(user, "Review your medical diary", "Due today", "MedicalDiary");
        setUp.accept(MedicalSummaryRoutes.patient(user));
        app = SignedInApp.home(user);
        SignedInApp.openCard(app, "Review your medical diary");
        return app;
    }

    /** Chooses a tab (or the PDF) from the header's menu as a user does: the menu button, then the item reading title. */
    private static void menu(String title) throws Exception {
        waitFor("the header's menu", () -> app.findViewById(R.id.menuRight).isShown());
        scrollAndTap(app.findViewById(R.id.menuRight));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        scrollAndTap(shown(menu.getContentView().getRootView(), title));
    }

    /** The shown view under root that reads this text, or null. */
    private static View shown(View root, String text) {
        return SignedInApp.shownView(root, v -> v.isShown() && v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Waits until the home screen shows this text, and scrolls to it as a user does to read it. */
    private static View waitForText(String text) throws InterruptedException {
        View[] found = new View[1];
        // sections above it may still fill in and push it down: scrolled to again until it can be seen
        waitFor("\"" + text + "\" on screen and seen", () -> {
            if ((found[0] = shown(app.getWindow().getDecorView(), text)) == null) return false;
            found[0].requestRectangleOnScreen(new Rect(0, 0, found[0].getWidth(), found[0].getHeight()), true);
            ShadowLooper.idleMainLooper();
            Rect seen = new Rect();
            return found[0].getGlobalVisibleRect(seen) && !seen.isEmpty();
        });
        return found[0];
    }

    /** The laid-out row of a list on screen that shows this text, or null. */
    private static View row(RecyclerView list, String text) {
        return SignedInApp.shownView(list, v -> v.getParent() == list && shown(v, text) != null);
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

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** The header shows the patient; "Download PDF" opens the summary PDF the server makes of the record. */
    @Test
    public void headerShowsThePatientAndItsPdfOpens() throws Exception {
        String user = "ms.header@example.org";
        openSummary(user, "Ada", "Lovelace", p -> { });
        JsonObject allergy = new JsonObject();
        allergy.addProperty("id", "a1");
        allergy.addProperty("name", "Penicillin");
        allergy.addProperty("active", true);
        JsonArray allergies = new JsonArray();
        allergies.add(allergy);
        StandInServer.user(user).add("allergies", allergies);
        waitFor("the patient's name", () -> "Ada Lovelace".contentEquals(((TextView) app.findViewById(R.id.patientName)).getText()));

        menu(app.getString(R.string.ms_download_pdf));
        // the app's location permission request may come first
        Intent[] opened = new Intent[1];
        waitFor("the PDF opened", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) opened[0] = next;
            }
            return opened[0] != null;
        });
        String pdf = read(opened[0].getDataString());
        assertTrue(pdf.startsWith("%PDF-1.4") && pdf.trim().endsWith("%%EOF"));
        assertTrue(pdf.contains("(Patient: Ada Lovelace)") && pdf.contains("(Allergies: Penicillin)"));
    }

    /** The tabs the server lists for the user form the menu; its first tab opens. */
    @Test
    public void firstServerTabOpens() throws Exception {
        openSummary("ms.tabs@example.org", "Tab", "User", p -> p.getAsJsonArray("tabs").remove(0));
        waitFor("the medication tab", () -> app.findViewById(R.id.btn_radio2_2) != null && app.findViewById(R.id.btn_radio2_2).isShown());
        assertEquals(View.VISIBLE, app.findViewById(R.id.menuRight).getVisibility());
    }

    /** The server-listed sections show the patient's record and what the profile screens saved (contact, medical history, care team). */
    @Test
    public void sectionsShowTheRecord() throws Exception {
        String user = "ms.sections@example.org";
        openSummary(user, "Grace", "Hopper", p -> {
            JsonObject me = StandInServer.user(user), disease = new JsonObject(), conditions = new JsonObject(), tobacco = new JsonObject();
            disease.addProperty("key", "diabetes");
            disease.addProperty("value", "Diabetes");
            conditions.addProperty("asthma", "Asthma");
            tobacco.addProperty("status", "Former smoker");
            me.add("primaryDisease", disease);
            me.add("chronicConditions", conditions);
            me.add("tobacco", tobacco);
            me.add("family", new com.google.gson.Gson().fromJson("[{id:'f1',familyMember:'Father',alive:true,chronicConditions:['Diabetes']}]", JsonArray.class));
            me.add("contacts", new com.google.gson.Gson().fromJson("[{id:'c1',firstName:'Gregory',lastName:'House',phone:'6175550111'}]", JsonArray.class));
            me.add("contact", new com.google.gson.Gson().fromJson("{homePhone:'9025550123',city:'Halifax',country:{canada:'Canada'}}", JsonObject.class));
        });
        waitForText("Grace");
        waitForText("Hopper");
        waitForText("ms.sections@example.org");
        waitForText("9025550123");
        waitForText("Diabetes");
        waitForText("Former smoker");
        waitForText("Father - ");
        waitForText("Gregory House");
    }

    /** A record with no address on file still shows its phone in the contact section. */
    @Test
    public void contactWithoutAddressShowsThePhone() throws Exception {
        openSummary("ms.noaddress@example.org", "Nora", "Nowhere", p -> {
            p.getAsJsonObject("contact").remove("address");
            p.getAsJsonObject("contact").addProperty("homePhone", "9025550199");
        });
        waitForText("9025550199");
    }

    /**
     * The summary shows each vital's latest reading (blood pressure as one); a vital opens its
     * detail screen, which lists the vital's readings; a reading deleted there is gone from the server.
     */
    @Test
    public void vitalOpensItsReadingHistory() throws Exception {
        String user = "ms.vitals@example.org";
        openSummary(user, "Vera", "Vital", p -> {
            String[][] readings = {{"72", "HeartRate", "bpm"}, {"80", "HeartRate", "bpm"},
                    {"120", "BloodPressure_Systolic", "mmHg"}, {"81", "BloodPressure_Diastolic", "mmHg"}};
            for (String[] value : readings) {
                JsonObject r = new JsonObject();
                r.addProperty("id", value[0]);
                r.addProperty("vital", value[1]);
                r.addProperty("value", value[0]);
                r.addProperty("unit", value[2]);
                r.addProperty("date", "2026-12-0" + value[0].charAt(0) + "T10:00:00.000Z");
                VitalsRoutes.readings(user).add(r);
            }
        });
        waitForText("120/81 mmHg");
        View reading = waitForText("80 bpm");
        while (!(reading.getParent() instanceof android.view.ViewGroup && ((View) reading.getParent()).getId() == R.id.vitalChildLayout)) {
            reading = (View) reading.getParent();
        }
        scrollAndTap(reading);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(VitalDetailActivity.class.getName(), detail.getComponent().getClassName());
        VitalDetailActivity screen = Robolectric.buildActivity(VitalDetailActivity.class, detail).setup().get();
        RecyclerView history = screen.findViewById(R.id.rv_vital_history);
        waitFor("the two readings", () -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        View row = row(history, "80 bpm");
        scrollAndTap(row.findViewById(R.id.ib_delete));
        scrollAndTap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.yes)));
        waitFor("the reading deleted", () -> VitalsRoutes.readings(user).stream().noneMatch(r -> r.get("id").getAsString().equals("80")));
        waitFor("the row marked deleted", () -> row(history, "80 bpm").findViewById(R.id.tv_status_deleted).isShown());
    }

    /** A blood sugar reading shows in the user's glucose unit (mmol/L), on its recorded line too. */
    @Test
    public void bloodSugarShowsInTheUsersUnit() throws Exception {
        String user = "ms.sugar@example.org";
        openSummary(user, "Sue", "Sugar", p -> {
            StandInServer.user(user).addProperty("glucoseUnit", "mmol/L");
            VitalsRoutes.addReading(user, "BloodSugar", "99", "mg/dL");
        });
        View reading = waitForText("5.5 mmol/L");
        String recorded = ((TextView) ((View) reading.getParent()).findViewById(R.id.recrodedDetails)).getText().toString();
        assertTrue(recorded, recorded.startsWith("5.5 mmol/L, "));
    }

    /** The summary's "+" opens the invite; an application picked and an e-mail typed, the invite reaches the server. */
    @Test
    public void inviteReachesTheServer() throws Exception {
        String user = "ms.invite@example.org";
        openSummary(user, "In", "Vite", p -> { });
        waitFor("the summary's sections", () -> shown(app.getWindow().getDecorView(), "Contact Information") != null);
        waitFor("the physician", () -> ((TextView) app.findViewById(R.id.doctor)).getText().toString().contains("Dr. Raj Patel"));
        scrollAndTap(app.findViewById(R.id.floatingButton));
        android.app.Activity invite = Robolectric.buildActivity(InviteActivity.class, SignedInApp.started(app, InviteActivity.class)).setup().get();
        android.widget.Spinner apps = invite.findViewById(R.id.applicationSpinner);
        waitFor("the applications", () -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0);
        scrollAndTap(apps);
        scrollAndTap(shown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Caregiver app"));
        ((EditText) invite.findViewById(R.id.email_et)).setText("carer@example.org");
        scrollAndTap(invite.findViewById(R.id.saveChanges));
        JsonArray sent = MedicalSummaryRoutes.patient(user).getAsJsonArray("invites");
        waitFor("the invite kept", () -> sent.size() == 1);
        assertEquals("Caregiver app", sent.get(0).getAsJsonObject().get("appName").getAsString());
        assertEquals("carer@example.org", sent.get(0).getAsJsonObject().get("email").getAsString());
        waitFor("the app says so", () -> invite.getString(R.string.invite_successfully).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The call-details tab lists the patient's call records. */
    @Test
    public void callDetailsTabListsTheCalls() throws Exception {
        openSummary("ms.calls@example.org", "Carl", "Caller", p -> {
            tab(p, "cdr");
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
        menu("Call Details");
        waitForText("Dr. Who");
        waitForText("Nurse Joy");
        waitForText("Dr. House");
    }

    /** A call's download offers that call's recording, not the recording of another row. */
    @Test
    public void callDownloadIsThatCallsRecording() throws Exception {
        String base = System.getProperty("ich.server.url");
        openSummary("ms.calls.rec@example.org", "Rita", "Recorded", p -> {
            tab(p, "cdr");
            for (String who : new String[]{"Dr. Who", "Nurse Joy"}) {
                JsonObject call = new JsonObject(), recording = new JsonObject();
                call.addProperty("direction", "in");
                call.addProperty("otherParty", who);
                call.addProperty("status", "connected");
                call.addProperty("callStarted", "2026-12-01T10:00:00.000Z");
                recording.addProperty("url", "");
                recording.addProperty("assetUrl", base + "recordings/" + who.replaceAll("\\W", "") + ".mp3");
                call.add("recording", new JsonArray());
                call.getAsJsonArray("recording").add(recording);
                p.getAsJsonArray("calls").add(call);
            }
        });
        menu("Call Details");
        waitForText("Nurse Joy");
        View row = waitForText("Dr. Who");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        scrollAndTap(row.findViewById(R.id.downloadImageView));
        scrollAndTap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.allParticipantsDownload));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(base + "recordings/DrWho.mp3", ((ShadowDownloadManager.ShadowRequest) Shadow.extract(downloads.getRequest(0))).getUri().toString());
    }

    /** A call's failed-transcription button asks the server to transcribe that call's recording again. */
    @Test
    public void failedTranscriptionIsAskedAgainForThatCall() throws Exception {
        String base = System.getProperty("ich.server.url");
        JsonObject[] patientOnly = new JsonObject[1];
        openSummary("ms.calls.transcript@example.org", "Tess", "Transcript", p -> {
            tab(p, "cdr");
            JsonObject call = new JsonObject(), all = new JsonObject();
            call.addProperty("id", "call-7");
            call.addProperty("direction", "in");
            call.addProperty("otherParty", "Dr. Who");
            call.addProperty("status", "connected");
            call.addProperty("callStarted", "2026-12-01T10:00:00.000Z");
            all.addProperty("url", "");
            all.addProperty("assetUrl", base + "recordings/all.mp3");
            patientOnly[0] = new JsonObject();
            patientOnly[0].addProperty("url", "");
            patientOnly[0].addProperty("assetUrl", base + "recordings/patient.mp3");
            patientOnly[0].addProperty("transcriptionState", "Error");
            call.add("recording", new JsonArray());
            call.getAsJsonArray("recording").add(all);
            call.getAsJsonArray("recording").add(patientOnly[0]);
            p.getAsJsonArray("calls").add(call);
        });
        menu("Call Details");
        View row = waitForText("Dr. Who");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        scrollAndTap(row.findViewById(R.id.transcriptImageView));
        waitFor("the transcription asked again", () -> "Processing".equals(patientOnly[0].get("transcriptionState").getAsString()));
    }

    /** Lists a tab (by its key) among the patient's tabs. */
    private static void tab(JsonObject patient, String key) {
        JsonObject tab = new JsonObject();
        tab.addProperty("key", key);
        patient.getAsJsonArray("tabs").add(tab);
    }

    /** The medication tab lists the active medications, scheduled first, as-needed on its tab. */
    @Test
    public void medicationTabListsActiveMedications() throws Exception {
        String user = "ms.meds@example.org";
        openSummary(user, "Mel", "Meds", p -> {
            MedicationRoutes.addDose(user, "Lisinopril", "10 mg", "2026-12-01T08:00:00.000Z");
            MedicationRoutes.addDose(user, "Lisinopril", "10 mg", "2026-12-01T20:00:00.000Z");
            MedicationRoutes.addDose(user, "Ibuprofen", "200 mg", null);
        });
        menu("Medication");
        waitForText("Lisinopril");
        RecyclerView list = app.findViewById(R.id.recycleview);
        assertNull(shown(list, "Ibuprofen"));
        scrollAndTap(app.findViewById(R.id.btn_radio2_2));
        waitFor("the as-needed medication", () -> shown(list, "Ibuprofen") != null && shown(list, "Lisinopril") == null);
    }

    /** Opens the labs tab of a new user holding one lab (HbA1c) and its add-value popup. */
    private static View labAddPopup(String user) throws Exception {
        openSummary(user, "Lab", "Rat", p -> MedicalSummaryRoutes.addLab(user, "HbA1c", "%", "4", "5.6"));
        menu("Labs");
        View lab = waitForText("HbA1c");
        while (!(lab instanceof SwipeRevealLayout)) lab = (View) lab.getParent();
        SignedInApp.swipeLeft((SwipeRevealLayout) lab);
        scrollAndTap(lab.findViewById(R.id.add_container));
        return ((DialogFragment) app.getSupportFragmentManager().findFragmentByTag("dlg")).getView();
    }

    /** The labs tab lists the patient's labs; a value added to a lab is stored and shown. */
    @Test
    public void labValueIsAddedAndShown() throws Exception {
        String user = "ms.labs@example.org";
        View popup = labAddPopup(user);
        ((EditText) popup.findViewById(R.id.editViewValue)).setText("6.1");
        scrollAndTap(popup.findViewById(R.id.btnAdd));
        JsonObject lab = MedicalSummaryRoutes.patient(user).getAsJsonArray("labs").get(0).getAsJsonObject();
        waitFor("the value stored", () -> lab.getAsJsonArray("history").size() == 1);
        assertEquals(6.1, lab.get("value").getAsDouble(), 0);
        waitFor("the value shown", () -> {
            TextView reading = app.findViewById(R.id.testReading);
            return reading != null && reading.getText().toString().startsWith("6.1");
        });
    }

    /** An empty lab value is refused with the app's message and nothing is posted. */
    @Test
    public void emptyLabValueIsRefused() throws Exception {
        String user = "ms.labs.empty@example.org";
        View popup = labAddPopup(user);
        scrollAndTap(popup.findViewById(R.id.btnAdd));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.plz_select_value), ShadowToast.getTextOfLatestToast());
        JsonObject lab = MedicalSummaryRoutes.patient(user).getAsJsonArray("labs").get(0).getAsJsonObject();
        assertEquals(0, lab.getAsJsonArray("history").size());
        assertNull(lab.get("value"));
        // Closing the popup hides the keyboard of the activity's focused view and throws if there
        // is none; Robolectric's activity has no focused view unless one is set.
        shadowOf(app).setCurrentFocus(app.findViewById(android.R.id.content));
        scrollAndTap(popup.findViewById(R.id.close));
    }

    /** The documents tab lists the documents the care team posted; a tap opens the document. */
    @Test
    public void documentsTabListsAndOpensADocument() throws Exception {
        String user = "ms.docs@example.org";
        openSummary(user, "Doc", "Reader", p -> { });
        MedicalSummaryRoutes.addDocument(user, "Chest X-ray", "imaging", "xray.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        menu("Documents");
        scrollAndTap(waitForText("Chest X-ray"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        assertTrue(url, url.startsWith(System.getProperty("ich.server.url")) && url.endsWith("xray.png"));
        assertTrue(read(url).startsWith("\u0089PNG"));
    }

    /** A document the patient adds (a picked file, a title and a category) is listed and opens; its title edit is kept; its delete removes it. */
    @Test
    public void documentAddedIsListedEditedAndDeleted() throws Exception {
        String user = "ms.docs.add@example.org";
        openSummary(user, "Ann", "Adder", p -> { });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        menu("Documents");
        waitFor("the documents loaded", () -> app.findViewById(R.id.txtInfo).isShown());
        scrollAndTap(app.findViewById(R.id.btnAddDoc));
        Intent adding = SignedInApp.started(app, AddDocumentActivity.class);
        AddDocumentActivity add = Robolectric.buildActivity(AddDocumentActivity.class, adding).setup().get();
        ((EditText) add.findViewById(R.id.edtDocTitle)).setText("Knee MRI");
        choose(add.findViewById(R.id.spnCategory), "Imaging");
        scrollAndTap(add.findViewById(R.id.txtDocument));
        scrollAndTap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.choose_from_lib)));
        File file = new File(add.getCacheDir(), "knee.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        scrollAndTap(add.findViewById(R.id.txtSave));
        waitFor("the document saved", add::isFinishing);
        JsonArray docs = MedicalSummaryRoutes.patient(user).getAsJsonArray("documents");
        assertEquals("imaging", docs.get(0).getAsJsonObject().get("category").getAsString());
        shadowOf(app).receiveResult(adding, shadowOf(add).getResultCode(), null);
        scrollAndTap(waitForText("Knee MRI"));
        String url = SignedInApp.started(app, IchWebViewActivity.class).getStringExtra("url");
        assertEquals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1), read(url));

        View row = waitForText("Knee MRI");
        while (!(row instanceof SwipeRevealLayout)) row = (View) row.getParent();
        SignedInApp.swipeLeft((SwipeRevealLayout) row);
        scrollAndTap(row.findViewById(R.id.txtEdit));
        Intent editing = SignedInApp.started(app, AddDocumentActivity.class);
        AddDocumentActivity edit = Robolectric.buildActivity(AddDocumentActivity.class, editing).setup().get();
        ((EditText) edit.findViewById(R.id.edtDocTitle)).setText("Left knee MRI");
        scrollAndTap(edit.findViewById(R.id.txtSave));
        waitFor("the edit saved", edit::isFinishing);
        shadowOf(app).receiveResult(editing, shadowOf(edit).getResultCode(), null);
        row = waitForText("Left knee MRI");
        assertEquals("Left knee MRI", docs.get(0).getAsJsonObject().get("title").getAsString());

        while (!(row instanceof SwipeRevealLayout)) row = (View) row.getParent();
        SignedInApp.swipeLeft((SwipeRevealLayout) row);
        scrollAndTap(row.findViewById(R.id.txtDelete));
        scrollAndTap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor("the list emptied", () -> app.findViewById(R.id.txtInfo).isShown());
        assertEquals(0, docs.size());
    }

    /** A posted document whose category the lookup does not name opens for editing with its category as it is. */
    @Test
    public void documentOfAnUnlistedCategoryOpensForEditing() throws Exception {
        String user = "ms.docs.unlisted@example.org";
        openSummary(user, "Una", "Listed", p -> { });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MedicalSummaryRoutes.addDocument(user, "Discharge letter", "discharge", "letter.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        menu("Documents");
        View row = waitForText("Discharge letter");
        while (!(row instanceof SwipeRevealLayout)) row = (View) row.getParent();
        SignedInApp.swipeLeft((SwipeRevealLayout) row);
        scrollAndTap(row.findViewById(R.id.txtEdit));
        Intent editing = SignedInApp.started(app, AddDocumentActivity.class);
        assertEquals("discharge", editing.getStringExtra("category"));
        AddDocumentActivity edit = Robolectric.buildActivity(AddDocumentActivity.class, editing).setup().get();
        assertEquals("Discharge letter", ((EditText) edit.findViewById(R.id.edtDocTitle)).getText().toString());
    }

    /** The settings tab shows the user's notification settings; a switch turned off is saved. */
    @Test
    public void settingsTabSavesANotificationSwitch() throws Exception {
        String user = "ms.settings@example.org";
        openSummary(user, "Set", "Tings", p -> { });
        menu("Settings");
        View title = waitForText("Secure messages");
        SwitchCompat toggle = (SwitchCompat) ((android.view.ViewGroup) title.getParent()).getChildAt(1);
        assertTrue(toggle.isChecked());
        scrollAndTap(toggle);
        waitFor("the setting saved", () -> StandInServer.user(user).has("notificationSettings"));
        JsonObject saved = StandInServer.user(user).getAsJsonObject("notificationSettings").getAsJsonArray("notifications")
                .get(1).getAsJsonObject();
        assertEquals("Secure messages", saved.get("title").getAsString());
        assertTrue(!saved.get("sms").getAsBoolean() && !saved.get("email").getAsBoolean() && !saved.get("push").getAsBoolean());
    }

    /** The notes tab lists the notes on the patient; a note added is stored and listed. */
    @Test
    public void notesTabListsAndAddsANote() throws Exception {
        String user = "ms.notes@example.org";
        openSummary(user, "No", "Tes", p -> { });
        menu("Notes");
        waitFor("the notes loaded", () -> app.findViewById(R.id.tv_no_data) != null && app.findViewById(R.id.tv_no_data).isShown());
        scrollAndTap(app.findViewById(R.id.floatingButton));
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputQuestion)).setText("Felt dizzy after the new dose");
        scrollAndTap(add.findViewById(R.id.saveButton));
        waitForText("Felt dizzy after the new dose");
        assertEquals(1, MedicalSummaryRoutes.patient(user).getAsJsonArray("notes").size());
    }
}
