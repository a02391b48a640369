package com.prinevio.ichframework.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinevio.ichframework.inbox.model.InboxMessage;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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

    static AppContainer openModule(Intent home, int moduleId) {
        home.putExtra("module_id", moduleId);
        AppContainer app = Robolectric.buildActivity(AppContainer.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        return app;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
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
        InboxMessageThreadActivity thread = Robolectric.buildActivity(InboxMessageThreadActivity.class, open).setup().get();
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

    /** Creates the account (as SignedInApp would) so the server can hold mail for it before sign-in. */
    static String signUp(String user) {
        StandInServer.addUser(user, "Secret#123");
        return user;
    }
}
