package com.prinevio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.model.Participant;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.InboxRoutes;
import standin.server.StandInServer;

/** The inbox jobs (JOBS.md J), module 113 of the signed-in app's AppContainer. */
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
    }

    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(0, c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    static AppContainer openModule(Intent home, int moduleId) {
        home.putExtra("module_id", moduleId);
        return open(AppContainer.class, home);
    }

    static int rows(AppContainer app) {
        ListView list = app.findViewById(R.id.listview_layout);
        ListAdapter a = list == null ? null : list.getAdapter();
        return a == null ? 0 : a.getCount();
    }

    static InboxMessage row(AppContainer app, int i) {
        return (InboxMessage) ((ListView) app.findViewById(R.id.listview_layout)).getAdapter().getItem(i);
    }

    /** J1: the inbox lists the user's conversations, the newest first, unread ones marked unread. */
    @Test
    public void inboxListsMyConversationsNewestFirst() throws Exception {
        Intent home = SignedInApp.signIn("pat.j1@example.com", "Secret#123");
        StandInServer.addUser("pat.j1.other@example.com", "x");
        InboxRoutes.addChat("pat.j1.other@example.com", 0, "Not mine", "Someone else's");
        InboxRoutes.addChat("pat.j1@example.com", 0, "Lab results", "Your lab results are in.");
        InboxRoutes.addChat("pat.j1@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = openModule(home, 113);
        waitFor("two rows", () -> rows(app) == 2);
        assertEquals("Appointment", row(app, 0).getSubject());
        assertTrue(row(app, 0).isUnread());
    }

    /** Opens the user's only conversation from the inbox list as the app does (row tap). */
    static InboxMessageThreadActivity openThread(String user) throws Exception {
        AppContainer app = openModule(SignedInApp.signIn(user, "Secret#123"), 113);
        waitFor("the row", () -> rows(app) == 1);
        ListView list = app.findViewById(R.id.listview_layout);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxMessageThreadActivity.class.getName(), open.getComponent().getClassName());
        InboxMessageThreadActivity thread = open(InboxMessageThreadActivity.class, open);
        waitFor("the messages", () -> messages(thread) > 0);
        return thread;
    }

    static int messages(InboxMessageThreadActivity thread) {
        RecyclerView r = thread.findViewById(R.id.recyclerView);
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** J4: opening a conversation shows its message and marks it read on the server. */
    @Test
    public void openingAConversationShowsItAndMarksItRead() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j4@example.com"), 0, "Lab results", "Your lab results are in.");
        InboxMessageThreadActivity thread = openThread("pat.j4@example.com");
        assertEquals(1, messages(thread));
        waitFor("read on the server", () -> InboxRoutes.isRead("pat.j4@example.com", chat));
    }

    /** J5: a reply typed in the conversation is sent to the server's thread. */
    @Test
    public void replyIsAddedToTheConversation() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j5@example.com"), 1, "Appointment", "See you on Monday.");
        InboxMessageThreadActivity thread = openThread("pat.j5@example.com");
        ((EditText) thread.findViewById(R.id.edit_response)).setText("Thank you, see you then.");
        thread.findViewById(R.id.btnSend).performClick();
        waitFor("the reply on the server", () -> InboxRoutes.thread(chat).size() == 2);
        assertEquals("Thank you, see you then.", InboxRoutes.thread(chat).get(1).get("message").getAsString());
    }

    /** J2: the unread filter (the patient app's filter popup) leaves only the unread conversations. */
    @Test
    public void unreadFilterLeavesOnlyUnreadConversations() throws Exception {
        InboxRoutes.markRead("pat.j2@example.com", InboxRoutes.addChat(signUp("pat.j2@example.com"), 0, "Lab results", "In."));
        InboxRoutes.addChat("pat.j2@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = openModule(SignedInApp.signIn("pat.j2@example.com", "Secret#123"), 113);
        waitFor("two rows", () -> rows(app) == 2);
        app.findViewById(R.id.filter).performClick();
        ((CheckBox) shown(R.id.chk_unread)).setChecked(true);
        shown(R.id.tv_edit).performClick();
        waitFor("the unread row alone", () -> rows(app) == 1);
        assertEquals("Appointment", row(app, 0).getSubject());
    }

    /** The view with this id in the newest window that has one (a popup). */
    static View shown(int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) if (windows.get(i).findViewById(id) != null) return windows.get(i).findViewById(id);
        return null;
    }

    /** J3: a search lists only the conversations whose subject or messages hold the words. */
    @Test
    public void searchListsOnlyMatchingConversations() throws Exception {
        InboxRoutes.addChat(signUp("pat.j3@example.com"), 0, "Lab results", "Your potassium is fine.");
        InboxRoutes.addChat("pat.j3@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = openModule(SignedInApp.signIn("pat.j3@example.com", "Secret#123"), 113);
        waitFor("two rows", () -> rows(app) == 2);
        ((SearchView) app.findViewById(R.id.search)).setQuery("potassium", true);
        waitFor("the match alone", () -> rows(app) == 1);
        assertEquals("Lab results", row(app, 0).getSubject());
    }

    /** Ticks the contact at this row of the first group in the open contact picker, then Done. */
    static void pickContact(FragmentManager fm, int row) throws Exception {
        waitFor("the contact picker", () -> picker(fm) != null);
        Fragment picker = picker(fm);
        ExpandableListView list = picker.getView().findViewById(R.id.my_inbox_add_contact_list);
        waitFor("the contacts", () -> list.getExpandableListAdapter() != null);
        ((CheckBox) list.getExpandableListAdapter().getChildView(0, row, false, null, list).findViewById(R.id.chkbox_contact)).setChecked(true);
        picker.getView().findViewById(R.id.btn_done).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment picker(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) if (f instanceof DialogFragment && f.getView() != null) return f;
        return null;
    }

    /** J6: a new message written to a chosen care-team member starts a conversation with them. */
    @Test
    public void newMessageToChosenContactStartsAConversation() throws Exception {
        AppContainer app = openModule(SignedInApp.signIn("pat.j6@example.com", "Secret#123"), 113);
        app.findViewById(R.id.txtNew).performClick();
        InboxComposeActivity compose = open(InboxComposeActivity.class, shadowOf(app).getNextStartedActivity());
        compose.findViewById(R.id.my_inbox_compose_add_contact).performClick();
        ShadowLooper.idleMainLooper();
        pickContact(compose.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager(), 1);
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Refill");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("I need a refill, please.");
        compose.findViewById(R.id.header_send).performClick();
        waitFor("the conversation on the server", () -> InboxRoutes.bySubject("Refill") != null);
        String chat = InboxRoutes.bySubject("Refill");
        assertTrue(InboxRoutes.members(chat).contains("7002"));
        assertEquals("I need a refill, please.", InboxRoutes.thread(chat).get(0).get("message").getAsString());
    }

    /** J6 rule: Send with no care-team member chosen shows the app's error and posts nothing. */
    @Test
    public void newMessageWithoutRecipientIsRefused() throws Exception {
        AppContainer app = openModule(SignedInApp.signIn("pat.j6n@example.com", "Secret#123"), 113);
        app.findViewById(R.id.txtNew).performClick();
        InboxComposeActivity compose = open(InboxComposeActivity.class, shadowOf(app).getNextStartedActivity());
        ((EditText) compose.findViewById(R.id.editSubject)).setText("Nobody chosen");
        ((EditText) compose.findViewById(R.id.my_inbox_compose_edittext)).setText("Is anyone there?");
        compose.findViewById(R.id.header_send).performClick();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(compose.getString(R.string.my_inbox_send_without_contact_error_toast_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtSubtitle)).getText().toString());
        assertNull(InboxRoutes.bySubject("Nobody chosen"));
    }

    /** J8: a long press on a conversation and OK in the dialog deletes it for the user. */
    @Test
    public void longPressAndOkDeletesAConversation() throws Exception {
        InboxRoutes.addChat(signUp("pat.j8@example.com"), 0, "Lab results", "In.");
        InboxRoutes.addChat("pat.j8@example.com", 1, "Appointment", "See you on Monday.");
        AppContainer app = openModule(SignedInApp.signIn("pat.j8@example.com", "Secret#123"), 113);
        waitFor("two rows", () -> rows(app) == 2);
        ListView list = app.findViewById(R.id.listview_layout);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtNegativeButton).performClick();
        waitFor("one row", () -> rows(app) == 1);
        assertEquals("Lab results", row(app, 0).getSubject());
        AppContainer again = openModule(SignedInApp.signIn("pat.j8@example.com", "Secret#123"), 113);
        waitFor("one row after reopening", () -> rows(again) == 1);
    }

    /** J10: the group button of a conversation lists its participants. */
    @Test
    public void participantsOfAConversationAreListed() throws Exception {
        InboxRoutes.addChat(signUp("pat.j10@example.com"), 0, "Lab results", "In.");
        MsgParticipantsActivity people = participants("pat.j10@example.com");
        assertEquals(1, participantRows(people));
        assertEquals("Ann L", ((Participant) ((ListView) people.findViewById(R.id.listview_recipients)).getAdapter().getItem(0)).getName());
    }

    static MsgParticipantsActivity participants(String user) throws Exception {
        InboxMessageThreadActivity thread = openThread(user);
        thread.findViewById(R.id.header_right).performClick();
        Intent next = shadowOf(thread).getNextStartedActivity();
        assertEquals(MsgParticipantsActivity.class.getName(), next.getComponent().getClassName());
        MsgParticipantsActivity people = open(MsgParticipantsActivity.class, next);
        waitFor("the participants", () -> participantRows(people) > 0);
        return people;
    }

    static int participantRows(MsgParticipantsActivity people) {
        ListView list = people.findViewById(R.id.listview_recipients);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** J7: adding a care-team member on the participants screen forwards the conversation to them. */
    @Test
    public void addingAParticipantForwardsTheConversation() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j7@example.com"), 0, "Lab results", "In.");
        MsgParticipantsActivity people = participants("pat.j7@example.com");
        people.findViewById(R.id.addParticipants).performClick();
        ShadowLooper.idleMainLooper();
        pickContact(people.getSupportFragmentManager().findFragmentById(R.id.fragment_container_inbox_info).getChildFragmentManager(), 1);
        waitFor("the new member on the server", () -> InboxRoutes.members(chat).contains("7002"));
        waitFor("two participants", () -> participantRows(people) == 2);
    }

    /** J12: tapping a message's attachment downloads the file into Downloads and, once there, opens it. */
    @Test
    public void tappingAnAttachmentDownloadsAndOpensIt() throws Exception {
        String chat = InboxRoutes.addChat(signUp("pat.j12@example.com"), 0, "Lab results", "The report is attached.");
        InboxRoutes.attach(chat, "report.pdf");
        InboxMessageThreadActivity thread = openThread("pat.j12@example.com");
        RecyclerView list = thread.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.getChildAt(0).findViewById(R.id.imagePost1Doc).performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) thread.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0); // the test's first download
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
        assertEquals(InboxRoutes.thread(chat).get(0).getAsJsonArray("attachment").get(0).getAsJsonObject().get("url").getAsString(), download.getUri().toString());
        assertTrue(download.getDestination().getPath().endsWith("/Download/report.pdf"));
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor("the file opened", () -> shadowOf(thread).peekNextStartedActivity() != null);
        Intent view = shadowOf(thread).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/Download/report.pdf"));
    }

    /** Creates the account (as SignedInApp would) so the server can hold mail for it before sign-in. */
    static String signUp(String user) {
        StandInServer.addUser(user, "Secret#123");
        return user;
    }
}
