package com.prinevio.ichframework.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.started;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The resources (education) jobs, module 104 of the signed-in app's AppContainer, opened by its drawer row. */
@RunWith(RobolectricTestRunner.class)
public class EducationJobsTest {

    @After
    public void close() {
        SignedInApp.closeHome();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.list_sub_menu_details);
    }

    /** The rows the screen's list shows (laid out). */
    static int count(Activity a) {
        RecyclerView r = list(a);
        return r == null || !r.isShown() ? 0 : r.getChildCount();
    }

    /** The user's home screen, from the launcher, with resources opened by its drawer row. */
    static AppContainer resources(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Resources");
        return app;
    }

    /** The resource disclaimer is accepted on the server; a category opens its own items. */
    @Test
    public void acceptDisclaimerThenBrowseACategory() throws Exception {
        AppContainer app = resources("pat.m1@example.com");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        tap(disclaimer.findViewById(R.id.buttonAccept));
        waitFor("the disclaimer accepted on the server",
                () -> !StandInServer.user("pat.m1@example.com").get("showEducationDisclaimer").getAsBoolean());
        assertFalse(disclaimer.isShowing());

        waitFor("the categories", () -> count(app) == 2);
        tap(list(app).getChildAt(0));
        Intent open = started(app, ResourcesContainerActivity.class);
        assertEquals("r1", open.getStringExtra("id"));

        ResourcesContainerActivity category = Robolectric.buildActivity(ResourcesContainerActivity.class, open).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
    }

    /** Declining the resources disclaimer closes it but records nothing, so it is asked again next time. */
    @Test
    public void declineDisclaimerRecordsNothing() throws Exception {
        AppContainer app = resources("pat.m1d@example.com");
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        tap(disclaimer.findViewById(R.id.buttonReject));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(disclaimer.isShowing());
        assertTrue(StandInServer.user("pat.m1d@example.com").get("showEducationDisclaimer").getAsBoolean());
        assertTrue(UserPreference.getUserData(app).isShowEductationDisclaimer());
    }

    /** A leaf resource opens, after the other-site confirmation, in the resource web view. */
    @Test
    public void openAWebPageResource() throws Exception {
        StandInServer.addUser("pat.m2@example.com", "Secret#123").addProperty("showEducationDisclaimer", false);
        AppContainer app = resources("pat.m2@example.com");
        waitFor("the categories", () -> count(app) == 2);
        tap(list(app).getChildAt(0));
        ResourcesContainerActivity category = Robolectric.buildActivity(ResourcesContainerActivity.class,
                started(app, ResourcesContainerActivity.class)).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
        tap(list(category).getChildAt(0));
        waitFor("the other-site confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtPositiveButton));
        Intent page = started(category, EducationWebViewScreen.class);
        assertTrue(page.getStringExtra("weburl").endsWith("/content/r11.html"));
        EducationWebViewScreen screen = Robolectric.buildActivity(EducationWebViewScreen.class, page).setup().get();
        assertEquals(page.getStringExtra("weburl"), shadowOf((WebView) screen.findViewById(R.id.education_webView)).getLastLoadedUrl());
    }

    /** The dashboard's resources carousel shows the top categories; a tapped category opens its items. */
    @Test
    public void dashboardCarouselOpensACategory() throws Exception {
        StandInServer.addUser("pat.m3@example.com", "Secret#123").addProperty("showEducationDisclaimer", false);
        AppContainer app = SignedInApp.home("pat.m3@example.com");
        waitFor("the carousel", () -> app.findViewById(R.id.recycleview) != null && ((RecyclerView) app.findViewById(R.id.recycleview)).getChildCount() == 2);
        View row = ((RecyclerView) app.findViewById(R.id.recycleview)).getChildAt(0);
        assertEquals("Living with diabetes", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(row.findViewById(R.id.container));
        SafePassResourceActivity category = Robolectric.buildActivity(SafePassResourceActivity.class,
                started(app, SafePassResourceActivity.class)).setup().get();
        waitFor("the category's items", () -> count(category) == 2);
    }
}
