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

import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.notification.GuidedSessinAlarmReceiver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.HealthTrackerRoutes;
import standin.server.MedicationRoutes;
import standin.server.StandInServer;

/** The notification jobs: reminders and the actions on them, as the app's receivers take them. */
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
        SignedInApp.closeHome();
    }

    /**
     * The home screen finding today's session pending schedules its reminder; 15 minutes on
     * the alarm posts it; Snooze clears it until the alarm 15 minutes later posts it again; View
     * opens the app.
     */
    @Test
    public void pendingSessionReminderSnoozesAndOpensTheApp() throws Exception {
        // signed out after 60 idle minutes (not the 20 of a new account), so still signed in 30 minutes on
        StandInServer.addUser("c2@example.com", "Secret#123").addProperty("timeout", 60);
        HealthTrackerRoutes.giveGuidedSession("c2@example.com");
        SignedInApp.home("c2@example.com");
        waitFor("the reminder's alarm", () -> reminderAlarm() != null);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(System.currentTimeMillis() + 15 * 60_000, reminderAlarm().getTriggerAtMs(), 60_000);
        goOff(reminderAlarm());
        Notification reminder = shadowOf(manager).getNotification(1234);
        assertEquals("Your daily check-in is waiting.", shadowOf(reminder).getContentText().toString());

        assertEquals("Snooze", reminder.actions[1].title.toString());
        reminder.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(1234));
        assertEquals(System.currentTimeMillis() + 15 * 60_000, reminderAlarm().getTriggerAtMs(), 60_000);
        goOff(reminderAlarm());

        reminder = shadowOf(manager).getNotification(1234);
        assertEquals("View", reminder.actions[0].title.toString());
        reminder.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !"com.selbevan.cigna.dashboard".equals(next.getAction()));
        assertNotNull(next);
        assertNull(shadowOf(manager).getNotification(1234));
    }

    /** The guided-session reminder's alarm, or null when none is set. */
    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            if (fires.getComponent() != null && GuidedSessinAlarmReceiver.class.getName().equals(fires.getComponent().getClassName())) return alarm;
        }
        return null;
    }

    /** The alarm goes off when its time comes, as AlarmManager does. */
    private void goOff(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        ShadowLooper.idleMainLooper(alarm.getTriggerAtMs() - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
    }

    /** "Taken" on a medication reminder marks the dose taken on the server. */
    @Test
    public void medicationReminderTakenReachesServer() throws Exception {
        SignedInApp.signIn("u2@example.com", "Secret#123");
        String dose = MedicationRoutes.addDose("u2@example.com", "Lisinopril", "10 mg", "2026-01-01T08:00:00.000Z");
        app.sendBroadcast(action("taken", dose, 77));
        waitFor(() -> "Taken".equals(MedicationRoutes.status("u2@example.com", dose)));
        assertEquals("Taken", MedicationRoutes.status("u2@example.com", dose));
    }

    /** "Reply" on a message push opens the message's thread. */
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
