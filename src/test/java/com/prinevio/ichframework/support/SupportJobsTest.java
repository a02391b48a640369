package com.prinevio.ichframework.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.StandInServer;
import standin.server.SupportRoutes;

/** The support jobs (JOBS.md S), module 107 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {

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

    static AppContainer openModule(Intent home, int moduleId) {
        home.putExtra("module_id", moduleId);
        shown = Robolectric.buildActivity(AppContainer.class, home).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** Opens Support for a user of an account, once the app has bound the user to the help desk. */
    static AppContainer openSupport(String user) throws Exception {
        JsonObject account = StandInServer.addUser(user, "Secret#123");
        account.addProperty("firstName", "Pat");
        account.addProperty("lastName", "Jones");
        account.addProperty("accountName", "Acme Health");
        AppContainer app = openModule(SignedInApp.signIn(user, "Secret#123"), 107);
        waitFor("the help-desk user", () -> UserPreference.getZendeskUserData(app) != null);
        return app;
    }

    /** S1: a technical request written on Submit request becomes a help-desk ticket of the user. */
    @Test
    public void submittedRequestBecomesATicket() throws Exception {
        AppContainer app = openSupport("pat.s1@example.com");
        app.findViewById(R.id.card_submit_request).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.techRelatedLayout).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSubmitRequestActivity.class.getName(), open.getComponent().getClassName());

        Activity form = Robolectric.buildActivity(AppSubmitRequestActivity.class, open).setup().get();
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Cannot upload a photo");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("The upload spins forever.");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        List<JsonObject> tickets = SupportRoutes.tickets("pat.s1@example.com");
        assertEquals(1, tickets.size());
        assertEquals("Cannot upload a photo", tickets.get(0).get("subject").getAsString());
        assertEquals("The upload spins forever.",
                tickets.get(0).getAsJsonArray("comments").get(0).getAsJsonObject().get("body").getAsString());
    }

    /** S1 rule: a request without a subject is refused on the form; nothing reaches the help desk. */
    @Test
    public void requestWithoutSubjectIsRefused() throws Exception {
        AppContainer app = openSupport("pat.s1e@example.com");
        Activity form = Robolectric.buildActivity(AppSubmitRequestActivity.class, new Intent(app, AppSubmitRequestActivity.class)).setup().get();
        EditText subject = form.findViewById(R.id.edtSubject);
        ((EditText) form.findViewById(R.id.edtDescription)).setText("The upload spins forever.");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        assertEquals(form.getString(R.string.Subject_is_empty), String.valueOf(subject.getError()));
        subject.setText("Cannot upload a photo");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        assertEquals(1, SupportRoutes.tickets("pat.s1e@example.com").size());
    }

    /** S2: My tickets lists the user's tickets; a reply written in one is added to its conversation. */
    @Test
    public void replyIsAddedToMyTicket() throws Exception {
        AppContainer app = openSupport("pat.s2@example.com");
        SupportRoutes.addTicket("pat.s2@example.com", "Reminders come late", "They come an hour late.");
        app.findViewById(R.id.fragment_main_btn_my_tickets).performClick();
        Activity mine = Robolectric.buildActivity(MyTicketActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = mine.findViewById(R.id.recyclerView);
        waitFor("my tickets", () -> list.getChildCount() == 1);
        assertEquals("Reminders come late", ((TextView) list.getChildAt(0).findViewById(R.id.txtFeedback)).getText().toString());
        list.getChildAt(0).findViewById(R.id.layoutView).performClick();

        Activity chat = Robolectric.buildActivity(MsgSubmitRequestActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        RecyclerView thread = chat.findViewById(R.id.recyclerView);
        waitFor("the conversation", () -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 1);
        ((EditText) chat.findViewById(R.id.edit_response)).setText("Still late today.");
        chat.findViewById(R.id.btnSend).performClick();
        JsonArray comments = SupportRoutes.tickets("pat.s2@example.com").get(0).getAsJsonArray("comments");
        waitFor("the reply", () -> comments.size() == 2 && thread.getAdapter().getItemCount() == 2);
        assertEquals("Still late today.", comments.get(1).getAsJsonObject().get("body").getAsString());
    }

    /** S3: Rate the app sends the user's feedback to the help desk as a feedback ticket. */
    @Test
    public void feedbackBecomesATicket() throws Exception {
        AppContainer app = openSupport("pat.s3@example.com");
        app.findViewById(R.id.fragment_main_btn_rate_the_app).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), open.getComponent().getClassName());
        Activity form = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) form.findViewById(R.id.edtSubject)).setText("Great app");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Five stars.");
        shadowOf(form).clickMenuItem(R.id.menu_save);
        waitFor("the form to close", form::isFinishing);
        List<JsonObject> tickets = SupportRoutes.tickets("pat.s3@example.com");
        assertEquals(1, tickets.size());
        assertEquals(form.getString(R.string.Feedback) + " Great app", tickets.get(0).get("subject").getAsString());
    }
}
