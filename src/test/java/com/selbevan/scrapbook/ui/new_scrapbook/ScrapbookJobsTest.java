package com.selbevan.scrapbook.ui.new_scrapbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The scrapbook (diary) jobs (JOBS.md O), module 120 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class ScrapbookJobsTest {

    private ActivityController<AppContainer> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        if (shown != null) shown.pause().stop().destroy();
        ScrapbookV2WebService.ScrapbookV2Service.destroy();
    }

    private RecyclerView open(String user, String[]... entries) throws Exception {
        JsonArray diary = new JsonArray();
        for (String[] e : entries) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", e[0]);
            entry.addProperty("text", e[1]);
            entry.addProperty("date", e[2]);
            entry.add("media", new JsonArray());
            if (e.length > 3) {
                JsonObject picture = new JsonObject();
                picture.addProperty("id", e[3]);
                picture.addProperty("type", "image");
                picture.addProperty("file", System.getProperty("ich.server.url") + "diary-media/" + e[3] + ".png");
                entry.getAsJsonArray("media").add(picture);
            }
            diary.add(entry);
        }
        StandInServer.addUser(user, "Secret#123").add("diary", diary);
        Intent home = SignedInApp.signIn(user, "Secret#123");
        shown = Robolectric.buildActivity(AppContainer.class, home.putExtra("module_id", 120)).setup();
        RecyclerView list = shown.get().findViewById(R.id.listView);
        if (entries.length > 0) waitFor("the entries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static View laidOut(RecyclerView list, int day) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(day);
    }

    private EventDetailActivity openFirst(RecyclerView list) {
        ((ViewGroup) laidOut(list, 0).findViewById(R.id.eventLayout)).getChildAt(0).performClick();
        Intent open = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
    }

    private AddEventActivity openAddScreen(String user) throws Exception {
        open(user);
        shown.get().findViewById(R.id.compose).performClick();
        Intent add = shadowOf(shown.get()).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), add.getComponent().getClassName());
        return Robolectric.buildActivity(AddEventActivity.class, add).setup().get();
    }

    /** O1: the entries are listed by day, newest day first. */
    @Test
    public void entriesAreListedByDay() throws Exception {
        RecyclerView list = open("pat.o1@example.com", new String[]{"d1", "Walked to the park", "2024-03-02T10:15:00.000Z"},
                new String[]{"d2", "Felt tired", "2024-03-05T11:00:00.000Z"}, new String[]{"d3", "Slept well", "2024-03-05T11:30:00.000Z"});
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = laidOut(list, 0);
        assertEquals(2, ((ViewGroup) newest.findViewById(R.id.eventLayout)).getChildCount());
        assertEquals("Slept well", ((TextView) ((ViewGroup) newest.findViewById(R.id.eventLayout)).getChildAt(0)
                .findViewById(R.id.txtSubHeading)).getText().toString());
        assertEquals(1, ((ViewGroup) laidOut(list, 1).findViewById(R.id.eventLayout)).getChildCount());
    }

    /** O2: a new entry with text and a video picked from the gallery is saved on the server. */
    @Test
    public void addATextEntry() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o2@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("First day home");
        screen.findViewById(R.id.imgVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout).performClick();
        File video = File.createTempFile("walk", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        screen.findViewById(R.id.txtSaveBottom).performClick();
        waitFor("the saved entry", () -> StandInServer.user("pat.o2@example.com").getAsJsonArray("diary").size() == 1);
        JsonObject saved = StandInServer.user("pat.o2@example.com").getAsJsonArray("diary").get(0).getAsJsonObject();
        assertEquals("First day home", saved.get("text").getAsString());
        assertEquals(1, saved.getAsJsonArray("media").size());
        assertEquals("video", saved.getAsJsonArray("media").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(video.getName(), saved.getAsJsonArray("media").get(0).getAsJsonObject().get("name").getAsString());
        waitFor("the screen closed", screen::isFinishing);
        assertEquals(screen.getString(R.string.newScrap_your_entry_successfully_saved), ShadowToast.getTextOfLatestToast());
        waitFor("the new entry listed", () -> { RecyclerView list = shown.get().findViewById(R.id.listView);
            return list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getItemCount() == 1; });
    }

    /** O2 rule: an entry with only blank text and no media is refused and nothing is posted. */
    @Test
    public void blankEntryIsRefused() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o2b@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("   ");
        screen.findViewById(R.id.txtSaveBottom).performClick();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.newScrap_cant_post_empty_event), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.user("pat.o2b@example.com").getAsJsonArray("diary").size());
        assertTrue(!screen.isFinishing());
    }

    /** O3: from an entry's edit button its picture is deleted and its text changed. */
    @Test
    public void editAnEntry() throws Exception {
        RecyclerView list = open("pat.o3@example.com", new String[]{"d31", "Blood sugar was high", "2024-03-02T10:15:00.000Z", "m31"});
        EventDetailActivity entry = openFirst(list);
        entry.findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(entry).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), edit.getComponent().getClassName());
        AddEventActivity screen = Robolectric.buildActivity(AddEventActivity.class, edit).setup().get();
        EditText text = screen.findViewById(R.id.edtText);
        assertEquals("Blood sugar was high", text.getText().toString());
        JsonObject saved = StandInServer.user("pat.o3@example.com").getAsJsonArray("diary").get(0).getAsJsonObject();
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontalListView)).getChildAt(0)).getChildAt(0).findViewById(R.id.mediaClose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton).performClick();
        waitFor("the picture deleted", () -> saved.getAsJsonArray("media").size() == 0);
        waitFor("the removed message", () -> screen.getString(R.string.newScrap_Media_removed).equals(ShadowToast.getTextOfLatestToast()));
        text.setText("Blood sugar was normal");
        screen.findViewById(R.id.txtSaveBottom).performClick();
        waitFor("the changed text", () -> saved.get("text").getAsString().equals("Blood sugar was normal"));
        waitFor("the screen closed", screen::isFinishing);
    }

    /** O4: an entry opens on its own screen and is deleted there after confirming. */
    @Test
    public void openAndDeleteAnEntry() throws Exception {
        RecyclerView list = open("pat.o4@example.com", new String[]{"d41", "Started the new pills", "2024-03-02T10:15:00.000Z"});
        EventDetailActivity entry = openFirst(list);
        assertEquals("Started the new pills", ((TextView) entry.findViewById(R.id.txtSubHeading)).getText().toString().trim());
        entry.findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton).performClick();
        waitFor("the entry deleted", () -> StandInServer.user("pat.o4@example.com").getAsJsonArray("diary").size() == 0);
        waitFor("the removed message", () -> entry.getString(R.string.newScrap_Scrapbook_entry_remove).equals(ShadowToast.getTextOfLatestToast()));
    }
}
