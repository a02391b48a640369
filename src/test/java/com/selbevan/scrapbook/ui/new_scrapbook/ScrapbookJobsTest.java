package com.selbevan.scrapbook.ui.new_scrapbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.started;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.StandInServer;

/** The scrapbook (diary) jobs, module 120 of the signed-in app's AppContainer, opened by its dashboard card. */
@RunWith(RobolectricTestRunner.class)
public class ScrapbookJobsTest {

    private AppContainer shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        SignedInApp.closeHome();
        ScrapbookV2WebService.ScrapbookV2Service.destroy();
    }

    private RecyclerView open(String user, String[]... entries) throws Exception {
        JsonArray diary = new JsonArray();
        for (String[] e : entries) {
            JsonObject entry = entry(e[0], e[1], e[2]);
            if (e.length > 3) {
                addMedia(entry, e[3], "image", ".png");
            }
            diary.add(entry);
        }
        RecyclerView list = open(user, diary);
        if (entries.length > 0) waitFor("the entries", () -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    /** Opens the scrapbook of a user whose diary on the server holds these entries. */
    private RecyclerView open(String user, JsonArray diary) throws Exception {
        StandInServer.addUser(user, "Secret#123").add("diary", diary);
        HomeRoutes.addFocusCard(user, "Write in your scrapbook", "Due today", "Scrapbook");
        shown = SignedInApp.home(user);
        SignedInApp.openCard(shown, "Write in your scrapbook");
        return shown.findViewById(R.id.listView);
    }

    /** A diary entry as the server sends it, with no media. */
    private static JsonObject entry(String id, String text, String date) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("text", text);
        entry.addProperty("date", date);
        entry.add("media", new JsonArray());
        return entry;
    }

    /** Adds a media item of that type to an entry, its file on the stand-in server. */
    private static void addMedia(JsonObject entry, String id, String type, String extension) {
        JsonObject media = new JsonObject();
        media.addProperty("id", id);
        media.addProperty("type", type);
        media.addProperty("file", System.getProperty("ich.server.url") + "diary-media/" + id + extension);
        entry.getAsJsonArray("media").add(media);
    }

    /** The entries of a day row the list shows. */
    static ViewGroup entries(RecyclerView list, int day) {
        return list.getChildAt(day).findViewById(R.id.eventLayout);
    }

    private EventDetailActivity openFirst(RecyclerView list) {
        tap(entries(list, 0).getChildAt(0));
        return Robolectric.buildActivity(EventDetailActivity.class, started(shown, EventDetailActivity.class)).setup().get();
    }

    private AddEventActivity openAddScreen(String user) throws Exception {
        open(user);
        tap(shown.findViewById(R.id.compose));
        return Robolectric.buildActivity(AddEventActivity.class, started(shown, AddEventActivity.class)).setup().get();
    }

    /** The entries are listed by day, newest day first. */
    @Test
    public void entriesAreListedByDay() throws Exception {
        RecyclerView list = open("pat.o1@example.com", new String[]{"d1", "Walked to the park", "2024-03-02T10:15:00.000Z"},
                new String[]{"d2", "Felt tired", "2024-03-05T11:00:00.000Z"}, new String[]{"d3", "Slept well", "2024-03-05T11:30:00.000Z"});
        waitFor("both days", () -> list.getChildCount() == 2);
        assertEquals(2, entries(list, 0).getChildCount());
        assertEquals("Slept well", ((TextView) entries(list, 0).getChildAt(0).findViewById(R.id.txtSubHeading)).getText().toString());
        assertEquals(1, entries(list, 1).getChildCount());
    }

    /** In landscape, after a day's only entry is deleted beside the list, the left arrow stops at the oldest day left. */
    @Test
    @Config(qualifiers = "+land")
    public void leftArrowStopsAtTheOldestDayAfterADayIsDeleted() throws Exception {
        RecyclerView list = open("pat.o6@example.com", new String[]{"d61", "Walked to the park", "2024-03-02T10:15:00.000Z"},
                new String[]{"d62", "Felt tired", "2024-03-05T11:00:00.000Z"}, new String[]{"d63", "Slept well", "2024-03-07T11:30:00.000Z"});
        waitFor("three days", () -> list.getChildCount() == 3);
        tap(entries(list, 1).getChildAt(0));
        waitFor("the entry beside the list", () -> besideTheList("Felt tired"));
        tap(shown.findViewById(R.id.scrapbook_detail_container).findViewById(R.id.deleteBtn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        waitFor("the day removed", () -> list.getChildCount() == 2);
        tap(shown.findViewById(R.id.imgLeft));
        assertEquals(shown.getString(R.string.no_previous_data_available), ShadowToast.getTextOfLatestToast());
    }

    /** A new entry with text and a video picked from the gallery is saved on the server. */
    @Test
    public void addATextEntry() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o2@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("First day home");
        tap(screen.findViewById(R.id.imgVideo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout));
        File video = File.createTempFile("walk", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        tap(screen.findViewById(R.id.txtSaveBottom));
        waitFor("the saved entry", () -> StandInServer.user("pat.o2@example.com").getAsJsonArray("diary").size() == 1);
        JsonObject saved = StandInServer.user("pat.o2@example.com").getAsJsonArray("diary").get(0).getAsJsonObject();
        assertEquals("First day home", saved.get("text").getAsString());
        assertEquals(1, saved.getAsJsonArray("media").size());
        assertEquals("video", saved.getAsJsonArray("media").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals(video.getName(), saved.getAsJsonArray("media").get(0).getAsJsonObject().get("name").getAsString());
        waitFor("the screen closed", screen::isFinishing);
        assertEquals(screen.getString(R.string.newScrap_your_entry_successfully_saved), ShadowToast.getTextOfLatestToast());
        waitFor("the new entry listed", () -> { RecyclerView list = shown.findViewById(R.id.listView);
            return list.isShown() && list.getChildCount() == 1; });
    }

    /** Two songs picked together in the audio picker are saved with the entry as those songs. */
    @Test
    public void twoPickedSongsAreSaved() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o13@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("Songs from the party");
        Robolectric.setupContentProvider(MediaTables.class, "media");
        Uri lullaby = song(screen, "12", "lullaby.mp3");
        Uri waltz = song(screen, "13", "waltz.mp3");
        tap(screen.findViewById(R.id.imgAudio));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout));
        ClipData picked = new ClipData("songs", new String[]{"audio/*"}, new ClipData.Item(lullaby));
        picked.addItem(new ClipData.Item(waltz));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, result);
        tap(screen.findViewById(R.id.txtSaveBottom));
        waitFor("the screen closed", screen::isFinishing);
        JsonArray media = StandInServer.user("pat.o13@example.com").getAsJsonArray("diary").get(0).getAsJsonObject().getAsJsonArray("media");
        assertEquals(2, media.size());
        assertEquals("lullaby.mp3", media.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("waltz.mp3", media.get(1).getAsJsonObject().get("name").getAsString());
    }

    /** A song picked from online storage, with no file on the phone, is not saved as another copy of the video saved before it. */
    @Test
    public void songWithoutAFileIsNotSavedAsTheVideoBeforeIt() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o14@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("Dance class");
        tap(screen.findViewById(R.id.imgVideo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout));
        File video = File.createTempFile("dance", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        tap(screen.findViewById(R.id.imgAudio));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout));
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://cloud.example/music/7")));
        tap(screen.findViewById(R.id.txtSaveBottom));
        List<String> ends = Arrays.asList(screen.getString(R.string.status_error_msg_2), screen.getString(R.string.newScrap_your_entry_successfully_saved));
        waitFor("the save over", () -> ends.contains(ShadowToast.getTextOfLatestToast()));
        JsonArray media = StandInServer.user("pat.o14@example.com").getAsJsonArray("diary").get(0).getAsJsonObject().getAsJsonArray("media");
        assertEquals(1, media.size());
        assertEquals(screen.getString(R.string.status_error_msg_2), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    /**
     * The phone's media store as the pickers' document ids point into it: each kind (images, audio,
     * video) is a table of its own, whose rows give a file's path by id. It holds songs only.
     */
    public static class MediaTables extends ContentProvider {
        static final Map<String, String> songs = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            if (uri.getPathSegments().get(1).equals("audio") && songs.containsKey(selectionArgs[0])) rows.addRow(new Object[]{songs.get(selectionArgs[0])});
            return rows;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** A song of that name in the phone's media store under that id, as the audio picker hands it back (a document URI "audio:<id>"). */
    private static Uri song(Context context, String id, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{'I', 'D', '3', 3, 0});
        MediaTables.songs.put(id, file.getPath());
        return DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "audio:" + id);
    }

    /** An entry with only blank text and no media is refused and nothing is posted. */
    @Test
    public void blankEntryIsRefused() throws Exception {
        AddEventActivity screen = openAddScreen("pat.o2b@example.com");
        ((EditText) screen.findViewById(R.id.edtText)).setText("   ");
        tap(screen.findViewById(R.id.txtSaveBottom));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.newScrap_cant_post_empty_event), ShadowToast.getTextOfLatestToast());
        assertEquals(0, StandInServer.user("pat.o2b@example.com").getAsJsonArray("diary").size());
        assertTrue(!screen.isFinishing());
    }

    /** From an entry's edit button its picture is deleted and its text changed. */
    @Test
    public void editAnEntry() throws Exception {
        RecyclerView list = open("pat.o3@example.com", new String[]{"d31", "Blood sugar was high", "2024-03-02T10:15:00.000Z", "m31"});
        EventDetailActivity entry = openFirst(list);
        tap(entry.findViewById(R.id.editBtn));
        AddEventActivity screen = Robolectric.buildActivity(AddEventActivity.class, started(entry, AddEventActivity.class)).setup().get();
        EditText text = screen.findViewById(R.id.edtText);
        assertEquals("Blood sugar was high", text.getText().toString());
        JsonObject saved = StandInServer.user("pat.o3@example.com").getAsJsonArray("diary").get(0).getAsJsonObject();
        tap(((ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontalListView)).getChildAt(0)).getChildAt(0).findViewById(R.id.mediaClose));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        waitFor("the picture deleted", () -> saved.getAsJsonArray("media").size() == 0);
        waitFor("the removed message", () -> screen.getString(R.string.newScrap_Media_removed).equals(ShadowToast.getTextOfLatestToast()));
        text.setText("Blood sugar was normal");
        tap(screen.findViewById(R.id.txtSaveBottom));
        waitFor("the changed text", () -> saved.get("text").getAsString().equals("Blood sugar was normal"));
        waitFor("the screen closed", screen::isFinishing);
    }

    /** An entry without media, given new text and a video picked from the gallery, keeps both on the server. */
    @Test
    public void editAnEntryWithNewTextAndAVideo() throws Exception {
        RecyclerView list = open("pat.o12@example.com", new String[]{"d121", "Went for a walk", "2024-03-02T10:15:00.000Z"});
        EventDetailActivity entry = openFirst(list);
        tap(entry.findViewById(R.id.editBtn));
        AddEventActivity screen = Robolectric.buildActivity(AddEventActivity.class, started(entry, AddEventActivity.class)).setup().get();
        tap(screen.findViewById(R.id.imgVideo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseFromGalleryLayout));
        File video = File.createTempFile("walk", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ((EditText) screen.findViewById(R.id.edtText)).setText("Went for a long walk");
        tap(screen.findViewById(R.id.txtSaveBottom));
        waitFor("the screen closed", screen::isFinishing);
        JsonObject saved = StandInServer.user("pat.o12@example.com").getAsJsonArray("diary").get(0).getAsJsonObject();
        assertEquals("Went for a long walk", saved.get("text").getAsString());
        assertEquals(1, saved.getAsJsonArray("media").size());
        assertEquals(video.getName(), saved.getAsJsonArray("media").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Two pictures deleted one after the other, before the server answers the first, both leave the entry. */
    @Test
    public void twoPicturesDeletedInQuickSuccession() throws Exception {
        JsonObject trip = entry("d101", "Trip to the lake", "2024-03-02T10:15:00.000Z");
        addMedia(trip, "m101", "image", ".png");
        addMedia(trip, "m102", "image", ".png");
        JsonArray diary = new JsonArray();
        diary.add(trip);
        RecyclerView list = open("pat.o10@example.com", diary);
        waitFor("the entry", () -> list.isShown() && list.getChildCount() > 0);
        EventDetailActivity entry = openFirst(list);
        tap(entry.findViewById(R.id.editBtn));
        AddEventActivity screen = Robolectric.buildActivity(AddEventActivity.class, started(entry, AddEventActivity.class)).setup().get();
        ViewGroup pictures = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.horizontalListView)).getChildAt(0);
        // the network is slow: the requests wait until both deletes are asked for
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        for (View picture : new View[]{pictures.getChildAt(0), pictures.getChildAt(1)}) {
            tap(picture.findViewById(R.id.mediaClose));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable request : requests) {
            Thread sent = new Thread(request);
            sent.start();
            sent.join();
            ShadowLooper.idleMainLooper();
        }
        waitFor("both pictures deleted", () -> trip.getAsJsonArray("media").size() == 0);
        waitFor("the pictures gone", () -> pictures.getChildCount() == 0);
    }

    /** An entry written at half past noon shows 12:30 PM on its own screen. */
    @Test
    public void noonEntryShowsTwelveThirtyPm() throws Exception {
        String noon = java.time.LocalDateTime.of(2024, 3, 2, 12, 30).atZone(java.time.ZoneId.systemDefault())
                .withZoneSameInstant(java.time.ZoneOffset.UTC).format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        EventDetailActivity entry = openFirst(open("pat.o5@example.com", new String[]{"d51", "Lunch with Anna", noon}));
        assertEquals("12:30", ((TextView) entry.findViewById(R.id.txtTime)).getText().toString());
        assertEquals("PM", ((TextView) entry.findViewById(R.id.txtAMPM)).getText().toString());
    }

    /** An entry opens on its own screen and is deleted there after confirming. */
    @Test
    public void openAndDeleteAnEntry() throws Exception {
        RecyclerView list = open("pat.o4@example.com", new String[]{"d41", "Started the new pills", "2024-03-02T10:15:00.000Z"});
        EventDetailActivity entry = openFirst(list);
        assertEquals("Started the new pills", ((TextView) entry.findViewById(R.id.txtSubHeading)).getText().toString().trim());
        tap(entry.findViewById(R.id.deleteBtn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        waitFor("the entry deleted", () -> StandInServer.user("pat.o4@example.com").getAsJsonArray("diary").size() == 0);
        waitFor("the removed message", () -> entry.getString(R.string.newScrap_Scrapbook_entry_remove).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An entry with a picture stays open when the phone is turned. */
    @Test
    public void entryWithAPictureStaysOpenWhenThePhoneIsTurned() throws Exception {
        RecyclerView list = open("pat.o11@example.com", new String[]{"d111", "Sunset at the lake", "2024-03-02T10:15:00.000Z", "m111"});
        tap(entries(list, 0).getChildAt(0));
        ActivityController<EventDetailActivity> entry = Robolectric.buildActivity(EventDetailActivity.class, started(shown, EventDetailActivity.class)).setup();
        RuntimeEnvironment.setQualifiers("+land");
        entry.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals("Sunset at the lake", ((TextView) entry.get().findViewById(R.id.txtSubHeading)).getText().toString().trim());
    }

    /** In landscape, an entry's audio stops when another entry is opened beside the list. */
    @Test
    @Config(qualifiers = "+land")
    public void audioStopsWhenAnotherEntryIsOpened() throws Exception {
        List<MediaPlayer> players = players();
        JsonObject song = entry("d81", "Grandson sang for me", "2024-03-07T11:30:00.000Z");
        addMedia(song, "m81", "audio", ".mp3");
        addMedia(song, "m82", "image", ".png");
        JsonArray diary = new JsonArray();
        diary.add(song);
        diary.add(entry("d82", "Quiet day", "2024-03-05T11:00:00.000Z"));
        RecyclerView list = open("pat.o8@example.com", diary);
        waitFor("both days", () -> list.getChildCount() == 2);
        waitFor("the entry beside the list", () -> besideTheList("Grandson sang for me"));
        tap(onScreen(R.id.btnAudio));
        waitFor("the audio playing", () -> players.size() == 1 && players.get(0).isPlaying());
        tap(entries(list, 1).getChildAt(0));
        waitFor("the other entry", () -> besideTheList("Quiet day"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** Audio muted before it is first played plays silent. */
    @Test
    public void audioMutedBeforePlayingPlaysSilent() throws Exception {
        List<MediaPlayer> players = players();
        JsonObject song = entry("d91", "Birthday song", "2024-03-02T10:15:00.000Z");
        addMedia(song, "m91", "audio", ".mp3");
        JsonArray diary = new JsonArray();
        diary.add(song);
        RecyclerView list = open("pat.o9@example.com", diary);
        waitFor("the entry", () -> list.isShown() && list.getChildCount() > 0);
        EventDetailActivity entry = openFirst(list);
        tap(shownView(entry.getWindow().getDecorView(), v -> v.getId() == R.id.soundImage));
        tap(shownView(entry.getWindow().getDecorView(), v -> v.getId() == R.id.btnAudio));
        waitFor("the audio playing", () -> players.size() == 1 && players.get(0).isPlaying());
        assertEquals(0f, shadowOf(players.get(0)).getLeftVolume(), 0f);
    }

    /** Whether the entry with that text is shown beside the list (landscape). */
    private boolean besideTheList(String text) {
        TextView heading = shown.findViewById(R.id.scrapbook_detail_container).findViewById(R.id.txtSubHeading);
        return heading != null && heading.isShown() && text.equals(heading.getText().toString().trim());
    }

    /** The view with that id on the page the user sees. */
    private View onScreen(int id) {
        return shownView(shown.getWindow().getDecorView(), v -> v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new Rect()));
    }

    /** The audio players the app creates; each plays any file a minute long and, as on a device, starts at full volume. */
    private static List<MediaPlayer> players() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            player.setVolume(1f, 1f);
            players.add(player);
        });
        return players;
    }
}
