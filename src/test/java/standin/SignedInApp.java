package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.firebase.provider.FirebaseInitProvider;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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
     * accepted its disclaimers; a test may add and change it first), signs it in
     * through the app's own LoginActivity (user name, password, loginButton) as a returning user who
     * has seen the intro slides, waits up to 10 s for the reply and returns the Intent the app
     * started next: the home screen's (action "com.selbevan.cigna.dashboard"). The session and
     * user are then in the app's preferences (UserPreference), as after a real sign-in.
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.passwordText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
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
}
