package com.selbevan.patientapp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selbevan.patientapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.google.firebase.provider.FirebaseInitProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.StandInServer;

/**
 * The program's start: the manifest's application, the splash timer, the pre-sign-in screen and its
 * "Sign in" button that opens the sign-in form.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Installs the manifest's content provider as the host does when it starts the app's process. */
    static void installProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.selbevan.cigna.firebaseinitprovider");
    }

    @Test
    public void splashLeadsToPreSignInWhoseButtonOpensTheSignInForm() {
        installProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CignaPreSignInActivity.class.getName(), next.getComponent().getClassName());

        CignaPreSignInActivity preSignIn = Robolectric.buildActivity(CignaPreSignInActivity.class, next).setup().get();
        SignedInApp.tap(preSignIn.findViewById(R.id.selbevanSignIn));
        Intent signIn = shadowOf(preSignIn).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, signIn).setup().get();
        assertNotNull(login.findViewById(R.id.userName));
        assertNotNull(login.findViewById(R.id.passwordText));
        assertNotNull(login.findViewById(R.id.loginButton));
    }
}
