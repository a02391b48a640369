package com.prinevio.ichframework.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerNotesActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQuestionActivity;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.StandInServer;

/** The health-tracker jobs (module 101), opened by the home screen's drawer row "Health Tracker". */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * As on a phone, the app's external storage stays where the app found it when it started
     * (Utils.FILE_PATH keeps it); Robolectric would give each test a new one.
     */
    @Before
    public void keepExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(Utils.FILE_PATH).getParentFile().toPath());
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    /** Signs in a user who has accepted the health-tracker disclaimer (added unless the test did) and opens the module. */
    static AppContainer openHealthTracker(String user) throws InterruptedException {
        if (StandInServer.user(user) == null) StandInServer.addUser(user, "Secret#123");
        StandInServer.user(user).addProperty("showSymptomDisclaimer", false);
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Health Tracker");
        return app;
    }

    static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /** The first laid-out row of the list (a RecyclerView or ListView) that matches, once it shows (a RecyclerView scrolled to it as a user scrolls). */
    static View row(Activity screen, int list, Predicate<View> test) throws InterruptedException {
        View[] found = new View[1];
        waitFor("a row of " + screen.getResources().getResourceEntryName(list), () -> {
            ViewGroup rows = screen.findViewById(list);
            if (rows == null) return false;
            found[0] = shownView(rows, v -> v.getParent() == rows && test.test(v));
            for (int i = 0; found[0] == null && rows instanceof RecyclerView && ((RecyclerView) rows).getAdapter() != null
                    && i < ((RecyclerView) rows).getAdapter().getItemCount(); i++) {
                ((RecyclerView) rows).scrollToPosition(i);
                ShadowLooper.idleMainLooper();
                found[0] = shownView(rows, v -> v.getParent() == rows && test.test(v));
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen the app started of that class (others passed over). */
    static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        waitFor(screen.getSimpleName() + " started", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a list row's click follows its pressed state
            Intent next;
            while ((next = shadowOf(from).peekNextStartedActivity()) != null
                    && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(from).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps the Symptom tab once the day's question sets are in (their load shows the General tab, over a tab tapped before it). */
    static void symptomTab(AppContainer app) throws InterruptedException {
        waitFor("the question sets", () -> ((RecyclerView) app.findViewById(R.id.symptom_recycler_view)).getAdapter() != null);
        tap(app.findViewById(R.id.symptom_btn));
    }

    /** Taps the question set's row (General or Symptom tab as shown) and shows the answer screen the app starts. */
    static HealthTrackerQueDetailsActivity openSet(AppContainer app, String title) throws InterruptedException {
        tap(row(app, R.id.symptom_recycler_view, v -> title.equals(text(v, R.id.symptom_name))).findViewById(R.id.item_container));
        HealthTrackerQueDetailsActivity answer = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class,
                started(app, HealthTrackerQueDetailsActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** The e-mail with a PDF that the app started (the intent the chosen mail app gets). */
    static Intent mail(Activity from) throws Exception {
        Intent[] chooser = new Intent[1];
        waitFor("the e-mail with the PDF", () -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        return send;
    }

    /** The PDF that the e-mail the app started carries, as text, read as the mail app reads it. */
    static String mailedPdf(Activity from) throws Exception {
        Intent send = mail(from);
        try (InputStream in = from.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * The General tab lists the day's question sets from the server; a set opens its questions, and
     * answering them and pressing Next saves them on the server.
     */
    @Test
    public void answeringTheDaysQuestionsSavesThem() throws Exception {
        AppContainer app = openHealthTracker("hank@example.com");
        HealthTrackerQueDetailsActivity answer = openSet(app, "Sleep");
        tap(answer.findViewById(R.id.yes_btn));
        tap(answer.findViewById(R.id.next_btn));
        waitFor(answer::isFinishing);
        assertEquals(answer.getString(R.string.data_saved_sucessfully_), ShadowToast.getTextOfLatestToast());
        JsonObject saved = HealthTrackerRoutes.answer("hank@example.com", "ht-sleep", LocalDate.now().toString());
        assertTrue(saved.getAsJsonArray("questions").get(0).getAsJsonObject().get("booleanSelected").getAsBoolean());
    }

    /** Next with the required yes/no question unanswered shows the fill-in message, marks the question and saves nothing. */
    @Test
    public void unansweredRequiredQuestionIsNotSaved() throws Exception {
        AppContainer app = openHealthTracker("skip@example.com");
        HealthTrackerQueDetailsActivity answer = openSet(app, "Sleep");
        tap(answer.findViewById(R.id.next_btn));
        assertEquals(answer.getString(R.string.ht_question_submit_validation), ShadowToast.getTextOfLatestToast());
        assertEquals(answer.getColor(R.color.ht_validation_color), ((TextView) answer.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(answer.isFinishing());
        assertNull(HealthTrackerRoutes.answer("skip@example.com", "ht-sleep", LocalDate.now().toString()));
    }

    /** The module shows the health-tracker disclaimer of a user who has not accepted it; accepting it is recorded. */
    @Test
    public void acceptingTheHealthTrackerDisclaimerRecordsIt() throws Exception {
        AppContainer app = SignedInApp.home("dora@example.com");
        SignedInApp.openFromDrawer(app, "Health Tracker");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        tap(disclaimer.findViewById(R.id.buttonAccept));
        waitFor(() -> !UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
        assertFalse(disclaimer.isShowing());
        assertFalse(UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
    }

    /** The history tab lists the question sets the user answered, each with the day and the time it was recorded. */
    @Test
    public void historyListsAnsweredQuestionSets() throws Exception {
        StandInServer.addUser("hist@example.com", "Secret#123");
        StandInServer.addHealthTrackerAnswer("hist@example.com", "ht-pain", "2024-03-05", false);
        AppContainer app = openHealthTracker("hist@example.com");
        tap(app.findViewById(R.id.health_tracker_history_tab));
        HealthTrackerHistoryActivity history = Robolectric.buildActivity(HealthTrackerHistoryActivity.class,
                started(app, HealthTrackerHistoryActivity.class)).setup().get();
        View pain = row(history, R.id.history_recycler_view, v -> "Pain".equals(text(v, R.id.title)));
        String recorded = text(pain, R.id.history_time);
        assertTrue(recorded, recorded.matches(history.getString(R.string.on) + " Mar 05, 2024 " + history.getString(R.string.recorded_on)
                + " \\w{3} \\d{2}, \\d{4} \\d{2}:\\d{2} [AP]M"));
    }

    /** A question added from the ask-my-doctor tab is kept by the server and listed; e-mailing them sends the server's PDF of them. */
    @Test
    public void questionForTheDoctorIsAddedListedAndMailed() throws Exception {
        AppContainer app = openHealthTracker("ask@example.com");
        tap(app.findViewById(R.id.ask_question_tab));
        HealthTrackerQuestionActivity ask = Robolectric.buildActivity(HealthTrackerQuestionActivity.class,
                started(app, HealthTrackerQuestionActivity.class)).setup().get();
        tap(ask.findViewById(R.id.addQueTab));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputQuestion)).setText("Can I take ibuprofen?");
        tap(add.findViewById(R.id.saveButtonNew));
        row(ask, R.id.qestionList, v -> "Can I take ibuprofen?".equals(text(v, R.id.docQuesTv)));
        tap(ask.findViewById(R.id.emailTab));
        String pdf = mailedPdf(ask);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("(Q: Can I take ibuprofen?)"));
    }

    /** A note added from the notes tab (the phone's header action) is kept by the server and listed among the health-tracker notes only. */
    @Test
    public void healthTrackerNoteIsAddedAndListed() throws Exception {
        JsonObject scrapbook = new JsonObject();
        scrapbook.addProperty("id", "sb-1");
        scrapbook.addProperty("text", "A day at the beach");
        scrapbook.addProperty("date", "2024-03-05T10:00:00.000Z");
        scrapbook.add("media", new JsonArray());
        JsonArray diary = new JsonArray();
        diary.add(scrapbook);
        StandInServer.addUser("notes@example.com", "Secret#123").add("diary", diary);
        AppContainer app = openHealthTracker("notes@example.com");
        tap(app.findViewById(R.id.note_tab));
        HealthTrackerNotesActivity notes = Robolectric.buildActivity(HealthTrackerNotesActivity.class,
                started(app, HealthTrackerNotesActivity.class)).setup().get();
        tap(notes.findViewById(R.id.header_action));
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputQuestion)).setText("Slept badly after the new pills");
        tap(add.findViewById(R.id.saveButton));
        row(notes, R.id.notes_recycler_view, v -> "Slept badly after the new pills".equals(text(v, R.id.title)));
        assertEquals(1, ((RecyclerView) notes.findViewById(R.id.notes_recycler_view)).getChildCount());
    }

    /**
     * E-mailing the questions for the doctor hands the mail app their PDF as the app's shared
     * content, with leave to read it (a file:// address makes Android 7 and later refuse to start it).
     */
    @Test
    public void mailedQuestionsPdfIsSharedAsContentTheMailAppMayRead() throws Exception {
        AppContainer app = openHealthTracker("askshare@example.com");
        tap(app.findViewById(R.id.ask_question_tab));
        HealthTrackerQuestionActivity ask = Robolectric.buildActivity(HealthTrackerQuestionActivity.class,
                started(app, HealthTrackerQuestionActivity.class)).setup().get();
        tap(ask.findViewById(R.id.emailTab));
        Intent send = mail(ask);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", pdf.getScheme());
        assertEquals(ask.getPackageName() + ".fileprovider", pdf.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = ask.getContentResolver().openInputStream(pdf)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("(Questions for my doctor)"));
        }
    }

    /**
     * Answering "Yes" to the pain question, which asks for guidance, enables the guidance tab and opens
     * the guidance the server gives; the tab is enabled again when the module is opened on that day.
     */
    @Test
    public void answerAskingForGuidanceShowsIt() throws Exception {
        AppContainer app = openHealthTracker("guide@example.com");
        symptomTab(app);
        HealthTrackerQueDetailsActivity answer = openSet(app, "Pain");
        tap(answer.findViewById(R.id.yes_btn));
        tap(answer.findViewById(R.id.next_btn));
        HealthTrackerGuidanceActivity guidance = Robolectric.buildActivity(HealthTrackerGuidanceActivity.class,
                started(app, HealthTrackerGuidanceActivity.class)).setup().get();
        View pain = row(guidance, R.id.guidance_recycler_view, v -> "Pain".equals(text(v, R.id.header)));
        assertTrue(pain != null);
        SignedInApp.closeHome();
        AppContainer again = openHealthTracker("guide@example.com");
        waitFor("the guidance tab enabled", () -> again.findViewById(R.id.health_tracker_guidance_tab).isEnabled());
    }

    /** A photo picked for an image question is uploaded, its thumbnail loads from the server, and it is saved with the answers. */
    @Test
    public void photoPickedForImageQuestionIsUploadedAndSaved() throws Exception {
        StandInServer.addUser("photo@example.com", "Secret#123");
        HealthTrackerRoutes.askForPhoto("photo@example.com");
        AppContainer app = openHealthTracker("photo@example.com");
        symptomTab(app);
        HealthTrackerQueDetailsActivity answer = openSet(app, "Wound");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(answer.findViewById(R.id.upload_text));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib));
        Intent pick = shadowOf(answer).getNextStartedActivity();
        Uri photo = Uri.parse("content://gallery.example/images/7");
        // a 3 x 2 PNG
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==");
        for (android.content.Context c : new android.content.Context[]{answer, answer.getApplicationContext()}) {
            shadowOf(c.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(png));
        }
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView[] thumb = new ImageView[1];
        waitFor("the thumbnail loaded", () -> {
            RecyclerView thumbs = answer.findViewById(R.id.thumbnailRecycleView);
            // the row's picture (the adapter gives it its position as id), not its delete icon
            View shown = thumbs == null ? null : shownView(thumbs, v -> v instanceof ImageView && v.getId() != R.id.imgDelete);
            Drawable d = shown == null ? null : (thumb[0] = (ImageView) shown).getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 3;
        });
        assertEquals(2, ((BitmapDrawable) thumb[0].getDrawable()).getBitmap().getHeight());
        tap(answer.findViewById(R.id.next_btn));
        waitFor(answer::isFinishing);
        JsonObject saved = HealthTrackerRoutes.answer("photo@example.com", "ht-wound", LocalDate.now().toString());
        assertTrue(saved.getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("imageSelected").get(0).getAsJsonObject().get("url").getAsString().contains("/ht-media/"));
    }
}
