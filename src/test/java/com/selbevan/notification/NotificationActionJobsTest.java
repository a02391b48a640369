package com.selbevan.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.notification.GuidedSessinAlarmReceiver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.SignedInApp;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;

/** The notification jobs (JOBS.md §C2, §U2-U4): reminders and the actions on them, as the app's receivers take them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** Drops the web-service singleton the receiver built on this test's application. */
    @After
    public void dropService() {
        MedicationWebservices.destroy();
    }

    /** C2/U4: the guided-session alarm posts the reminder; its Snooze action clears it and schedules the next alarm. */
    @Test
    public void guidedSessionAlarmPostsReminderAndSnoozes() throws Exception {
        SignedInApp.signIn("c2@example.com", "Secret#123");
        AppSharedPref.setGuidedSessionMsg(app, "Time for your daily check-in");
        new GuidedSessinAlarmReceiver().onReceive(app, new Intent(app.getPackageName() + "notification"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(manager).getNotification(1234);
        assertEquals("Time for your daily check-in", shadowOf(reminder).getContentText().toString());
        assertEquals("Snooze", reminder.actions[1].title.toString());
        reminder.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(1234));
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /** U2: "Taken" on a medication reminder marks the dose taken on the server. */
    @Test
    public void medicationReminderTakenReachesServer() throws Exception {
        SignedInApp.signIn("u2@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("u2@example.com", "Lisinopril", "10 mg", "2026-01-01T08:00:00.000Z");
        app.sendBroadcast(action("taken", dose, 77));
        waitFor(() -> "Taken".equals(MedicationRoutes.status("u2@example.com", dose)));
        assertEquals("Taken", MedicationRoutes.status("u2@example.com", dose));
    }

    /** U3: "Reply" on a message push opens the message's thread. */
    @Test
    public void messagePushReplyOpensThread() {
        SignedInApp.signIn("u3@example.com", "Secret#123");
        app.sendBroadcast(action("reply", "msg42", 78));
        ShadowLooper.idleMainLooper();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !InboxMessageThreadActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        assertNotNull(next);
        assertEquals("msg42", next.getStringExtra("msg_id"));
    }

    private Intent action(String action, String id, int notificationId) {
        return new Intent(app.getPackageName() + "NOTIFICATION_ACTION_BROADCAST").setPackage(app.getPackageName())
                .putExtra("action", action).putExtra("msg_id", id).putExtra("notificationId", notificationId);
    }

}
