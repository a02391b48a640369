/*
 * Builds the notification shown for each incoming Urban Airship push by extending its
 * NotificationFactory. createNotification sends every push through defaultCustomizeView, which
 * takes a custom-view builder from NotificationHelper and, on Android O and later, attaches the
 * first notification channel that actually exists. The private calendar, medication, inbox and
 * guided-session builders follow a separate pattern: getCompactBuilder supplies a fixed title and
 * the push alert, then each adds up to two buttons whose broadcast intents share one action
 * string, followed by the Airship actions extender and the default sound flag. Random request
 * codes keep each pair of button intents distinct.
 */
package com.prinevio.ichframework.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.urbanairship.Logger;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.ActionsNotificationExtender;
import com.urbanairship.push.notifications.NotificationFactory;

import java.util.Random;

public class ICHNotificationFactory extends NotificationFactory {
    /**
     * Stored next to the superclass context and used for the package name, resource strings and
     * the default channel's name and description.
     */
    private Context mContext;

    /**
     * Suffix joined to the package name to form the broadcast action for every button intent
     * below, so a receiver must register for packageName + this value.
     */
    public static final String NOTIFICATION_BROADCAST = "NOTIFICATION_ACTION_BROADCAST";
    public static final String SESSION_NOTIFICATION_BROADCAST = "SESSION_NOTIFICATION_ACTION_BROADCAST";
    public static final String TAG = "ICHNotificationFactory";

