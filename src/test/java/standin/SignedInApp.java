package standin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.CignaPreSignInActivity;
import com.selbevan.patientapp.ui.signin.LoginActivity;
import com.selbevan.patientapp.ui.signin.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.StandInServer;

/**
 * Test helper: a signed-in app for the area tests, and the wait they share. The test class must start the stand-in server
 * in @BeforeClass (StandInServer.start()), as the app reads the server setting when it is created.
 */
public final class SignedInApp {

    private SignedInApp() {
    }

    /**
     * Creates the user on the server unless it has it (StandInServer.addUser: an account that has
     * accepted its disclaimers; a test may add and change it first) and signs it in as a returning
     * user who has seen the intro slides does: from the launcher's SplashActivity and its timer to the
     * pre-sign-in screen, its "Sign in", the sign-in form's user name and password typed and its
     * button tapped. Waits up to 10 s for the reply and returns the Intent the app started next: the
     * home screen's (action "com.selbevan.cigna.dashboard"). The session and user are then in the
     * app's preferences (UserPreference), as after a real sign-in.
     */
    public static Intent signIn(String user, String password) {
        if (!String.valueOf(Constants.BASE_URL).startsWith("http://127.0.0.1:")) {
            throw new IllegalStateException("start the stand-in server in @BeforeClass (StandInServer.start())");
        }
        if (StandInServer.user(user) == null) {
            StandInServer.addUser(user, password);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
        AppSharedPref.setIntroSliderVisiblity(RuntimeEnvironment.getApplication(), true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        CignaPreSignInActivity preSignIn = Robolectric.buildActivity(CignaPreSignInActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        tap(preSignIn.findViewById(R.id.selbevanSignIn));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(preSignIn).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        tap(login.findViewById(R.id.loginButton));
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(login).getNextStartedActivity();
            // the location permission request on create is left unanswered
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no screen started 10 s after signing in " + user);
    }

    /** Runs the main looper every 50 ms, up to 10 s, until done holds; fails naming what was awaited if it never does. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Runs the main looper every 50 ms, up to 10 s, until done holds; the caller checks the outcome. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static ActivityController<AppContainer> home;

    /**
     * Signs the user in (signIn, password "Secret#123") and shows the home screen that the app
     * started, as the user sees it after signing in; closeHome() closes it. The server has no guided
     * session pending for the user unless the test gave one (HealthTrackerRoutes.giveGuidedSession),
     * so the home screen shows the dashboard.
     */
    public static AppContainer home(String user) {
        Intent next = signIn(user, "Secret#123");
        home = Robolectric.buildActivity(AppContainer.class, next).setup();
        ShadowLooper.idleMainLooper();
        return home.get();
    }

    /** Closes the home screen that home() showed, so its receivers leave the app-wide LocalBroadcastManager. */
    public static void closeHome() {
        if (home != null) home.pause().stop().destroy();
        home = null;
    }

    /** Opens the left drawer by the header's menu button and taps the row that reads rowTitle; the drawer closes. */
    public static void openFromDrawer(AppContainer app, String rowTitle) throws InterruptedException {
        DrawerLayout drawer = openDrawer(app);
        RecyclerView rows = app.findViewById(R.id.nav_recycle_view);
        View[] row = new View[1];
        waitFor("the drawer row " + rowTitle, () -> (row[0] = shownView(rows, v -> v.getParent() == rows
                && rowTitle.contentEquals(((TextView) v.findViewById(R.id.nav_title)).getText()))) != null);
        tap(row[0]);
        // and slides closed again as the app closes it; a last frame takes its scrim away, so the module takes touches
        for (int i = 0; i < 120 && drawer.isDrawerVisible(Gravity.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        drawer.computeScroll();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the left drawer by the header's menu button, as a user does, and gives it open. */
    public static DrawerLayout openDrawer(AppContainer app) {
        tap(shownView(app.getWindow().getDecorView(), v -> (v.getId() == R.id.imgMenu || v.getId() == R.id.menuLeft) && v.isShown()));
        DrawerLayout drawer = app.findViewById(R.id.drawer_layout);
        // the drawer slides open frame by frame, as each drawn frame calls computeScroll (Robolectric draws none)
        for (int i = 0; i < 120 && !drawer.isDrawerOpen(Gravity.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue("the menu button opens the drawer", drawer.isDrawerOpen(Gravity.START));
        return drawer;
    }

    /** Taps the dashboard's "Your focus" card whose title reads cardTitle, scrolled into view as a user swipes to it. */
    public static void openCard(AppContainer app, String cardTitle) throws InterruptedException {
        View[] card = new View[1];
        waitFor("the card " + cardTitle, () -> {
            RecyclerView cards = app.findViewById(R.id.rvYourFocus);
            return cards != null && (card[0] = shownView(cards, v -> v.getParent() == cards
                    && cardTitle.contentEquals(((TextView) v.findViewById(R.id.tvModuleTitle)).getText()))) != null;
        });
        card[0].requestRectangleOnScreen(new Rect(0, 0, card[0].getWidth(), card[0].getHeight()), true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(card[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Taps the view as a finger does: the view must be shown with a visible size in its window (the
     * 1080x1920 test screen); a touch down and up at its centre goes to its window's root, so the
     * view that takes touches there gets the click (a ListView row's after the pressed-state time, 125 ms under Robolectric).
     */
    public static void tap(View v) {
        Rect at = new Rect();
        assertTrue(v + " is not shown with a size", v.isShown() && v.getGlobalVisibleRect(at) && !at.isEmpty());
        View root = v.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Taps the view as a finger does (tap), scrolled into view first as a user swipes to it; lets pressed-state delays pass. */
    public static void scrollAndTap(View v) {
        assertNotNull("nothing to tap", v);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        tap(v);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Picks an item of a spinner as a user does: taps the spinner, then the item (the shown text) in its drop-down. */
    public static void choose(Spinner spinner, String item) {
        scrollAndTap(spinner);
        View dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        scrollAndTap(shownView(dropDown.getRootView(), v -> v.isShown() && v instanceof TextView && item.contentEquals(((TextView) v).getText())));
    }

    /** Drags a swipe row to the left as a finger does, which slides it open to its actions, and lets it settle. */
    public static void swipeLeft(SwipeRevealLayout row) {
        Rect at = new Rect();
        assertTrue(row + " is not shown with a size", row.isShown() && row.getGlobalVisibleRect(at) && !at.isEmpty());
        View root = row.getRootView();
        long t = SystemClock.uptimeMillis();
        float x = at.exactCenterX(), y = at.exactCenterY();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 300, y, 0));
        // the row slides open frame by frame, as each drawn frame calls computeScroll (Robolectric draws none)
        for (int i = 0; i < 60 && !row.isOpened(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            row.computeScroll();
        }
        assertTrue("the row slides open", row.isOpened());
    }

    /** The next screen the app started of that class (others started before it passed over). */
    public static Intent started(Activity from, Class<?> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** The first view under root (depth first, root included) that the test holds, or null. */
    public static View shownView(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownView(group.getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
