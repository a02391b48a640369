package com.selbevan.patientapp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.firebase.InAppDeepLinkingActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.CarePlanRoutes;
import standin.server.HomeRoutes;
import standin.server.SignInRoutes;
import standin.server.StandInServer;

/** The jobs of sign-in, registration and the session against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private static final String HOME = "com.selbevan.cigna.dashboard";
    private static final Predicate<Intent> LOGIN = i -> "com.selbevan.cigna.login".equals(i.getAction());
    private static ActivityController<AppContainer> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void signInReachesTheHomeScreen() {
        Intent next = SignedInApp.signIn("ann@example.com", "Secret#123");
        assertEquals(HOME, next.getAction());
    }

    /** A phone number as the user name signs in; the drawer names the account with the default names. */
    @Test
    public void phoneNumberUserNameSignsIn() {
        AppContainer home = home(SignedInApp.signIn("+15125550147", "Secret#123"));
        SignedInApp.openDrawer(home);
        assertEquals("Sam Doe", ((TextView) home.findViewById(R.id.userNameText)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        StandInServer.addUser("bob@example.com", "Secret#123");
        LoginActivity login = signIn(signInForm(), "bob@example.com", "Wrong#123");
        assertEquals("The user name or password is not correct.",
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(login));
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() {
        LoginActivity login = register("email=cara%40example.com", "Secret#123", "Cara", "Diaz");

        RecyclerView list = disclaimers(login);
        assertFalse("submit waits until every disclaimer is accepted", login.findViewById(R.id.btn_submit).isEnabled());
        acceptEach(list);
        SignedInApp.tap(login.findViewById(R.id.btn_submit));

        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An affiliation code whose disclaimers hold no age disclaimer: registration goes through. */
    @Test
    public void registerWithoutAnAgeDisclaimerSignsIn() {
        StandInServer.addAffiliationCode("noage1", "ageDisclaimer");
        LoginActivity login = register("email=noa%40example.com&affCode=noage1", "Secret#123", "Noa", "Diaz");

        acceptEach(disclaimers(login));
        SignedInApp.tap(login.findViewById(R.id.btn_submit));

        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A confirmation that differs from the password stops the form: its message, no disclaimers, no account. */
    @Test
    public void registerWithMismatchedConfirmationCreatesNothing() throws InterruptedException {
        LoginActivity login = register("email=lou%40example.com", "Secret#124", "Lou", "Park");

        assertEquals("The passwords do not match.", ((EditText) login.findViewById(R.id.regConfirmPassword)).getError().toString());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(login.findViewById(R.id.recyclerView));
        assertNull(StandInServer.user("lou@example.com"));
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() {
        StandInServer.addUser("dan@example.com", "Secret#123");
        LoginActivity login = signInForm();
        SignedInApp.tap(login.findViewById(R.id.forgotPassText));
        ShadowLooper.idleMainLooper();
        type(login, R.id.fm_container, R.id.userName, "dan@example.com");
        SignedInApp.tap(login.findViewById(R.id.fm_container).findViewById(R.id.resetPassButton));
        assertEquals("An email with a link to reset your password has been sent to dan@example.com.",
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.loginView.getVisibility());
    }

    @Test
    public void expiredPasswordMustBeChangedBeforeTheHomeScreen() {
        StandInServer.addUser("eve@example.com", "Secret#123").addProperty("passwordExpired", true);
        LoginActivity login = signIn(signInForm(), "eve@example.com", "Secret#123");
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.etCurrentPassword) != null ? d : null;
        });
        assertNull(nextScreen(login));
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText("Secret#123");
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("Better#456");
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("Better#456");
        SignedInApp.tap(dialog.findViewById(R.id.loginButton));
        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateBlocksSigningIn() {
        StandInServer.addUser("fay@example.com", "Secret#123");
        StandInServer.setAppVersions("99.0", "99.0");
        try {
            LoginActivity login = signIn(signInForm(), "fay@example.com", "Secret#123");
            Dialog dialog = waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.updateText) != null ? d : null;
            });
            SignedInApp.tap(dialog.findViewById(R.id.laterText));
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertNull(nextScreen(login));
        } finally {
            StandInServer.setAppVersions(null, null);
        }
    }

    /** Launched with a /create-account dynamic link, the app opens the registration form prefilled from its query. */
    @Test
    public void createAccountLinkOpensPrefilledRegistration() {
        LoginActivity login = registrationForm("firstName=Lea&lastName=Moss&email=lea%40example.com&affCode=acme7");
        View form = login.findViewById(R.id.fm_container);
        assertEquals("Lea", ((EditText) form.findViewById(R.id.regFirstName)).getText().toString());
        assertEquals("lea@example.com", ((EditText) form.findViewById(R.id.userNameEt)).getText().toString());
        assertEquals("acme7", ((EditText) form.findViewById(R.id.affiliationCode)).getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull("the splash's timer opens nothing over the form", nextScreen(linkedSplash));
    }

    /** A /create-account link with no query opens the plain sign-in form. */
    @Test
    public void createAccountLinkWithoutQueryOpensSignIn() {
        LoginActivity login = registrationForm("");
        assertEquals(View.VISIBLE, login.loginView.getVisibility());
    }

    /** Disclaimers the login reply asks for are accepted one by one (PUT to the server), then the app goes on. */
    @Test
    public void disclaimersAcceptedAtSignInLeadOn() {
        JsonObject user = StandInServer.addUser("gus@example.com", "Secret#123");
        user.addProperty("showAgeDisclaimer", true);
        user.addProperty("showHipaaDisclaimer", true);
        LoginActivity login = signIn(signInForm(), "gus@example.com", "Secret#123");
        RecyclerView list = disclaimers(login);
        assertEquals(2, list.getChildCount());
        SignedInApp.tap(login.findViewById(R.id.btn_submit));
        assertNull("submit waits until every disclaimer is accepted", nextScreen(login));
        for (int i = 0; i < 2; i++) {
            SignedInApp.tap(list.getChildAt(i).findViewById(R.id.cbDisclaimer));
            Dialog dialog = ShadowDialog.getLatestDialog();
            SignedInApp.tap(dialog.findViewById(R.id.buttonAccept));
            waitFor(() -> dialog.isShowing() ? null : dialog);
        }
        assertFalse(user.get("showAgeDisclaimer").getAsBoolean() || user.get("showHipaaDisclaimer").getAsBoolean());
        SignedInApp.tap(login.findViewById(R.id.btn_submit));
        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A first sign-in shows the intro slides; the last page's start button opens the home screen for good. */
    @Test
    public void firstSignInShowsIntroSlidesThenHome() {
        StandInServer.addUser("hal@example.com", "Secret#123");
        LoginActivity login = signIn(signInForm(), "hal@example.com", "Secret#123");
        Intent intro = waitFor(() -> nextScreen(login));
        AppIntroductionActivity slides = Robolectric.buildActivity(AppIntroductionActivity.class, intro).setup().get();
        ViewPager pages = slides.findViewById(R.id.viewPager);
        for (int page = 1; page <= 2; page++) {
            SignedInApp.tap(slides.findViewById(R.id.ivright));
            // the pager slides frame by frame, as each drawn frame calls computeScroll (Robolectric draws none)
            for (int i = 0; i < 120 && pages.getScrollX() != page * pages.getWidth(); i++) {
                ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                pages.computeScroll();
            }
        }
        assertEquals(View.GONE, slides.findViewById(R.id.skipslider).getVisibility());
        SignedInApp.tap(slides.findViewById(R.id.dontShowCheckBox));
        SignedInApp.tap(slides.findViewById(R.id.startUsingApp));
        assertEquals(HOME, nextScreen(slides).getAction());
        assertTrue(AppSharedPref.getIntroSliderVisiblity(slides));
    }

    /** With no interaction for the account's timeout (5 min here) the home screen signs out to login. */
    @Test
    public void idleHomeSignsOutAfterTheAccountsTimeout() {
        StandInServer.addUser("ida@example.com", "Secret#123").addProperty("timeout", 5);
        AppContainer home = home(signedIn("ida@example.com"));
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertNull(started(home, LOGIN));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(started(home, LOGIN).getBooleanExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, false));
    }

    /** After the server ended the session, the goals a focus card opens sign in again silently and load. */
    @Test
    public void expiredSessionIsRenewedSilently() throws Exception {
        StandInServer.addUser("jon@example.com", "Secret#123");
        HomeRoutes.addFocusCard("jon@example.com", "Review your goals", "Due today", "CarePlan");
        CarePlanRoutes.addCarePlan("jon@example.com", "Hypertension", "Lower blood pressure", "Walk 30 minutes", "Check blood pressure");
        AppContainer home = home(signedIn("jon@example.com"));
        waitFor(() -> home.findViewById(R.id.rvYourFocus) != null && ((RecyclerView) home.findViewById(R.id.rvYourFocus)).getChildCount() == 1 ? home : null);
        SignInRoutes.expireSessions("jon@example.com");
        SignedInApp.openCard(home, "Review your goals");
        waitFor(() -> {
            Fragment goals = home.getSupportFragmentManager().findFragmentById(R.id.container);
            for (Fragment tab : goals.getChildFragmentManager().getFragments()) {
                RecyclerView r = tab.getView() == null ? null : tab.getView().findViewById(R.id.rcv);
                if (r != null && r.isShown() && r.getChildCount() == 2) return r;
            }
            return null;
        });
        assertNull(started(home, LOGIN));
        assertTrue(SignInRoutes.sessions("jon@example.com") > 0);
    }

    /** The drawer's "Log out" ends the session on the server and in the app and opens the login screen. */
    @Test
    public void drawerLogOutEndsTheSession() {
        StandInServer.addUser("kim@example.com", "Secret#123");
        AppContainer home = home(signedIn("kim@example.com"));
        assertEquals(1, SignInRoutes.sessions("kim@example.com"));
        SignedInApp.openDrawer(home);
        SignedInApp.tap(home.findViewById(R.id.logoutText));
        waitFor(() -> started(home, LOGIN));
        assertEquals(0, SignInRoutes.sessions("kim@example.com"));
        assertNull(UserPreference.getUserData(home).getSessionToken());
    }

    /** The login footer's status mark turns green from the status page and opens that page when tapped. */
    @Test
    public void loginFooterShowsServiceStatus() {
        LoginActivity login = signInForm();
        ImageView mark = login.findViewById(R.id.appStatusIv);
        waitFor(() -> mark.getDrawable() != null && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.greencircle ? mark : null);
        SignedInApp.tap(login.findViewById(R.id.appStatusLayout));
        Intent page = started(login, i -> i.getComponent() != null);
        assertEquals(Constants.APP_STAUTUS_IO_URL, page.getStringExtra(IchWebViewActivity.INTENT_URL));
    }

    @After
    public void closeHome() {
        if (shown != null) shown.pause().stop().destroy();
        shown = null;
    }

    /** Signs the user in with "save password" ticked, as a returning user; gives the home screen's Intent. */
    private static Intent signedIn(String user) {
        AppSharedPref.setIntroSliderVisiblity(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = signInForm();
        type(login, R.id.userName, user);
        type(login, R.id.passwordText, "Secret#123");
        SignedInApp.tap(login.findViewById(R.id.checkBoxSavePassword));
        SignedInApp.tap(login.findViewById(R.id.loginButton));
        return waitFor(() -> nextScreen(login));
    }

    private static AppContainer home(Intent next) {
        shown = Robolectric.buildActivity(AppContainer.class, next).setup();
        ShadowLooper.idleMainLooper();
        return shown.get();
    }

    /** The first activity started since the last look that matches, or null. */
    private static Intent started(Activity activity, Predicate<Intent> match) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (match.test(next)) return next;
        }
        return null;
    }

    /** The sign-in form as a user reaches it: the launcher's splash and its timer, the pre-sign-in screen's "Sign in". */
    private static LoginActivity signInForm() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        CignaPreSignInActivity preSignIn = Robolectric.buildActivity(CignaPreSignInActivity.class, nextScreen(splash)).setup().get();
        SignedInApp.tap(preSignIn.findViewById(R.id.selbevanSignIn));
        return loginScreen(nextScreen(preSignIn));
    }

    private static SplashActivity linkedSplash;

    /**
     * The registration form as a user reaches it: the launcher's splash opened by a /create-account
     * dynamic link with that query (none if empty), the link screen that reads it.
     */
    private static LoginActivity registrationForm(String query) {
        Intent link = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null,
                "https://example.page.link/create-account" + (query.isEmpty() ? "" : "?" + query), 0, 0L, null, null),
                link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
        linkedSplash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent linkScreen = waitFor(() -> nextScreen(linkedSplash));
        assertEquals(InAppDeepLinkingActivity.class.getName(), linkScreen.getComponent().getClassName());
        InAppDeepLinkingActivity deepLink = Robolectric.buildActivity(InAppDeepLinkingActivity.class, linkScreen).setup().get();
        return loginScreen(waitFor(() -> nextScreen(deepLink)));
    }

    /** Fills the registration form opened with this query (password "Secret#123", the second gender) and taps Register. */
    private static LoginActivity register(String query, String confirmation, String firstName, String lastName) {
        LoginActivity login = registrationForm(query);
        type(login, R.id.regPassword, "Secret#123");
        type(login, R.id.regConfirmPassword, confirmation);
        type(login, R.id.regFirstName, firstName);
        type(login, R.id.regLastName, lastName);
        RadioGroup gender = login.findViewById(R.id.radioGroup1);
        SignedInApp.tap(gender.getChildAt(1));
        SignedInApp.tap(login.findViewById(R.id.buttonRegister));
        return login;
    }

    /** Waits until the disclaimers' list shows its rows. */
    private static RecyclerView disclaimers(LoginActivity login) {
        return waitFor(() -> {
            RecyclerView r = login.findViewById(R.id.recyclerView);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
    }

    /** Ticks each disclaimer and accepts its dialog. */
    private static void acceptEach(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            SignedInApp.tap(list.getChildAt(i).findViewById(R.id.cbDisclaimer));
            SignedInApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept));
        }
    }

    private static LoginActivity loginScreen(Intent intent) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static LoginActivity signIn(LoginActivity login, String user, String password) {
        type(login, R.id.userName, user);
        type(login, R.id.passwordText, password);
        SignedInApp.tap(login.findViewById(R.id.loginButton));
        return login;
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private static void type(LoginActivity login, int container, int field, String text) {
        ((EditText) login.findViewById(container).findViewById(field)).setText(text);
    }

    /** The next screen the activity started, past the location permission request. */
    private static Intent nextScreen(Activity activity) {
        return started(activity, next -> !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
    }

    /** Runs the main looper until the supplier gives a value (the server's reply arrived), up to 10 s. */
    private static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T t = value.get();
            if (t != null) {
                return t;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("no reply within 10 s");
    }
}
