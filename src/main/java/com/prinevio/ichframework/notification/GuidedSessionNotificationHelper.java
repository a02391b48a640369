/*
 * Drives the repeating guided-session reminder. scheduleAlarm sets a wake-up alarm every 15
 * minutes that reaches GuidedSessinAlarmReceiver, which calls showGuidedSessionAlarmNotification
 * to post a notification with View and Snooze buttons and show a wake window. Taps come back as
 * package-prefixed SESSION_NOTIFICATION_ACTION_BROADCAST intents, which handleNotification routes.
 * Snooze restarts the 15-minute cycle, while view or open cancels the alarm and opens the
 * dashboard or login. The player, its stop timer and the context are static, so all instances
 * share them.
 */
package com.prinevio.ichframework.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;

import java.io.IOException;

public class GuidedSessionNotificationHelper {
	private static final int TAG_GUIDED_SESSION = 100;

	private String packageName;
	private String actionName;
	/**
	 * A fixed id, so each new reminder replaces the previous one instead of stacking. The View,
	 * Snooze and content intents use request codes 1234, 1235 and 1236 derived from it.
	 */
	private static final int NOTIFICATION_ID = 1234;
	private static final String TAG = "GuidedSessionNotificationHelper";
	/**
	 * Null after stopSound releases it. playSound checks it so a second player is not started
	 * while one is playing.
	 */
	private static MediaPlayer player;
	/**
	 * Static, yet written by the constructor. The last helper created decides the context that
	 * handleNotification and removeAlarmJob use.
	 */
	private static Context context;
	private static final String CHANNEL_ID = "ICH_SESSION_CHANNEL_ID";

	/**
	 * 15 × 60 × 1000 = 900000 ms, used both as the first delay and as the repeat interval.
	 */
	private static int SESSION_ALARM_INTERVAL = 15 * 60 * 1000; // 15 mins
	/**
	 * 60000 ms after playSound1 runs, stopSoundAfterFixedInterval silences the looping sound.
	 */
	private static int SESSION_ALARM_DURATION = 1000 * 60; // 1 mins

	/**
	 * The package name with SESSION_NOTIFICATION_ACTION_BROADCAST appended, with no separator.
	 * Every button and content intent built here uses it.
	 */
	public GuidedSessionNotificationHelper(Context context) {
		this.context = context;
		this.packageName = Utils.getPackageName(context);
		this.actionName = packageName + "SESSION_NOTIFICATION_ACTION_BROADCAST";

	}

