package com.prinevio.ichframework.urban.airship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.NotificationInfo;
import com.urbanairship.push.PushMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SignedInApp;
import standin.server.StandInServer;

/**
 * Jobs of the notifications area: a tapped push, as Urban Airship hands it to the
 * listener the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A tapped push opens the home screen for a signed-in user. */
    @Test
    public void tappedPushOpensHomeWhenSignedIn() {
        SignedInApp.signIn("u1@example.com", "Secret#123");
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString("module", "inbox");
        push.putString(PushMessage.EXTRA_ALERT, "You have a new message");
        new AppAirshipNotificationListener(app).onNotificationOpened(new NotificationInfo(new PushMessage(push), 7));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selbevan.cigna.dashboard", next.getAction());
    }

    /** Signed out, a tapped push opens the sign-in screen, asked to go on to home after. */
    @Test
    public void tappedPushOpensSignInWhenSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putString(PushMessage.EXTRA_ALERT, "You have a new message");
        new AppAirshipNotificationListener(app).onNotificationOpened(new NotificationInfo(new PushMessage(push), 8));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selbevan.cigna.login", next.getAction());
        assertTrue(next.getBooleanExtra("dashboard", false));
    }
}