    public ICHNotificationFactory(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Every push takes the same path whatever its content; the layout and null launch intent are
     * passed on, but defaultCustomizeView does not read them.
     */
    @Override
    public Notification createNotification(PushMessage push, int
            notificationId) {
        return defaultCustomizeView(R.layout.notification_layout, push, notificationId, null);
    }

    @Override
    public int getNextId(PushMessage message) {
        // nextInt(1000) yields 0 to 999, so ids run from 1 to 1000; the same id can be drawn for
        // two pushes.
        Random rand = new Random();
        return rand.nextInt(1000) + 1;
    }

    private Notification notificationCalendarView(int layoutId, PushMessage
            push, int notificationId) {
        String title = "Calendar Notification";


        // The title is fixed text and the body is the push alert.
        NotificationCompat.Builder builder = getCompactBuilder(title, push.getAlert());
        ActionsNotificationExtender actionsNotificationExtender = new
                ActionsNotificationExtender(getContext(), push, notificationId);
        // Adds the push's own Airship action buttons to the builder.
        builder.extend(actionsNotificationExtender);
        Notification notification = builder.build();
        // OR keeps any other default bits already set on the notification and adds only sound.
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    private Notification notificationMedicationView(int layoutId, PushMessage
            push, String msgId, int notificationId) {
        String title = "Medication Notification";
        NotificationCompat.Builder builder = getCompactBuilder(title, push
                .getAlert());
        LogUtils.LOGD(TAG, "message id from push " + msgId);
        // The button carries the module, the action, the message id and the notification id, so a
        // receiver can identify the message and the notification to clear.
        Intent i = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        i.putExtra("module_id", "mymedication");
        i.putExtra("action", "missed");
        i.putExtra("msg_id", msgId);
        i.putExtra("notificationId", notificationId);
        Random rand = new Random();
        // A random request code from 1 to 1000; the second button uses requestCode + 1 because
        // both intents share one action and differ only in extras, which Android does not compare,
        // so equal codes would make FLAG_CANCEL_CURRENT cancel the first button's intent (e.g.
        // 1000 and 1001).
        int requestCode = rand.nextInt(1000) + 1;
        PendingIntent pi = PendingIntent.getBroadcast(getContext(), requestCode, i, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent snoozeIntent = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        snoozeIntent.putExtra("module_id", "mymedication");
        // Despite the variable name, this intent reports the "taken" action.
        snoozeIntent.putExtra("action", "taken");
        snoozeIntent.putExtra("msg_id", msgId);
        snoozeIntent.putExtra("notificationId", notificationId);
        PendingIntent pii = PendingIntent.getBroadcast(getContext(), requestCode + 1, snoozeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Resources res = mContext.getResources();
        String missed = res.getString(R.string.missed);
        String taken = res.getString(R.string.taken);
        // Icon 0 gives the action no icon; buttons appear in the order they are added, missed
        // first.
        builder.addAction(0, missed, pi);
        builder.addAction(0, taken, pii);


        ActionsNotificationExtender actionsNotificationExtender = new
                ActionsNotificationExtender(getContext(), push, notificationId);
        builder.extend(actionsNotificationExtender);
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;

        // A sound set in Constants replaces the default sound; when it is null the DEFAULT_SOUND
        // flag set above applies.
        if (Constants.notificationSound != null)
            notification.sound = Constants.notificationSound;
        return notification;
    }

    private NotificationCompat.Builder getCompactBuilder(String title, String
            alert) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getContext(), NotificationHelper.NOTIFICATION_CHANNEL_ID);
        builder.setContentTitle(title);
        // setWhen(0) sets the timestamp to the epoch rather than the post time.
        builder.setContentText(alert).setWhen(0);
        // Both branches set the same icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setSmallIcon(R.drawable.logo_launcher);
        else
            builder.setSmallIcon(R.drawable.logo_launcher);
        return builder;
    }

    private Notification notificationInboxView(int layoutId, PushMessage
            push,String msgId, int notificationId) {

        String title = "Inbox Notification";
        NotificationCompat.Builder builder = getCompactBuilder(title, push
                .getAlert());
         Random r = new Random();
        int requestCode = r.nextInt(1000) + 1;

        Intent markReadIntent = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        // Here module_id is the integer 113, unlike the string used for medication, so a receiver
        // has to read it as an int extra.
        markReadIntent.putExtra("module_id", 113);
        markReadIntent.putExtra("action", "mark_read");
        markReadIntent.putExtra("msg_id",msgId);

        markReadIntent.putExtra("notificationId", notificationId);
        PendingIntent markReadPending = PendingIntent.getBroadcast(this.getContext(), requestCode,
                markReadIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent snoozeIntent = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        snoozeIntent.putExtra("module_id", 113);
        snoozeIntent.putExtra("action", "reply");
        snoozeIntent.putExtra("msg_id",msgId);

        snoozeIntent.putExtra("notificationId", notificationId);
        PendingIntent pii = PendingIntent.getBroadcast(getContext(), requestCode + 1, snoozeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Resources res = mContext.getResources();
        String markAsReadStr = res.getString(R.string.mark_as_read);
        String reply = res.getString(R.string.my_inbox_action_reply);
        builder.addAction(0, markAsReadStr, markReadPending);
        builder.addAction(0, reply, pii);
        // Maximum priority affects ordering and heads-up display only below Android O; on later
        // versions the channel's importance decides.
        builder.setPriority(Notification.PRIORITY_MAX);

        ActionsNotificationExtender actionsNotificationExtender = new
                ActionsNotificationExtender(getContext(), push, notificationId);
        builder.extend(actionsNotificationExtender);


        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;

         return notification;
    }


    private Notification notificationGuidedSessionView(int layoutId, PushMessage
            push, String msgId,int notificationId) {


        // Uses the same title text as the inbox builder.
        String title = "Inbox Notification";
        NotificationCompat.Builder builder = getCompactBuilder(title, push
                .getAlert());
        Random r = new Random();
        int requestCode = r.nextInt(1000) + 1;


        Intent intent = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        // Module 151 with actions "view" and "snooze"; unlike the other builders, no msg_id extra
        // is sent.
        intent.putExtra("module_id", 151);
        intent.putExtra("action", "view");
        intent.putExtra("notificationId", notificationId);
        PendingIntent viewPending = PendingIntent.getBroadcast(this.getContext(), requestCode,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent snoozeIntent = new Intent(Utils.getPackageName(mContext) + NOTIFICATION_BROADCAST);
        snoozeIntent.putExtra("module_id", 151);
        snoozeIntent.putExtra("action", "snooze");
        snoozeIntent.putExtra("notificationId", notificationId);

        PendingIntent pii = PendingIntent.getBroadcast(getContext(), requestCode + 1, snoozeIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Resources res = mContext.getResources();
        String markAsReadStr = res.getString(R.string.ms_view);
        String reply = res.getString(R.string.snooze);
        builder.addAction(0, markAsReadStr, viewPending);
        builder.addAction(0, reply, pii);
        builder.setPriority(Notification.PRIORITY_MAX);

        ActionsNotificationExtender actionsNotificationExtender = new
                ActionsNotificationExtender(getContext(), push, notificationId);
        builder.extend(actionsNotificationExtender);


        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;

        return notification;
    }



    private Notification defaultCustomizeView(int layoutId, PushMessage
            push, int notificationId, Intent launchIntent) {

        // The push alert becomes the body text and the push title is passed as the title; the
        // content itself comes from NotificationHelper's custom view.
        NotificationHelper notificationHelper = new NotificationHelper(getContext(), push.getAlert(), push.getTitle());
        NotificationCompat.Builder builder = notificationHelper.buildNotification();

        // Channels exist only from API 26, so on older versions the helper's fixed channel id is
        // left in place and never resolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Task can use this notification channel to post notifications.
            builder.setChannelId(getActiveNotificationChannel(push));
        }
        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        return notification;
    }

    /**
     * Get the ID from the push notification extras.
     *
     * @return the ID from push notification
     */
    private String getIdFromPush(Bundle message) {
        // Bundle.getString yields null when there is no "id" key.
        return message.getString("id");
    }
    /**
     * Get the module name from the push notification extras.
     *
     * @return the module from push notification
     */
    private String getModule(Bundle message) {
        return message.getString("module");
    }

    /**
     * Resolves the channel in order: the channel named by the push, then the factory's configured
     * channel, then the Airship default channel, which is created on demand. A channel id is used
     * only if the NotificationManager already has it registered, so ids that do not exist are
     * logged and skipped instead of being attached. Only reached on O and later, where
     * NotificationChannel is available.
     */
    private String getActiveNotificationChannel(PushMessage push) {
        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        String pushChannel = push.getNotificationChannel();
        if (pushChannel != null) {

            if (notificationManager.getNotificationChannel(pushChannel) != null) {

                return pushChannel;
            } else {
                Logger.error("Message notification channel " + push.getNotificationChannel() + " does not exist. Unable to apply " +
                        "channel on notification.");
            }
        }

        String managerChannel = getNotificationChannel();
        if (managerChannel != null) {
            if (notificationManager.getNotificationChannel(managerChannel) != null) {
                return managerChannel;
            } else {
                Logger.error("Factory notification channel " + getNotificationChannel() + " does not exist. Unable" +
                        " to apply channel on notification.");
            }
        }

        // Creating a channel whose id already exists changes at most its name and description, so
        // repeating this for each push keeps the user's settings for that channel.
        NotificationChannel defaultChannel = new NotificationChannel("com.urbanairship.default",
                mContext.getString(com.urbanairship.R.string.ua_default_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        defaultChannel.setDescription(mContext.getString(com.urbanairship.R.string.ua_default_channel_description));

        notificationManager.createNotificationChannel(defaultChannel);
        return defaultChannel.getId();
    }

}
