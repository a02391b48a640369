package com.selbevan.patientapp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.prinevio.ichframework.Utills.Constants;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import standin.SignedInApp;
import standin.server.StandInServer;

/** The jobs of sign-in, registration and the session (JOBS.md §A) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Test
    public void signInReachesTheHomeScreen() {
        Intent next = SignedInApp.signIn("ann@example.com", "Secret#123");
        assertEquals("com.selbevan.cigna.dashboard", next.getAction());
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        StandInServer.addUser("bob@example.com", "Secret#123");
        LoginActivity login = signIn(loginScreen(new Intent()), "bob@example.com", "Wrong#123");
        assertEquals("The user name or password is not correct.",
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(login));
    }

    @Test
    public void registerCreatesTheAccountAndSignsIn() {
        LoginActivity login = loginScreen(new Intent().putExtra(Constants.KEY_DEEPLINK, true));
        type(login, R.id.userNameEt, "cara@example.com");
        type(login, R.id.regPassword, "Secret#123");
        type(login, R.id.regConfirmPassword, "Secret#123");
        type(login, R.id.regFirstName, "Cara");
        type(login, R.id.regLastName, "Diaz");
        RadioGroup gender = login.findViewById(R.id.radioGroup1);
        ((RadioButton) gender.getChildAt(1)).setChecked(true);
        login.findViewById(R.id.buttonRegister).performClick();

        RecyclerView list = waitFor(() -> {
            RecyclerView r = login.findViewById(R.id.recyclerView);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            ((SwitchCompat) list.getChildAt(i).findViewById(R.id.cbDisclaimer)).setChecked(true);
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonAccept).performClick();
            ShadowLooper.idleMainLooper();
        }
        login.findViewById(R.id.btn_submit).performClick();

        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheResetEmail() {
        StandInServer.addUser("dan@example.com", "Secret#123");
        LoginActivity login = loginScreen(new Intent());
        login.findViewById(R.id.forgotPassText).performClick();
        ShadowLooper.idleMainLooper();
        type(login, R.id.fm_container, R.id.userName, "dan@example.com");
        login.findViewById(R.id.fm_container).findViewById(R.id.resetPassButton).performClick();
        assertEquals("An email with a link to reset your password has been sent to dan@example.com.",
                waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.loginView.getVisibility());
    }

    @Test
    public void expiredPasswordMustBeChangedBeforeTheHomeScreen() {
        StandInServer.addUser("eve@example.com", "Secret#123").addProperty("passwordExpired", true);
        LoginActivity login = signIn(loginScreen(new Intent()), "eve@example.com", "Secret#123");
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.etCurrentPassword) != null ? d : null;
        });
        assertNull(nextScreen(login));
        ((EditText) dialog.findViewById(R.id.etCurrentPassword)).setText("Secret#123");
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("Better#456");
        ((EditText) dialog.findViewById(R.id.etConfirmPassword)).setText("Better#456");
        dialog.findViewById(R.id.loginButton).performClick();
        Intent next = waitFor(() -> nextScreen(login));
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateBlocksSigningIn() {
        StandInServer.addUser("fay@example.com", "Secret#123");
        StandInServer.setAppVersions("99.0", "99.0");
        try {
            LoginActivity login = signIn(loginScreen(new Intent()), "fay@example.com", "Secret#123");
            Dialog dialog = waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.updateText) != null ? d : null;
            });
            dialog.findViewById(R.id.laterText).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertNull(nextScreen(login));
        } finally {
            StandInServer.setAppVersions(null, null);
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
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }

    private static void type(LoginActivity login, int container, int field, String text) {
        ((EditText) login.findViewById(container).findViewById(field)).setText(text);
    }

    /** The next screen the activity started, past the location permission request. */
    private static Intent nextScreen(LoginActivity login) {
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
        }
        return null;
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
