package com.prinevio.ichframework.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.ui.dynamic.ResourcesContainerActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.resource.SafePassResourceActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The resources (education) jobs (JOBS.md M), module 104 of the signed-in app's AppContainer. */
@RunWith(RobolectricTestRunner.class)
public class EducationJobsTest {

    private ActivityController<AppContainer> shown;

    @After
    public void close() {
        if (shown != null) shown.pause().stop().destroy();
        SignedInApp.closeHome();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static RecyclerView list(android.app.Activity a) {
        return a.findViewById(R.id.list_sub_menu_details);
    }

    static int count(android.app.Activity a) {
        RecyclerView r = list(a);
        return r == null || r.getAdapter() == null ? 0 : r.getAdapter().getItemCount();
    }

    /** M1: the resource disclaimer is accepted on the server; a category opens its own items. */
    @Test
    public void acceptDisclaimerThenBrowseACategory() throws Exception {
        Intent home = SignedInApp.signIn("pat.m1@example.com", "Secret#123");
        home.putExtra("module_id", 104);
        shown = Robolectric.buildActivity(AppContainer.class, home).setup();
        AppContainer app = shown.get();
        ShadowLooper.idleMainLooper();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        disclaimer.findViewById(R.id.buttonAccept).performClick();
        waitFor("the disclaimer accepted on the server",
                () -> !StandInServer.user("pat.m1@example.com").get("showEducationDisclaimer").getAsBoolean());
        assertFalse(disclaimer.isShowing());

        waitFor("the categories", () -> count(app) == 2);
        RecyclerView top = list(app);
        top.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 480, 800);
        top.getChildAt(0).findViewById(R.id.educationTopMenuListItem).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ResourcesContainerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("r1", open.getStringExtra("id"));

        ResourcesContainerActivity category = Robolectric.buildActivity(ResourcesContainerActivity.class, open).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
    }

    /** M1 rule: declining the resources disclaimer closes it but records nothing, so it is asked again next time. */
    @Test
    public void declineDisclaimerRecordsNothing() throws Exception {
        Intent home = SignedInApp.signIn("pat.m1d@example.com", "Secret#123");
        shown = Robolectric.buildActivity(AppContainer.class, home.putExtra("module_id", 104)).setup();
        ShadowLooper.idleMainLooper();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        disclaimer.findViewById(R.id.buttonReject).performClick();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(disclaimer.isShowing());
        assertTrue(StandInServer.user("pat.m1d@example.com").get("showEducationDisclaimer").getAsBoolean());
        assertTrue(UserPreference.getUserData(shown.get()).isShowEductationDisclaimer());
    }

    /** M2: a leaf resource opens, after the other-site confirmation, in the resource web view. */
    @Test
    public void openAWebPageResource() throws Exception {
        StandInServer.addUser("pat.m2@example.com", "Secret#123").addProperty("showEducationDisclaimer", false);
        Intent home = SignedInApp.signIn("pat.m2@example.com", "Secret#123");
        shown = Robolectric.buildActivity(AppContainer.class, home.putExtra("module_id", 104)).setup();
        AppContainer app = shown.get();
        waitFor("the categories", () -> count(app) == 2);
        laidOut(list(app)).getChildAt(0).findViewById(R.id.educationTopMenuListItem).performClick();
        ResourcesContainerActivity category = Robolectric.buildActivity(ResourcesContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
        laidOut(list(category)).getChildAt(0).findViewById(R.id.edu_main_layout_sub_menu).performClick();
        waitFor("the other-site confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton).performClick();
        Intent page = shadowOf(category).getNextStartedActivity();
        assertEquals(EducationWebViewScreen.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("weburl").endsWith("/content/r11.html"));
        EducationWebViewScreen screen = Robolectric.buildActivity(EducationWebViewScreen.class, page).setup().get();
        assertEquals(page.getStringExtra("weburl"), shadowOf((WebView) screen.findViewById(R.id.education_webView)).getLastLoadedUrl());
    }

    /** M3: the dashboard's resources carousel shows the top categories; a tapped category opens its items. */
    @Test
    public void dashboardCarouselOpensACategory() throws Exception {
        StandInServer.addUser("pat.m3@example.com", "Secret#123").addProperty("showEducationDisclaimer", false);
        AppContainer app = SignedInApp.home("pat.m3@example.com");
        waitFor("the carousel", () -> app.findViewById(R.id.recycleview) != null && ((RecyclerView) app.findViewById(R.id.recycleview)).getChildCount() == 2);
        View row = ((RecyclerView) app.findViewById(R.id.recycleview)).getChildAt(0);
        assertEquals("Living with diabetes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SignedInApp.tap(row.findViewById(R.id.container));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SafePassResourceActivity.class.getName(), open.getComponent().getClassName());
        SafePassResourceActivity category = Robolectric.buildActivity(SafePassResourceActivity.class, open).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
    }

    static RecyclerView laidOut(RecyclerView r) {
        r.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 480, 800);
        return r;
    }
}