	public void showGuidedSessionAlarmNotification(Context context, String msg) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26. Creating an existing id again does not add a second
		// channel.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new android.app.NotificationChannel(CHANNEL_ID, "Guided session", NotificationManager.IMPORTANCE_HIGH));
		}
		// Tapping the body fires getAppPendingIntent's open broadcast, and auto-cancel removes the
		// notification.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(com.prinevio.ichframework.R.drawable.logo_launcher).setContentText(msg)
				.setContentIntent(getAppPendingIntent()).setAutoCancel(true);
		addAction(builder);
		manager.notify(NOTIFICATION_ID, builder.build());
		WakeViewHelper.alertWindow(context, msg);
	}

	/**
	 * Handles the extras of the button and content broadcasts; a null bundle or action does
	 * nothing. Snooze and view/open need an Integer notificationId extra, which the intents built
	 * here always carry as NOTIFICATION_ID.
	 */
	public void handleNotification(Bundle bundle) {
		if (bundle != null) {
			String action = (String) bundle.get("action");
			if (action != null) {
				if (action.equalsIgnoreCase("snooze")) {
					int notificationId = (int) bundle.get("notificationId");
					GuidedSessionNotificationHelper.snooze(context);
					LogUtils.LOGD("BC", "Snooze");
					clearNotification(context, notificationId);
				} else if (action.equalsIgnoreCase("view")
						|| action.equalsIgnoreCase("open")) {
					// Cancelling first keeps the 15-minute reminder from firing again once the
					// user has opened it.
					cancelAlarm(context);
					LogUtils.LOGD("BC", "View");
					int notificationId = (int) bundle.get("notificationId");
					clearNotification(context, notificationId);
					gotToApp(context);
				} else if (action.equalsIgnoreCase(this.actionName)) {
					LogUtils.LOGD("BC", "Notification");
				}
			}
		}
	}

	/**
	 * Unlike the view action, this leaves the notification posted. Only the alarm and sound stop
	 * before the app opens.
	 */
	public static void openApp(Context context) {
		Utility.updateDashboardBroadcast(context);
		cancelAlarm(context);
		gotToApp(context);
	}
	
	/**
	 * Opens the package-name + ".dashboard" activity only when logged in and MainApplication has
	 * an instance; otherwise it opens ".login" with dashboard=true. Both are implicit intents
	 * started in a new task, and the shade is closed afterwards. Failures are only logged.
	 */
	private static void gotToApp(Context context) {
		try {
			PackageInfo packageInfo = null;
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			if (Utils.isLogedIn(context) 
			&& MainApplication.getInstance() != null) {
				Intent startIntent;					
				startIntent = new Intent(packageInfo.packageName + ".dashboard");
				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(startIntent);
			} else {
				Intent startIntent = new Intent(packageInfo.packageName
						+ ".login");
				startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startIntent.putExtra("dashboard", true);
				startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startIntent);
			}
			closeNotificationPanel(context);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.LOGE(TAG, "Failed to launch dashboard unable to find dashboard activity" + " ::  "+ e.getMessage());
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Failed to launch dashboard" + " ::  " + e.getMessage());
		}
	}
    private static void closeNotificationPanel(Context context){
        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification panel so the opened screen shows.
        Intent closeNotificationIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(closeNotificationIntent);
        
    }

	public static void clearNotification(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}

	/**
	 * AlarmManager.cancel matches by PendingIntent equality, so this rebuilds the same receiver
	 * class, action and request code that scheduleAlarm used; extras play no part in the match. It
	 * also stops any playing sound. Errors are only logged.
	 */
	public static void cancelAlarm(Context context) {
		try {
			String packageName = Utils.getPackageName(context);
			String filterAction = new StringBuilder(packageName)
					.append("notification").toString();
			Intent mAlarmSender = new Intent(context, GuidedSessinAlarmReceiver.class) ;
			mAlarmSender.setAction(filterAction);
			// Immutable, as Android 12 and later ask every PendingIntent for a mutability flag.
			PendingIntent mAlarmSender2 = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE,	mAlarmSender, PendingIntent.FLAG_IMMUTABLE);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(mAlarmSender2);
			stopSound();
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "cancelAlarm() " + e.getMessage());
		}
	}

	/**
	 * Drops the pending handler, stops the sound, then cancels and reschedules. Snoozing at time t
	 * therefore fires at t + 900000 ms and every 900000 ms after.
	 */
	public static void snooze(Context context) {
		try {
			LogUtils.LOGD(TAG, "Snooz() " );
			if(handler != null){
				handler.removeCallbacks(removeAlarmJob);
				handler = null;
			}
			stopSound();
			cancelAlarm(context);
			scheduleAlarm(context);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "snooze() " + e.getMessage());
		}
	}

	/**
	 * Static twin of the instance scheduleAlarm that derives the package name from the given
	 * context.
	 */
	private static void scheduleAlarm(Context context) {
		String packageName = Utils.getPackageName(context);
		String filterAction = new StringBuilder(packageName)
				.append("notification").toString();
		Intent mAlarmSender = new Intent(context,
				GuidedSessinAlarmReceiver.class);
		mAlarmSender.setAction(filterAction);
		PendingIntent mAlarmSender2 = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE,
				mAlarmSender, PendingIntent.FLAG_IMMUTABLE);
		long firstTime = System.currentTimeMillis();
		firstTime += SESSION_ALARM_INTERVAL;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. Setting an alarm with an equal PendingIntent replaces the
		// earlier one, so repeated calls do not stack.
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
				SESSION_ALARM_INTERVAL, mAlarmSender2);
		LogUtils.LOGD(TAG, "Alarm scheduled() ");
	}

	/**
	 * Uses this helper's package name and the static context. The PendingIntent equals the static
	 * version's, so each call replaces the other's alarm.
	 */
	public void scheduleAlarm() {
		String filterAction = new StringBuilder(packageName).append(
				"notification").toString();
		Intent mAlarmSender = new Intent(context, GuidedSessinAlarmReceiver.class);
		mAlarmSender.setAction(filterAction);
		PendingIntent mAlarmSender2 = PendingIntent.getBroadcast(context, GuidedSessinAlarmReceiver.REQUEST_CODE,
				mAlarmSender, PendingIntent.FLAG_IMMUTABLE);
		long firstTime = System.currentTimeMillis();
		firstTime += SESSION_ALARM_INTERVAL;
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
				SESSION_ALARM_INTERVAL, mAlarmSender2);
		LogUtils.LOGD(TAG, "Alarm scheduled() ");
	}

	/**
	 * Implicit broadcast with the package name + "deleteIntent" action, set as the notification's
	 * delete intent. It shares the alarm's request code but has a different action, so the two are
	 * distinct PendingIntents.
	 */
	public static PendingIntent getDeleteIntent(Context context) {
		String actionName = new StringBuilder(Utils.getPackageName(context))
				.append("deleteIntent").toString();
		Intent intent = new Intent(actionName);
		return PendingIntent.getBroadcast(context,
				GuidedSessinAlarmReceiver.REQUEST_CODE, intent, 0);
	}

	/**
	 * The action intents differ only in extras, which PendingIntent matching ignores, so each
	 * needs its own request code. With FLAG_CANCEL_CURRENT, a shared code would cancel the earlier
	 * one. This content intent uses 1236.
	 */
	private PendingIntent getAppPendingIntent() {
		String actionName = this.actionName;
		Intent appIntent = new Intent(actionName);
		appIntent.putExtra("module_id", TAG_GUIDED_SESSION);
		appIntent.putExtra("action", "open");
		appIntent.putExtra("notificationId", NOTIFICATION_ID);

		PendingIntent appPendingIntent = PendingIntent.getBroadcast(context,
				NOTIFICATION_ID + 2, appIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		return appPendingIntent;
	}

	/**
	 * View gets request code 1234 and Snooze gets 1235. Both carry module_id 100, their action
	 * word and NOTIFICATION_ID.
	 */
	private void addAction(NotificationCompat.Builder builder) {
		String actionName = this.actionName;

		Intent viewIntent = new Intent(actionName);
		viewIntent.putExtra("module_id", TAG_GUIDED_SESSION);
		viewIntent.putExtra("action", "view");
		viewIntent.putExtra("notificationId", NOTIFICATION_ID);

		PendingIntent viewPendingIntent = PendingIntent.getBroadcast(context,
				NOTIFICATION_ID, viewIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent snoozeIntent = new Intent(actionName);
		snoozeIntent.putExtra("module_id", TAG_GUIDED_SESSION);
		snoozeIntent.putExtra("action", "snooze");
		snoozeIntent.putExtra("notificationId", NOTIFICATION_ID);
		PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context,
				NOTIFICATION_ID + 1, snoozeIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		builder.setDeleteIntent(getDeleteIntent(context));
		builder.addAction(0, "View", viewPendingIntent);
		builder.addAction(0, "Snooze", snoozePendingIntent);
	}

	/**
	 * Returns at once while a sound is already playing, so repeated reminders do not stack
	 * players. Any failure is printed and ignored.
	 */
	public static void playSound(Context context) {
		try {
			if (player != null && player.isPlaying()) {
				return;
			}
			playSound1(context);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses Constants.notificationSound when set, otherwise the default notification sound. It
	 * loops the sound only when the notification stream volume is above zero, but posts the stop
	 * timer even when muted. new Handler() binds to the calling thread's Looper, so this must run
	 * on a thread that has one.
	 */
	public static void playSound1(Context context)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {

		Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		if(Constants.notificationSound != null)
			notificationSoundUri = Constants.notificationSound;
		
		MediaPlayer mediaPlayer = new MediaPlayer();
		// Stored before setDataSource, so stopSound can release the player even if a later step
		// throws.
		player = mediaPlayer;

		mediaPlayer.setDataSource(context, notificationSoundUri);
		AudioManager mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		if (mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			mediaPlayer.setLooping(true);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		LogUtils.LOGD("SESSION", "Going to Start alarm.");
		handler = new Handler();
		handler.postDelayed(stopSoundAfterFixedInterval, SESSION_ALARM_DURATION);
	}

	private static Handler handler;
	
	/**
	 * Full teardown through the static context: it stops the sound, removes the wake view, cancels
	 * the alarm and clears WakeViewHelper's resources.
	 */
	static Runnable removeAlarmJob = new Runnable() {
		
		@Override
		public void run() {
			LogUtils.LOGD("SESSION", "Going to stop alarm and remove view");
			stopSound();
			WakeViewHelper.removeView(context);
			cancelAlarm(context);
			WakeViewHelper.clearResources();
			
		}
	};

	static Runnable stopSoundAfterFixedInterval = new Runnable() {

		@Override
		public void run() {
			LogUtils.LOGD("SESSION", "Stop alarm sound");
			stopSound();
		}
	};

	/**
	 * Returns at once when no player exists. Otherwise the player is stopped if playing, then
	 * reset, released and nulled so playSound can start a new one.
	 */
	public static void stopSound() {
		if (player == null) {
			return;
		}
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.release();
			player = null;

		} catch (Exception e) {
			LogUtils.LOGE("SESSION", "playSound() " + e.getMessage());
		}
	}
	
	/**
	 * Only logs when the helper is collected; it releases nothing.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		LogUtils.LOGE("SESSION", "finalize()");
	}

	/**
	 * Removes the posted reminder by its fixed id, collapses the shade, and cancels the alarm and
	 * sound. Errors are only logged.
	 */
	public static void resetSessionNotification(Context context) {
		try{
		int notificationId = NOTIFICATION_ID;
		clearNotification(context, notificationId);
        closeNotificationPanel(context);
		cancelAlarm(context);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "resetSessionNotification() " + e.getMessage());
		}
	}


}
