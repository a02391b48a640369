package com.selbevan.patientapp.ui.signin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
