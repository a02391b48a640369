package com.prinevio.ichframework.healthtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerNotesActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQuestionActivity;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import com.selbevan.home.ui.view.AppContainer;

import standin.ModuleHost;
import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.StandInServer;

/** The health-tracker jobs (JOBS.md §D, module 101) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerJobsTest {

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

    static AppContainer openModule(String user, int moduleId) {
        shown = Robolectric.buildActivity(AppContainer.class, SignedInApp.signIn(user, "Secret#123").putExtra("module_id", moduleId)).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    static ModuleHost open(int moduleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleHost.class).putExtra("module_id", moduleId);
        return Robolectric.buildActivity(ModuleHost.class, intent).setup().get();
    }

    /**
     * D1: module 101 lists the day's question sets from the server (General tab); a set opens its questions, and
     * answering them and pressing Next saves them on the server, which then lists the set as answered.
     */
    @Test
    public void answeringTheDaysQuestionsSavesThem() throws Exception {
        SignedInApp.signIn("hank@example.com", "Secret#123");
        ModuleHost host = open(101);
        RecyclerView list = host.findViewById(R.id.symptom_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.item_container).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthTrackerQueDetailsActivity.class.getName(), details.getComponent().getClassName());
        HealthTrackerQueDetailsActivity answer = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, details).setup().get();
        ShadowLooper.idleMainLooper();
        answer.findViewById(R.id.yes_btn).performClick();
        answer.findViewById(R.id.next_btn).performClick();
        waitFor(answer::isFinishing);
        assertEquals(answer.getString(R.string.data_saved_sucessfully_), ShadowToast.getTextOfLatestToast());

        Object shown = HealthTrackerMainFragment.generalList;
        open(101);
        waitFor(() -> HealthTrackerMainFragment.generalList != shown);
        assertTrue(HealthTrackerMainFragment.generalList.get(0).isAnswer());
    }

    /** D1 rests on: Next with the required yes/no question unanswered shows the fill-in message, marks the question and saves nothing. */
    @Test
    public void unansweredRequiredQuestionIsNotSaved() throws Exception {
        StandInServer.addUser("skip@example.com", "Secret#123");
        AppContainer app = openModule("skip@example.com", 101);
        RecyclerView list = app.findViewById(R.id.symptom_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        row.itemView.findViewById(R.id.item_container).performClick();
        HealthTrackerQueDetailsActivity answer = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        answer.findViewById(R.id.next_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(answer.getString(R.string.ht_question_submit_validation), ShadowToast.getTextOfLatestToast());
        assertEquals(answer.getColor(R.color.ht_validation_color), ((TextView) answer.findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(answer.isFinishing());
        assertNull(HealthTrackerRoutes.answer("skip@example.com", "ht-sleep", java.time.LocalDate.now().toString()));
    }

    /** D8: module 101 shows the health-tracker disclaimer of a user who has not accepted it; accepting it is recorded. */
    @Test
    public void acceptingTheHealthTrackerDisclaimerRecordsIt() throws Exception {
        SignedInApp.signIn("dora@example.com", "Secret#123");
        open(101);
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.buttonAccept).performClick();
        waitFor(() -> !UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
        assertFalse(disclaimer.isShowing());
        assertFalse(UserPreference.getUserData(RuntimeEnvironment.getApplication()).isShowSymptomDisclaimer());
    }

    /** D3: the history tab of module 101 lists the question sets the user answered. */
    @Test
    public void historyListsAnsweredQuestionSets() throws Exception {
        StandInServer.addUser("hist@example.com", "Secret#123");
        StandInServer.addHealthTrackerAnswer("hist@example.com", "ht-pain", "2024-03-05", false);
        AppContainer app = openModule("hist@example.com", 101);
        app.findViewById(R.id.health_tracker_history_tab).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthTrackerHistoryActivity.class.getName(), next.getComponent().getClassName());
        HealthTrackerHistoryActivity history = Robolectric.buildActivity(HealthTrackerHistoryActivity.class, next).setup().get();
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        assertEquals("Pain", String.valueOf(((android.widget.TextView) row.itemView.findViewById(R.id.title)).getText()));
    }

    /** D6: a question added from the ask-my-doctor tab is kept by the server and listed again. */
    @Test
    public void questionForTheDoctorIsAddedAndListed() throws Exception {
        StandInServer.addUser("ask@example.com", "Secret#123");
        AppContainer app = openModule("ask@example.com", 101);
        app.findViewById(R.id.ask_question_tab).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        HealthTrackerQuestionActivity ask = Robolectric.buildActivity(HealthTrackerQuestionActivity.class, next).setup().get();
        ListView list = ask.findViewById(R.id.qestionList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        ask.findViewById(R.id.addQueTab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputQuestion)).setText("Can I take ibuprofen?");
        add.findViewById(R.id.saveButtonNew).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        TextView question = list.getAdapter().getView(0, null, list).findViewById(R.id.docQuesTv);
        assertEquals("Can I take ibuprofen?", String.valueOf(question.getText()));
    }

    /** D5: a note added from the notes tab is kept by the server and listed among the health-tracker notes only. */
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
        AppContainer app = openModule("notes@example.com", 101);
        app.findViewById(R.id.note_tab).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        HealthTrackerNotesActivity notes = Robolectric.buildActivity(HealthTrackerNotesActivity.class, next).setup().get();
        RecyclerView list = notes.findViewById(R.id.notes_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        notes.findViewById(R.id.addNotes).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.inputQuestion)).setText("Slept badly after the new pills");
        add.findViewById(R.id.saveButton).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        assertEquals("Slept badly after the new pills", String.valueOf(((TextView) row.itemView.findViewById(R.id.title)).getText()));
    }

    /** D4: the guidance tab lists the guidance the server gives for today's answers that ask for it. */
    @Test
    public void guidanceListsTodaysGuidance() throws Exception {
        StandInServer.addUser("guide@example.com", "Secret#123");
        StandInServer.addHealthTrackerAnswer("guide@example.com", "ht-pain", java.time.LocalDate.now().toString(), true);
        StandInServer.addHealthTrackerAnswer("guide@example.com", "ht-sleep", java.time.LocalDate.now().toString(), true);
        AppContainer app = openModule("guide@example.com", 101);
        app.findViewById(R.id.health_tracker_guidance_tab).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        HealthTrackerGuidanceActivity guidance = Robolectric.buildActivity(HealthTrackerGuidanceActivity.class, next).setup().get();
        RecyclerView list = guidance.findViewById(R.id.guidance_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 0);
        assertEquals("Pain", String.valueOf(((TextView) row.itemView.findViewById(R.id.header)).getText()));
    }

    /** D2: a photo picked for an image question is uploaded and saved with the answers on the server. */
    @Test
    public void photoPickedForImageQuestionIsUploadedAndSaved() throws Exception {
        StandInServer.addUser("photo@example.com", "Secret#123");
        HealthTrackerRoutes.askForPhoto("photo@example.com");
        AppContainer app = openModule("photo@example.com", 101);
        RecyclerView list = app.findViewById(R.id.symptom_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        app.findViewById(R.id.symptom_btn).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(row, 1);
        row.itemView.findViewById(R.id.item_container).performClick();
        HealthTrackerQueDetailsActivity answer = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer.findViewById(R.id.upload_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib).performClick();
        Intent pick = shadowOf(answer).getNextStartedActivity();
        Uri photo = Uri.parse("content://gallery.example/images/7");
        for (android.content.Context c : new android.content.Context[]{answer, answer.getApplicationContext()}) {
            shadowOf(c.getContentResolver()).registerInputStreamSupplier(photo, () -> new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        }
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        RecyclerView thumbs = answer.findViewById(R.id.thumbnailRecycleView);
        waitFor(() -> thumbs.getAdapter() != null);
        assertEquals(1, thumbs.getAdapter().getItemCount());
        answer.findViewById(R.id.next_btn).performClick();
        waitFor(answer::isFinishing);
        JsonObject saved = HealthTrackerRoutes.answer("photo@example.com", "ht-wound", java.time.LocalDate.now().toString());
        assertTrue(saved.getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("imageSelected").get(0).getAsJsonObject().get("url").getAsString().contains("/ht-media/"));
    }
}
