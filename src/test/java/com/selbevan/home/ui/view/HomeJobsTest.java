package com.selbevan.home.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.webview.BotWebView;
import com.selbevan.container.DashboardModuleContainerNew;
import com.selbevan.patientapp.R;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.mygoals.base.MyGoalsContainerFragment;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.SignInRoutes;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/**
 * Jobs of the home area: the home container after sign-in, its module drawer, the
 * dashboard and the switch to a module by module id.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static ActivityController<AppContainer> shown;

    /** Closes the home screen, so its receivers leave the app-wide LocalBroadcastManager. */
    @After
    public void closeHome() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
        SignedInApp.closeHome();
    }

    /** The home screen opens on the dashboard; a tap on a drawer row opens its module in the home screen. */
    @Test
    public void drawerRowOpensItsModule() throws Exception {
        AppContainer home = SignedInApp.home("b1@example.com");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardModuleContainerNew);
        SignedInApp.openFromDrawer(home, "My Goals");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyGoalsContainerFragment);
    }

    /** The drawer shows the module badges the server counts on the module's row. */
    @Test
    public void drawerShowsServerBadges() throws Exception {
        StandInServer.addUser("b1badge@example.com", "Secret#123");
        HomeRoutes.setBadge("b1badge@example.com", "vitals", 3);
        AppContainer home = SignedInApp.home("b1badge@example.com");
        SignedInApp.openDrawer(home);
        RecyclerView menu = home.findViewById(R.id.nav_recycle_view);
        SignedInApp.waitFor("the vitals badge", () -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            View row = SignedInApp.shownView(menu, v -> v.getParent() == menu && "Vitals".contentEquals(((TextView) v.findViewById(R.id.nav_title)).getText()));
            TextView count = row == null ? null : row.findViewById(R.id.count);
            return count != null && count.getVisibility() == View.VISIBLE && "3".contentEquals(count.getText());
        });
    }

    /** When the server has already ended the session, the home screen's first calls sign out to login. */
    @Test
    public void endedSessionSignsOutToLogin() {
        Intent next = SignedInApp.signIn("b1end@example.com", "Secret#123");
        SignInRoutes.expireSessions("b1end@example.com");
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        AppContainer home = shown.get();
        for (int i = 0; i < 200 && UserPreference.getUserData(home).getSessionToken() != null; i++) idle();
        idle();
        Intent login = started(home, i -> "com.selbevan.cigna.login".equals(i.getAction()));
        assertTrue(login.getBooleanExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, false));
        assertTrue(login.getBooleanExtra("dashboard", false));
        assertNull(UserPreference.getUserData(home).getSessionToken());
    }

    /** The dashboard shows the "Your focus" cards the server holds and the latest vital readings. */
    @Test
    public void dashboardShowsFocusCardsAndLatestVitals() throws Exception {
        StandInServer.addUser("b2@example.com", "Secret#123");
        HomeRoutes.addFocusCard("b2@example.com", "Complete your profile", "Due today", "Profile");
        HomeRoutes.addFocusCard("b2@example.com", "Take your medications", "done", "Medications");
        // newest first, as the dashboard lists them
        VitalsRoutes.addReading("b2@example.com", "HeartRate", "72", "bpm", LocalDate.now(ZoneOffset.UTC) + "T00:00:02.000Z");
        VitalsRoutes.addReading("b2@example.com", "Weight", "70", "kg", LocalDate.now(ZoneOffset.UTC) + "T00:00:01.000Z");
        AppContainer home = SignedInApp.home("b2@example.com");
        RecyclerView cards = home.findViewById(R.id.rvYourFocus);
        SignedInApp.waitFor("the focus cards", () -> cards.getChildCount() == 2);
        assertEquals("Complete your profile", text(cards.getChildAt(0), R.id.tvModuleTitle));
        assertEquals("Due today", text(cards.getChildAt(0), R.id.tvModuleDescription));
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.tvStatusDone).getVisibility());
        RecyclerView vitals = home.findViewById(R.id.rvVitals);
        SignedInApp.waitFor("the latest vitals", () -> vitals.getChildCount() == 2);
        assertEquals(java.util.Arrays.asList("Heart Rate", "Weight"), java.util.Arrays.asList(
                text(vitals.getChildAt(0), R.id.vitalName), text(vitals.getChildAt(1), R.id.vitalName)));
    }

    /** A tap on a focus card opens its module in the home container (live help before its call service runs); a done card opens nothing. */
    @Test
    public void focusCardOpensItsModule() throws Exception {
        StandInServer.addUser("b3@example.com", "Secret#123");
        HomeRoutes.addFocusCard("b3@example.com", "Talk to your care team", "Due today", "LiveHelp");
        HomeRoutes.addFocusCard("b3@example.com", "Take your medications", "done", "Medications");
        AppContainer home = SignedInApp.home("b3@example.com");
        SignedInApp.openCard(home, "Take your medications");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DashboardModuleContainerNew);
        SignedInApp.openCard(home, "Talk to your care team");
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveHelpContainer);
    }

    /** A "message" event on the user's socket raises the message badge in the dashboard header. */
    @Test
    public void socketMessageRaisesHeaderBadge() throws Exception {
        AppContainer home = SignedInApp.home("b4@example.com");
        int before = BadgeHelper.newInstance().getMsgAllCount();
        JsonObject msg = new JsonObject();
        msg.addProperty("from", "coach7");
        msg.addProperty("chatId", "chat7");
        msg.addProperty("message", "How are you today?");
        String userId = StandInServer.user("b4@example.com").get("id").getAsString();
        TextView badge = home.findViewById(R.id.badgeCount);
        for (int i = 0; i < 200 && !(badge.getVisibility() == View.VISIBLE && String.valueOf(before + 1).contentEquals(badge.getText())); i++) {
            if (i % 20 == 0 && BadgeHelper.newInstance().getMsgAllCount() == before) StandInServer.emit(userId, "message", msg);
            idle();
        }
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(before + 1), badge.getText().toString());
    }

    /** The "i" in a module's header shows the module's info text from the sign-in answer. */
    @Test
    public void headerInfoShowsModuleInfo() throws Exception {
        JsonObject diary = new JsonObject();
        diary.addProperty("key", "medicaldiary");
        diary.addProperty("title", "Medical Diary");
        diary.addProperty("info", "Your health history in one place.");
        StandInServer.addUser("b5@example.com", "Secret#123").getAsJsonArray("modules").add(diary);
        HomeRoutes.addFocusCard("b5@example.com", "Review your medical diary", "Due today", "MedicalDiary");
        AppContainer home = SignedInApp.home("b5@example.com");
        SignedInApp.openCard(home, "Review your medical diary");
        SignedInApp.tap(home.findViewById(R.id.header_info));
        assertTrue(windowView(home, v -> v instanceof TextView && "Your health history in one place.".contentEquals(((TextView) v).getText())) != null);
    }

    /** With the chatbot module the dashboard's bot button opens the chatbot. */
    @Test
    public void dashboardBotButtonOpensChatbot() {
        JsonObject bot = new JsonObject();
        bot.addProperty("key", "chatbot");
        bot.addProperty("title", "Ask me");
        StandInServer.addUser("b6@example.com", "Secret#123").getAsJsonArray("modules").add(bot);
        AppContainer home = SignedInApp.home("b6@example.com");
        SignedInApp.tap(home.findViewById(R.id.bot_fab_iv));
        assertEquals(BotWebView.class.getName(), started(home, i -> i.getComponent() != null).getComponent().getClassName());
    }

    /** A photo picked through the drawer's avatar is uploaded and becomes the user's picture, which the drawer shows at the next sign-in. */
    @Test
    public void drawerAvatarUploadsPickedPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContainer home = SignedInApp.home("b7@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SignedInApp.openDrawer(home);
        SignedInApp.tap(home.findViewById(R.id.userImage));
        SignedInApp.tap(windowView(home, v -> v.getId() == R.id.chooseFromGallery));
        Intent pick = started(home, i -> Intent.ACTION_PICK.equals(i.getAction()));
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        BaseCursor row = new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return photo.getPath(); }
            @Override public void close() { }
        };
        Uri picked = Uri.parse("content://gallery.example/images/7");
        shadowOf(app.getContentResolver()).setCursor(picked, row);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        for (int i = 0; i < 200 && !UserPreference.getUserData(app).getImageURL().startsWith("http"); i++) idle();
        assertEquals(StandInServer.user("b7@example.com").get("imageURL").getAsString(), UserPreference.getUserData(app).getImageURL());
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS); // the header's delayed reload of the picture
        SignedInApp.closeHome();
        AppContainer again = SignedInApp.home("b7@example.com");
        SignedInApp.openDrawer(again);
        ImageView avatar = again.findViewById(R.id.userImage);
        // the picture the server serves, shown round; the placeholder the drawer shows on a failed load is not
        SignedInApp.waitFor("the avatar from the server", () -> avatar.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    /** A caregiver picks a patient they look after; the server and the app switch to that patient. */
    @Test
    public void caregiverSwitchesToPatient() {
        StandInServer.addUser("b8pat@example.com", "Secret#123");
        StandInServer.addUser("b8@example.com", "Secret#123");
        HomeRoutes.addCaredPatient("b8@example.com", "b8pat@example.com", "Pat", "Lee");
        AppContainer home = SignedInApp.home("b8@example.com");
        SignedInApp.openDrawer(home);
        SignedInApp.tap(home.findViewById(R.id.userImage));
        SignedInApp.tap(windowView(home, v -> v.getId() == R.id.changeUser));
        ListView people = (ListView) windowView(home, v -> v instanceof ListView && v.isShown() && ((ListView) v).getChildCount() == 2);
        SignedInApp.tap(people.getChildAt(1));
        String patientId = StandInServer.user("b8pat@example.com").get("id").getAsString();
        for (int i = 0; i < 200 && !patientId.equals(HomeRoutes.viewing("b8@example.com")); i++) idle();
        assertEquals(patientId, HomeRoutes.viewing("b8@example.com"));
        assertTrue(UserPreference.getUserData(RuntimeEnvironment.getApplication()).isViewingPatient());
        assertEquals("Pat Lee", UserPreference.getUserData(RuntimeEnvironment.getApplication()).getPatientName());
    }

    /** After one patient, then another, Myself makes the app the caregiver's own account again. */
    @Test
    public void caregiverBackToMyselfAfterTwoPatients() {
        for (String u : new String[]{"b8a@example.com", "b8b@example.com", "b8c@example.com"}) StandInServer.addUser(u, "Secret#123");
        HomeRoutes.addCaredPatient("b8c@example.com", "b8a@example.com", "Ada", "Lee");
        HomeRoutes.addCaredPatient("b8c@example.com", "b8b@example.com", "Ben", "Lee");
        AppContainer home = SignedInApp.home("b8c@example.com");
        for (String[] pick : new String[][]{{"Ada Lee", "b8a@example.com"}, {"Ben Lee", "b8b@example.com"}, {"Myself", null}}) {
            SignedInApp.openDrawer(home);
            SignedInApp.tap(home.findViewById(R.id.userImage));
            SignedInApp.tap(windowView(home, v -> v.getId() == R.id.changeUser));
            SignedInApp.tap(windowView(home, v -> v.getId() == R.id.name && v.isShown() && ((TextView) v).getText().toString().startsWith(pick[0])));
            String id = pick[1] == null ? null : StandInServer.user(pick[1]).get("id").getAsString();
            for (int i = 0; i < 200 && !Objects.equals(id, HomeRoutes.viewing("b8c@example.com")); i++) idle();
            assertEquals(id, HomeRoutes.viewing("b8c@example.com"));
        }
        assertEquals(StandInServer.user("b8c@example.com").get("id").getAsString(), UserPreference.getUserData(RuntimeEnvironment.getApplication()).getId());
    }

    /** The dashboard's guidance card opens the day's guidance: the health tracker's for an answer that asks for it, then the vitals'. */
    @Test
    public void guidanceCardShowsTheDaysGuidance() throws Exception {
        StandInServer.addUser("c3@example.com", "Secret#123");
        VitalsRoutes.addReading("c3@example.com", "HeartRate", "130", "bpm");
        StandInServer.addHealthTrackerAnswer("c3@example.com", "ht-pain", LocalDate.now(ZoneOffset.UTC).toString(), true);
        AppContainer home = SignedInApp.home("c3@example.com");
        View card = windowView(home, v -> v.getId() == R.id.guidanceCard && v.hasOnClickListeners());
        assertEquals("See your recommendations", text(card, R.id.tvGuidanceMsg));
        card.requestRectangleOnScreen(new Rect(0, 0, card.getWidth(), card.getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SignedInApp.tap(card);
        RecyclerView list = (RecyclerView) windowView(home, v -> v.getId() == R.id.guidance_recycler_view && ((RecyclerView) v).getChildCount() == 3);
        assertEquals("Rest, and call your care team if the pain gets worse.", text(list.getChildAt(0), R.id.desc));
        assertEquals("Heart Rate 130 is outside 50-100 bpm. Please contact your care team.", text(list.getChildAt(1), R.id.desc));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The first view in a window of the app (pop-ups, dialogs) that matches, waiting up to 10 s. */
    private static View windowView(AppContainer home, Predicate<View> match) {
        for (int i = 0; i < 200; i++) {
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
                View found = find(root, match);
                if (found != null) return found;
            }
            idle();
        }
        throw new AssertionError("no window shows the view");
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first activity the home screen started that matches. */
    private static Intent started(AppContainer home, Predicate<Intent> match) {
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            if (match.test(next)) return next;
        }
        throw new AssertionError("not started");
    }

    private static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }
}
