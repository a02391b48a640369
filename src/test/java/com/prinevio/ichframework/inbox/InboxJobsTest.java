package com.prinevio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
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
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.InboxRoutes;
import standin.server.StandInServer;

/** The inbox jobs, module 113, opened from the dashboard's "messages" card. */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
        SignedInApp.closeHome();
    }

    /** Shows the screen the app started from this one (the next started activity of that class). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = SignedInApp.started(from, screen);
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        OPEN.add(0, c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** Signs in from the launcher and opens the inbox by the dashboard's "messages" card. */
    static AppContainer inbox(String user) throws Exception {
        HomeRoutes.addFocusCard(user, "Messages", "Read your messages", "messages");
        AppContainer app = SignedInApp.home(user);
        RecyclerView cards = app.findViewById(R.id.rvYourFocus);
        View[] card = new View[1];
        waitFor("the messages card", () -> (card[0] = shownView(app.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView
                && ((View) v.getParent()).getId() == R.id.rvYourFocus && v.findViewById(R.id.tvModuleTitle) != null
                && "Messages".contentEquals(((TextView) v.findViewById(R.id.tvModuleTitle)).getText()))) != null);
        tap(card[0]);
        waitFor("the inbox", () -> app.findViewById(R.id.listview_layout) != null && app.findViewById(R.id.listview_layout).isShown());
        return app;
    }

    static int rows(AppContainer app) {
        ListView list = app.findViewById(R.id.listview_layout);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static InboxMessage row(AppContainer app, int i) {
        return (InboxMessage) ((ListView) app.findViewById(R.id.listview_layout)).getAdapter().getItem(i);
    }

    /** The laid-out row of the inbox list at this position. */
    static View shownRow(AppContainer app, int i) throws Exception {
        ListView list = app.findViewById(R.id.listview_layout);
        waitFor("row " + i + " laid out", () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    /** The inbox lists the user's conversations, the newest first, unread ones marked unread. */
    @Test
    public void inboxListsMyConversationsNewestFirst() throws Exception {
        StandInServer.addUser("pat.j1.other@example.com", "x");
        InboxRoutes.addChat("pat.j1.other@example.com", 0, "Not mine", "Someone else's");
        InboxRoutes.addChat(signUp("pat.j1@example.com"), 0, "Lab results", "Your lab results are in.");
        InboxRoutes.addChat("pat.j1@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = inbox("pat.j1@example.com");
        waitFor("two rows", () -> rows(app) == 2);
        assertEquals("Appointment", row(app, 0).getSubject());
        assertTrue(row(app, 0).isUnread());
    }

    /** Opens the user's only conversation by tapping its row in the inbox. */
    static InboxMessageThreadActivity openThread(String user) throws Exception {
        AppContainer app = inbox(user);
        waitFor("the row", () -> rows(app) == 1);
        tap(shownRow(app, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list performs its item click after the pressed state shows
        InboxMessageThreadActivity thread = next(app, InboxMessageThreadActivity.class);
        waitFor("the messages", () -> messages(thread) > 0);
        return thread;
    }

    static int messages(InboxMessageThreadActivity thread) {
        RecyclerView r = thread.findViewById(R.id.recyclerView);
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** Opening a conversation shows its message and marks it read on the server. */
    @Test
    public void openingAConversationShowsItAndMarksItRead() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j4@example.com"), 0, "Lab results", "Your lab results are in.");
        InboxMessageThreadActivity thread = openThread("pat.j4@example.com");
        assertEquals(1, messages(thread));
        waitFor("read on the server", () -> InboxRoutes.isRead("pat.j4@example.com", chat));
    }

    /**
     * A photo in the gallery, as the picker hands it back: a content URI whose media row gives the
     * file's path and its name.
     */
    static Intent galleryPhoto(Context context, String name) throws Exception {
        File photo = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseCursor row = new BaseCursor() {
            String column;

            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                column = projection == null ? MediaStore.MediaColumns.DATA : projection[0];
            }

            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String c) { return 0; }
            @Override public String getString(int i) { return OpenableColumns.DISPLAY_NAME.equals(column) ? name : photo.getPath(); }
            @Override public void close() { }
        };
        Uri picked = Uri.parse("content://gallery.example/images/" + name);
        for (Context c : new Context[]{context, context.getApplicationContext()}) shadowOf(c.getContentResolver()).setCursor(picked, row);
        return new Intent().setData(picked);
    }

    /** A reply with text and a gallery photo is added to the server's thread with the photo; the box empties. */
    @Test
    public void replyWithPhotoIsAddedToTheConversation() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j5@example.com"), 1, "Appointment", "See you on Monday.");
        InboxMessageThreadActivity thread = openThread("pat.j5@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(thread.findViewById(R.id.imgAttach));
        shadowOf(thread).receiveResult(shadowOf(thread).getNextStartedActivity(), Activity.RESULT_OK, galleryPhoto(thread, "knee.png"));
        ((EditText) thread.findViewById(R.id.edit_response)).setText("Thank you, see you then.");
        tap(thread.findViewById(R.id.btnSend));
        waitFor("the reply on the server", () -> InboxRoutes.thread(chat).size() == 2);
        JsonObject reply = InboxRoutes.thread(chat).get(1);
        assertEquals("Thank you, see you then.", reply.get("message").getAsString());
        assertEquals("knee.png", reply.getAsJsonArray("attachment").get(0).getAsJsonObject().get("name").getAsString());
        waitFor("the photo cleared", () -> !thread.findViewById(R.id.thumbnailRecycleView).isShown());
        waitFor("the reply shown", () -> messages(thread) == 2);
    }

    /** With leave to read the phone's files, the attach button of a conversation opens the file picker. */
    @Test
    public void attachOpensThePickerWithLeaveToReadFiles() throws Exception {
        InboxRoutes.addChat(signUp("pat.j13@example.com"), 1, "Appointment", "See you on Monday.");
        InboxMessageThreadActivity thread = openThread("pat.j13@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(thread.findViewById(R.id.imgAttach));
        Intent picker = null;
        for (Intent next; (next = shadowOf(thread).getNextStartedActivity()) != null; ) if (Intent.ACTION_CHOOSER.equals(next.getAction())) picker = next;
        assertTrue("the file picker opened", picker != null);
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** The unread filter (the patient app's filter popup) leaves only the unread conversations. */
    @Test
    public void unreadFilterLeavesOnlyUnreadConversations() throws Exception {
        InboxRoutes.markRead("pat.j2@example.com", InboxRoutes.addChat(signUp("pat.j2@example.com"), 0, "Lab results", "In."));
        InboxRoutes.addChat("pat.j2@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = inbox("pat.j2@example.com");
        waitFor("two rows", () -> rows(app) == 2);
        tap(app.findViewById(R.id.filter));
        tap(popup(R.id.chk_unread));
        tap(popup(R.id.tv_edit));
        waitFor("the unread row alone", () -> rows(app) == 1);
        assertEquals("Appointment", row(app, 0).getSubject());
    }

    /** The view with this id in the popup window shown last. */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** A search lists only the conversations whose subject or messages hold the words. */
    @Test
    public void searchListsOnlyMatchingConversations() throws Exception {
        InboxRoutes.addChat(signUp("pat.j3@example.com"), 0, "Lab results", "Your potassium is fine.");
        InboxRoutes.addChat("pat.j3@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = inbox("pat.j3@example.com");
        waitFor("two rows", () -> rows(app) == 2);
        ((SearchView) app.findViewById(R.id.search)).setQuery("potassium", true);
        waitFor("the match alone", () -> rows(app) == 1);
        assertEquals("Lab results", row(app, 0).getSubject());
    }

    /** In the open contact picker, ticks the care-team members at these rows of its first group, then taps Done. */
    static void pickContacts(Activity screen, int... rows) throws Exception {
        ExpandableListView[] list = new ExpandableListView[1];
        waitFor("the contact picker", () -> (list[0] = (ExpandableListView) shownWindowView(screen, v -> v.getId() == R.id.my_inbox_add_contact_list)) != null
                && list[0].getChildCount() > rows.length);
        for (int row : rows) tap(list[0].getChildAt(1 + row).findViewById(R.id.chkbox_contact));
        tap(list[0].getRootView().findViewById(R.id.btn_done));
        ShadowLooper.idleMainLooper();
    }

    /** The shown view that holds, in any of the app's windows (dialogs too), newest window first. */
    static View shownWindowView(Activity screen, java.util.function.Predicate<View> test) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = shownView(windows.get(i), v -> v.isShown() && test.test(v));
            if (found != null) return found;
        }
        return null;
    }

    /** A new message with a photo, written to two chosen care-team members, starts a conversation with both. */
    @Test
    public void newMessageToTwoContactsWithPhotoStartsAConversation() throws Exception {
        AppContainer app = inbox("pat.j6@example.com");
        tap(app.findViewById(R.id.txtNew));
        InboxComposeActivity compose = next(app, InboxComposeActivity.class);
        tap(compose.findViewById(R.id.my_inbox_compose_add_contact));
        pickContacts(compose, 0, 1);
        View chips = compose.findViewById(R.id.my_inbox_compose_add_contact).getRootView();
        assertTrue("both chips shown", shownView(chips, v -> v instanceof TextView && "Ann Lee".contentEquals(((TextView) v).getText())) != null
                && shownView(chips, v -> v instanceof TextView && "Raj Patel".contentEquals(((TextView) v).getText())) != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(compose.findViewById(R.id.inbox_compose_attach));
        shadowOf(compose).receiveResult(shadowOf(compose).getNextStartedActivity(), Activity.RESULT_OK, galleryPhoto(compose, "rash.png"));
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Refill");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("I need a refill, please.");
        tap(compose.findViewById(R.id.header_send));
        waitFor("the conversation on the server", () -> InboxRoutes.bySubject("Refill") != null);
        String chat = InboxRoutes.bySubject("Refill");
        assertTrue(InboxRoutes.members(chat).contains("7001") && InboxRoutes.members(chat).contains("7002"));
        JsonObject first = InboxRoutes.thread(chat).get(0);
        assertEquals("I need a refill, please.", first.get("message").getAsString());
        assertEquals("rash.png", first.getAsJsonArray("attachment").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Send with no care-team member chosen shows the app's error and posts nothing. */
    @Test
    public void newMessageWithoutRecipientIsRefused() throws Exception {
        AppContainer app = inbox("pat.j6n@example.com");
        tap(app.findViewById(R.id.txtNew));
        InboxComposeActivity compose = next(app, InboxComposeActivity.class);
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Nobody chosen");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("Is anyone there?");
        tap(compose.findViewById(R.id.header_send));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(compose.getString(R.string.my_inbox_send_without_contact_error_toast_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtSubtitle)).getText().toString());
        assertNull(InboxRoutes.bySubject("Nobody chosen"));
    }

    /** Presses on the view as a finger does for a long press: down, held past the long-press time, up. */
    static void longPress(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // the tap is recognised first; only then is the long press timed
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 50, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A long press on a conversation and OK in the dialog deletes it for the user. */
    @Test
    public void longPressAndOkDeletesAConversation() throws Exception {
        InboxRoutes.addChat(signUp("pat.j8@example.com"), 0, "Lab results", "In.");
        InboxRoutes.addChat("pat.j8@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = inbox("pat.j8@example.com");
        waitFor("two rows", () -> rows(app) == 2);
        longPress(shownRow(app, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton));
        waitFor("one row", () -> rows(app) == 1);
        assertEquals("Lab results", row(app, 0).getSubject());
        SignedInApp.closeHome();
        AppContainer again = inbox("pat.j8@example.com");
        waitFor("one row after reopening", () -> rows(again) == 1);
    }

    /** The group button of a conversation lists its participants; a participant's Message writes to them. */
    @Test
    public void participantsOfAConversationAreListed() throws Exception {
        InboxRoutes.addChat(signUp("pat.j10@example.com"), 0, "Lab results", "In.");
        MsgParticipantsActivity people = participants("pat.j10@example.com");
        assertEquals(1, participantRows(people));
        ListView list = people.findViewById(R.id.listview_recipients);
        View[] ann = new View[1];
        waitFor("Ann's row", () -> (ann[0] = shownView(list, v -> v.getParent() == list
                && "Ann L".contentEquals(((TextView) v.findViewById(R.id.my_inbox_sender_name)).getText()))) != null);
        tap(ann[0].findViewById(R.id.txtMessages));
        InboxComposeActivity compose = next(people, InboxComposeActivity.class);
        assertTrue("Ann as the recipient", shownView(compose.getWindow().getDecorView(), v -> v.isShown() && v instanceof TextView
                && "Ann L".contentEquals(((TextView) v).getText())) != null);
    }

    static MsgParticipantsActivity participants(String user) throws Exception {
        InboxMessageThreadActivity thread = openThread(user);
        tap(thread.findViewById(R.id.header_right));
        MsgParticipantsActivity people = next(thread, MsgParticipantsActivity.class);
        waitFor("the participants", () -> participantRows(people) > 0);
        return people;
    }

    static int participantRows(MsgParticipantsActivity people) {
        ListView list = people.findViewById(R.id.listview_recipients);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Adding a care-team member on the participants screen forwards the conversation to them. */
    @Test
    public void addingAParticipantForwardsTheConversation() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j7@example.com"), 0, "Lab results", "In.");
        MsgParticipantsActivity people = participants("pat.j7@example.com");
        tap(people.findViewById(R.id.addParticipants));
        pickContacts(people, 1);
        waitFor("the new member on the server", () -> InboxRoutes.members(chat).contains("7002"));
        waitFor("two participants", () -> participantRows(people) == 2);
    }

    /** Tapping a message's attachment downloads the file into Downloads and, once there, opens it. */
    @Test
    public void tappingAnAttachmentDownloadsAndOpensIt() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j12@example.com"), 0, "Lab results", "The report is attached.");
        InboxRoutes.attach(chat, "report.pdf");
        InboxMessageThreadActivity thread = openThread("pat.j12@example.com");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        waitFor("the message laid out", () -> list.getChildCount() == 1);
        // a tap, whose click is run task by task: the app polls the download's state without a pause
        // and posts each poll's progress, so the download is finished as soon as it is asked for
        View attachment = list.getChildAt(0).findViewById(R.id.imagePost1Doc);
        Rect at = new Rect();
        assertTrue(attachment.getGlobalVisibleRect(at) && !at.isEmpty());
        long now = SystemClock.uptimeMillis();
        attachment.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        attachment.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) thread.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 100 && downloads.getRequestCount() == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(downloads.getRequest(0)); // the test's first download
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(InboxRoutes.thread(chat).get(0).getAsJsonArray("attachment").get(0).getAsJsonObject().get("url").getAsString(), download.getUri().toString());
        assertTrue(download.getDestination().getPath().endsWith("/Download/report.pdf"));
        Intent[] view = new Intent[1];
        waitFor("the file opened", () -> {
            for (Intent next; (next = shadowOf(thread).getNextStartedActivity()) != null; ) if (Intent.ACTION_VIEW.equals(next.getAction())) view[0] = next;
            return view[0] != null;
        });
        assertTrue(view[0].getData().getPath().endsWith("/Download/report.pdf"));
    }

    /** Creates the account (as SignedInApp would) so the server can hold mail for it before sign-in. */
    static String signUp(String user) {
        StandInServer.addUser(user, "Secret#123");
        return user;
    }
}
