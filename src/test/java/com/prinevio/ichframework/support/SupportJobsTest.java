package com.prinevio.ichframework.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.support.view.AppSubmitRequestActivity;
import com.prinevio.ichframework.support.view.FeedbackActivity;
import com.prinevio.ichframework.support.view.MsgSubmitRequestActivity;
import com.prinevio.ichframework.support.view.MyTicketActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import standin.SignedInApp;
import standin.server.StandInServer;
import standin.server.SupportRoutes;

/** The support jobs, module 107, opened by the drawer row "Support". */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    /** Shows the screen the app started from this one (the next started activity of that class). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent next = SignedInApp.started(from, screen);
        T shown = Robolectric.buildActivity(screen, next).setup().get();
        ShadowLooper.idleMainLooper();
        return shown;
    }

    /**
     * Signs a user of an account in from the launcher and opens Support by its drawer row, once
     * the app has bound the user to the help desk.
     */
    static AppContainer openSupport(String user) throws Exception {
        JsonObject account = StandInServer.addUser(user, "Secret#123");
        account.addProperty("firstName", "Pat");
        account.addProperty("lastName", "Jones");
        account.addProperty("accountName", "Acme Health");
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Support");
        waitFor("the help-desk user", () -> UserPreference.getZendeskUserData(app) != null);
        return app;
    }

    /** Taps the action of the screen's toolbar menu with this id. */
    static void tapMenu(Activity screen, int id) {
        tap(shownView(screen.getWindow().getDecorView(), v -> v.getId() == id && v.isShown()));
    }

    /**
     * A file picked from the phone, as the picker hands it back: a content URI whose media row
     * gives the file's path.
     */
    static Intent pickedFile(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BaseCursor row = new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String c) { return 0; }
            @Override public String getString(int i) { return file.getPath(); }
            @Override public void close() { }
        };
        Uri picked = Uri.parse("content://files.example/documents/" + name);
        for (Context c : new Context[]{context, context.getApplicationContext()}) shadowOf(c.getContentResolver()).setCursor(picked, row);
        return new Intent().setData(picked);
    }

    /**
     * A technical request written on Submit request, with a file attached, becomes a help-desk
     * ticket of the user carrying the file; the ticket's conversation shows the file.
     */
    @Test
    public void submittedRequestWithFileBecomesATicket() throws Exception {
        AppContainer app = openSupport("pat.s1@example.com");
        tap(app.findViewById(R.id.card_submit_request));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.techRelatedLayout));
        AppSubmitRequestActivity form = next(app, AppSubmitRequestActivity.class);
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Cannot upload a photo");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("The upload spins forever.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.attachment));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, pickedFile(form, "screen.png"));
        tapMenu(form, R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        List<JsonObject> tickets = SupportRoutes.tickets("pat.s1@example.com");
        assertEquals(1, tickets.size());
        assertEquals("Cannot upload a photo", tickets.get(0).get("subject").getAsString());
        JsonObject first = tickets.get(0).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("The upload spins forever.", first.get("body").getAsString());
        assertEquals("screen.png", first.getAsJsonArray("attachments").get(0).getAsJsonObject().get("file_name").getAsString());

        Activity chat = conversation(app, "Cannot upload a photo");
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        waitFor("the picture in the conversation", () -> thread.getChildCount() == 1
                && shownView(thread.getChildAt(0), v -> v.getId() == R.id.imagePost1 && v.isShown()) != null);
        assertTrue("shown as a picture, not a document", shownView(thread.getChildAt(0), v -> v.getId() == R.id.imagePost1Doc && v.isShown()) == null);
    }

    /** Opens My tickets and taps the ticket with this subject; returns the conversation's start. */
    static Intent ticketTapped(AppContainer app, String subject) throws Exception {
        tap(app.findViewById(R.id.fragment_main_btn_my_tickets));
        Activity mine = next(app, MyTicketActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        View[] row = new View[1];
        waitFor("the ticket " + subject, () -> (row[0] = shownView(list, v -> v.getParent() == list
                && subject.contentEquals(((TextView) v.findViewById(R.id.txtFeedback)).getText()))) != null);
        tap(row[0].findViewById(R.id.layoutView));
        return SignedInApp.started(mine, MsgSubmitRequestActivity.class);
    }

    /** Opens My tickets and the conversation of the ticket with this subject. */
    static Activity conversation(AppContainer app, String subject) throws Exception {
        Activity chat = Robolectric.buildActivity(MsgSubmitRequestActivity.class, ticketTapped(app, subject)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        waitFor("the conversation", () -> thread.getAdapter() != null && thread.getAdapter().getItemCount() > 0);
        return chat;
    }

    /** The FAQ card opens the help center with the patient and general categories' articles; one opens. */
    @Test
    public void faqListsArticlesAndOpensOne() throws Exception {
        SupportRoutes.addArticle(201271806L, "How do I add a vital reading?", "<p>Open Vitals and tap Add.</p>");
        SupportRoutes.addArticle(200086080L, "How do I reset my password?", "<p>Tap Forgot password on the sign-in screen.</p>");
        SupportRoutes.addArticle(111L, "For providers only", "<p>Not for patients.</p>");
        AppContainer app = openSupport("pat.s7@example.com");
        tap(app.findViewById(R.id.fragment_main_btn_fAQ));
        FAQMainActivity faq = next(app, FAQMainActivity.class);
        ListView[] articles = new ListView[1];
        waitFor("two articles", () -> (articles[0] = (ListView) shownView(faq.getWindow().getDecorView(), v -> v instanceof ListView && v.isShown())) != null
                && articles[0].getChildCount() == 2);
        tap(shownView(articles[0], v -> v instanceof TextView && "How do I reset my password?".contentEquals(((TextView) v).getText())));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list performs its item click after the pressed state shows
        waitFor("the article", () -> shownView(faq.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && "Tap Forgot password on the sign-in screen.".contentEquals(((TextView) v).getText().toString().trim())) != null);
    }

    /** A request without a subject is refused on the form; nothing reaches the help desk. */
    @Test
    public void requestWithoutSubjectIsRefused() throws Exception {
        AppContainer app = openSupport("pat.s1e@example.com");
        tap(app.findViewById(R.id.card_submit_request));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.techRelatedLayout));
        AppSubmitRequestActivity form = next(app, AppSubmitRequestActivity.class);
        EditText subject = form.findViewById(R.id.edtSubject);
        ((EditText) form.findViewById(R.id.edtDescription)).setText("The upload spins forever.");
        tapMenu(form, R.id.menu_save);
        assertEquals(form.getString(R.string.Subject_is_empty), String.valueOf(subject.getError()));
        subject.setText("Cannot upload a photo");
        tapMenu(form, R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        assertEquals(1, SupportRoutes.tickets("pat.s1e@example.com").size());
    }

    /** A ticket's conversation left at once, before its comments arrive, opens again with them (the late comments crashed the app). */
    @Test
    public void conversationLeftBeforeItsCommentsArriveOpensAgain() throws Exception {
        AppContainer app = openSupport("pat.s2l@example.com");
        SupportRoutes.addTicket("pat.s2l@example.com", "Reminders come late", "They come an hour late.");
        ActivityController<MsgSubmitRequestActivity> left = Robolectric.buildActivity(MsgSubmitRequestActivity.class,
                ticketTapped(app, "Reminders come late")).create().start();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Activity chat = conversation(app, "Reminders come late");
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** A comment by an author the help desk does not list among the users, as its system user's, shows in the conversation (it crashed the screen). */
    @Test
    public void commentOfUnlistedAuthorIsShown() throws Exception {
        AppContainer app = openSupport("pat.s2u@example.com");
        SupportRoutes.addTicket("pat.s2u@example.com", "Reminders come late", "They come an hour late.");
        SupportRoutes.addSystemComment("pat.s2u@example.com", "Reminders come late", "This request was merged into another.");
        Activity chat = conversation(app, "Reminders come late");
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        waitFor("both comments", () -> thread.getChildCount() == 2 && shownView(thread, v -> v instanceof TextView && v.isShown()
                && "This request was merged into another.".contentEquals(((TextView) v).getText())) != null);
    }

    /** My tickets lists the user's tickets; a reply written in one is added to its conversation. */
    @Test
    public void replyIsAddedToMyTicket() throws Exception {
        AppContainer app = openSupport("pat.s2@example.com");
        SupportRoutes.addTicket("pat.s2@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        assertEquals(1, thread.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Still late today.");
        tap(chat.findViewById(R.id.btnSend));
        JsonArray comments = SupportRoutes.tickets("pat.s2@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2 && thread.getAdapter().getItemCount() == 2);
        assertEquals("Still late today.", comments.get(1).getAsJsonObject().get("body").getAsString());
    }

    /** In a ticket's conversation, a reply with a file carries the file; a text reply sent after it carries none. */
    @Test
    public void textReplyAfterReplyWithFileCarriesNoFile() throws Exception {
        AppContainer app = openSupport("pat.s2f@example.com");
        SupportRoutes.addTicket("pat.s2f@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        attach(chat, "late.png");
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Here is the reminder screen.");
        tap(chat.findViewById(R.id.btnSend));
        JsonArray comments = SupportRoutes.tickets("pat.s2f@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply with the file", () -> comments.size() == 2);
        assertEquals(1, comments.get(1).getAsJsonObject().getAsJsonArray("attachments").size());
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Still late today.");
        tap(chat.findViewById(R.id.btnSend));
        waitFor("the text reply", () -> comments.size() == 3);
        assertEquals("Still late today.", comments.get(2).getAsJsonObject().get("body").getAsString());
        assertEquals(0, comments.get(2).getAsJsonObject().getAsJsonArray("attachments").size());
    }

    /** A file whose thumbnail the user deleted before sending is not sent with the reply. */
    @Test
    public void deletedAttachmentIsNotSent() throws Exception {
        AppContainer app = openSupport("pat.s2d@example.com");
        SupportRoutes.addTicket("pat.s2d@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        attach(chat, "late.png");
        RecyclerView thumbnails = chat.findViewById(R.id.thumbnailRecycleView);
        waitFor("the thumbnail", () -> thumbnails.getChildCount() == 1);
        tap(thumbnails.getChildAt(0).findViewById(R.id.imgDelete));
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Never mind the picture.");
        tap(chat.findViewById(R.id.btnSend));
        JsonArray comments = SupportRoutes.tickets("pat.s2d@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2);
        assertEquals(0, comments.get(1).getAsJsonObject().getAsJsonArray("attachments").size());
    }

    /** Of two attached files, the one whose thumbnail the user deleted is not sent; the other is. */
    @Test
    public void deletedOneOfTwoAttachmentsIsNotSent() throws Exception {
        AppContainer app = openSupport("pat.s2g@example.com");
        SupportRoutes.addTicket("pat.s2g@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        attach(chat, "late.png");
        attach(chat, "keep.png");
        RecyclerView thumbnails = chat.findViewById(R.id.thumbnailRecycleView);
        waitFor("the thumbnails", () -> thumbnails.getAdapter() != null && thumbnails.getAdapter().getItemCount() == 2 && !thumbnails.hasPendingAdapterUpdates());
        tap(thumbnails.getChildAt(0).findViewById(R.id.imgDelete));
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Only the second picture.");
        tap(chat.findViewById(R.id.btnSend));
        JsonArray comments = SupportRoutes.tickets("pat.s2g@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2);
        JsonArray sent = comments.get(1).getAsJsonObject().getAsJsonArray("attachments");
        assertEquals(1, sent.size());
        assertEquals("keep.png", sent.get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /** A reply with an empty file picked from the phone is sent with the file (the send hung the app). */
    @Test
    public void replyWithEmptyFileIsSent() throws Exception {
        AppContainer app = openSupport("pat.s2z@example.com");
        SupportRoutes.addTicket("pat.s2z@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(chat.findViewById(R.id.imgAttach));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib));
        Intent picked = pickedFile(chat, "notes.txt");
        new FileOutputStream(new File(chat.getCacheDir(), "notes.txt")).close(); // the picked file is empty
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, picked);
        ((EditText) chat.findViewById(R.id.edit_response)).setText("My notes, empty for now.");
        tap(chat.findViewById(R.id.btnSend));
        JsonArray comments = SupportRoutes.tickets("pat.s2z@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2);
        assertEquals("notes.txt", comments.get(1).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /** A reply whose file fails to upload, as it is gone from the phone, says so, stops the spinner and gives the text back. */
    @Test
    public void replyWhoseFileFailsToUploadGivesTheTextBack() throws Exception {
        AppContainer app = openSupport("pat.s2x@example.com");
        SupportRoutes.addTicket("pat.s2x@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        attach(chat, "gone.png");
        assertTrue(new File(chat.getCacheDir(), "gone.png").delete());
        EditText reply = chat.findViewById(R.id.edit_response);
        reply.setText("Here is the reminder screen.");
        tap(chat.findViewById(R.id.btnSend));
        SwipeRefreshLayout spinner = chat.findViewById(R.id.swipeContainer);
        waitFor("the text back", () -> "Here is the reminder screen.".contentEquals(reply.getText()) && !spinner.isRefreshing());
        assertEquals(chat.getString(R.string.unable_to_send_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, SupportRoutes.tickets("pat.s2x@example.com").get(0).getAsJsonArray("comments").size());
    }

    /** A reply the help desk refuses, as the ticket was closed meanwhile, says so, stops the spinner and gives the text back. */
    @Test
    public void refusedReplyGivesTheTextBack() throws Exception {
        AppContainer app = openSupport("pat.s2r@example.com");
        SupportRoutes.addTicket("pat.s2r@example.com", "Reminders come late", "They come an hour late.");
        Activity chat = conversation(app, "Reminders come late");
        JsonObject ticket = SupportRoutes.tickets("pat.s2r@example.com").get(0);
        ticket.addProperty("status", "closed");
        EditText reply = chat.findViewById(R.id.edit_response);
        reply.setText("Still late today.");
        tap(chat.findViewById(R.id.btnSend));
        SwipeRefreshLayout spinner = chat.findViewById(R.id.swipeContainer);
        waitFor("the text back", () -> "Still late today.".contentEquals(reply.getText()) && !spinner.isRefreshing());
        assertEquals(chat.getString(R.string.unable_to_send_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ticket.getAsJsonArray("comments").size());
    }

    /** A reply with a file sent right before leaving the conversation still reaches the help desk (the upload's answer crashed the app). */
    @Test
    public void replyWithFileSentBeforeLeavingArrives() throws Exception {
        AppContainer app = openSupport("pat.s2q@example.com");
        SupportRoutes.addTicket("pat.s2q@example.com", "Reminders come late", "They come an hour late.");
        ActivityController<MsgSubmitRequestActivity> shown = Robolectric.buildActivity(MsgSubmitRequestActivity.class,
                ticketTapped(app, "Reminders come late")).setup();
        Activity chat = shown.get();
        waitFor("the conversation", () -> ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter() != null);
        attach(chat, "late.png");
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Here is the reminder screen.");
        tap(chat.findViewById(R.id.btnSend));
        chat.onBackPressed();
        shown.pause().stop().destroy();
        JsonArray comments = SupportRoutes.tickets("pat.s2q@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2);
        assertEquals(1, comments.get(1).getAsJsonObject().getAsJsonArray("attachments").size());
    }

    /** Attaches a file picked from the phone to the conversation's reply, as the attach button's library choice does. */
    static void attach(Activity chat, String name) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(chat.findViewById(R.id.imgAttach));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, pickedFile(chat, name));
    }

    /** My tickets lists the active tickets only; "Show all tickets" adds the closed ones. */
    @Test
    public void myTicketsHideClosedTicketsUntilShowAll() throws Exception {
        AppContainer app = openSupport("pat.s2c@example.com");
        SupportRoutes.addTicket("pat.s2c@example.com", "Reminders come late", "They come an hour late.");
        SupportRoutes.addTicket("pat.s2c@example.com", "Old question", "Answered, thanks.");
        for (JsonObject t : SupportRoutes.tickets("pat.s2c@example.com")) if (t.get("subject").getAsString().equals("Old question")) t.addProperty("status", "closed");
        tap(app.findViewById(R.id.fragment_main_btn_my_tickets));
        Activity mine = next(app, MyTicketActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        Function<String, View> row = subject -> shownView(list, v -> v.getParent() == list
                && subject.contentEquals(((TextView) v.findViewById(R.id.txtFeedback)).getText()));
        waitFor("the open ticket", () -> row.apply("Reminders come late") != null);
        assertTrue("the closed ticket is not listed", row.apply("Old question") == null);
        tap(mine.findViewById(R.id.chkBox));
        waitFor("the closed ticket after Show all", () -> row.apply("Old question") != null);
    }

    /** Rate the app sends the user's feedback to the help desk as a feedback ticket. */
    @Test
    public void feedbackBecomesATicket() throws Exception {
        AppContainer app = openSupport("pat.s3@example.com");
        tap(app.findViewById(R.id.fragment_main_btn_rate_the_app));
        FeedbackActivity form = next(app, FeedbackActivity.class);
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Great app");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Five stars.");
        tapMenu(form, R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        List<JsonObject> tickets = SupportRoutes.tickets("pat.s3@example.com");
        assertEquals(1, tickets.size());
        assertEquals(form.getString(R.string.Feedback) + " Great app", tickets.get(0).get("subject").getAsString());
    }

    /** Feedback with a file sent right before leaving its form still becomes a ticket with the file (the upload's answer crashed the app). */
    @Test
    public void feedbackWithFileSentBeforeLeavingBecomesATicket() throws Exception {
        AppContainer app = openSupport("pat.s3q@example.com");
        tap(app.findViewById(R.id.fragment_main_btn_rate_the_app));
        ActivityController<FeedbackActivity> shown = Robolectric.buildActivity(FeedbackActivity.class, SignedInApp.started(app, FeedbackActivity.class)).setup();
        FeedbackActivity form = shown.get();
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Great app");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Five stars, see the picture.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.attachment));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_choose_from_lib));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, pickedFile(form, "stars.png"));
        tapMenu(form, R.id.menu_save);
        form.onBackPressed();
        shown.pause().stop().destroy();
        waitFor("the ticket", () -> SupportRoutes.tickets("pat.s3q@example.com").size() == 1);
        JsonObject first = SupportRoutes.tickets("pat.s3q@example.com").get(0).getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals("stars.png", first.getAsJsonArray("attachments").get(0).getAsJsonObject().get("file_name").getAsString());
    }
}
