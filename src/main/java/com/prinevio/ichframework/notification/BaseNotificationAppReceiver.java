/*
 * Handles taps on inbox notification actions. onReceive accepts only the app's package-prefixed
 * NOTIFICATION_ACTION_BROADCAST and checks login. It then routes the bundle's action extra to
 * marking as read or replying. Each path that acts cancels the notification by its id. Replying
 * starts the dashboard, queues a module-launch broadcast for a second later, and on phones also
 * opens the message thread directly. The context field is stored on each receive, and the helpers
 * and callbacks read it, so they depend on onReceive having run first.
 */
package com.prinevio.ichframework.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class BaseNotificationAppReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive. isLogin, replyMsg, delayHandler and inboxMsgCallback
	 * read it.
	 */
	protected Context context;
	private static final String TAG = "BaseNotificationAppReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		this.context = context;
		
		String action1 = intent.getAction();
		String packageName = Utils.getPackageName(context);
		// The expected action is the package name with NOTIFICATION_ACTION_BROADCAST appended
		// directly, with no separator. Any other action is ignored.
		if(action1.equalsIgnoreCase(packageName + "NOTIFICATION_ACTION_BROADCAST")){
			
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				String action = (String) bundle.get("action");
				String msg_id = (String) bundle.get("msg_id");
				// The extra must be present as an Integer; the cast unboxes it.
				int notificationId = (int) bundle.get("notificationId");
								
				LogUtils.LOGD(TAG, "action " + action + " ID:: " + msg_id);
				// When logged out, isLogin has already opened the login screen and cleared the
				// notification, so no action runs.
				if(!isLogin(context, notificationId)){
					return;
				}
				
				// Matching ignores case. Missed and taken are accepted but do nothing, and an
				// unknown or null action falls through without effect.
				if(action != null && (action.equalsIgnoreCase("missed") || action.equalsIgnoreCase("taken"))){
					// Nothing to do for "missed" / "taken" actions.
				} else if(action != null && action.equalsIgnoreCase("mark_read")){
					takeActionReadMsg(context, msg_id, notificationId);
				} else if(action != null && action.equalsIgnoreCase("reply")){
					replyMsg(msg_id, context, notificationId);
				}
			}
		}
	}
	
	/**
	 * Returns the stored login state. When logged out, it starts the package-name + ".login"
	 * activity in a new task with a dashboard=true extra and cancels the notification. Lookup or
	 * launch failures are only logged, and the login state is still returned.
	 */
	protected boolean isLogin(Context context, int notificationId) {
		boolean isLogedIn = Utils.isLogedIn(this.context);
		try {
			PackageInfo packageInfo = null;
			packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
				if(!isLogedIn){
					Intent startIntent = new Intent(packageInfo.packageName + ".login");
					startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startIntent.putExtra("dashboard", true);
					startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(startIntent);
					LogUtils.LOGD(TAG, "Launching Login Activity :: ");
					clearNotification(this.context, notificationId);
				}
		} catch (PackageManager.NameNotFoundException e){
			LogUtils.LOGE(TAG, "Failed to launch Login unable to find dashboard activity" +" ::  " + e.getMessage());
		} catch (Exception e){
			LogUtils.LOGE(TAG, "Failed to launch Login" +" ::  " + e.getMessage());
		}
		return isLogedIn;
	}

	/**
	 * Acts only when online; offline it shows the network error and leaves the notification in
	 * place. The dashboard starts first, then the delayed module broadcast is queued, then the
	 * thread screen opens.
	 */
	public void replyMsg(String msg_id, Context context, int notificationId) {
		if(Utils.isOnline(context)){ 
			// The IS_TABLET resource picks the path. Tablets only store the message id in shared
			// preferences, while phones start InboxMessageThreadActivity with it in a new task.
			boolean isTablet = (context.getResources().getBoolean(R.bool.IS_TABLET))?true:false;
			launchDashboard(context);
			launchInbox(msg_id);
			if(isTablet){ // Tablet
				AppSharedPref.setNotificationMSGId(context, msg_id); 
			} else {
				Intent intent = new Intent(context, InboxMessageThreadActivity.class);
				intent.putExtra("msg_id", msg_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			clearNotification(this.context, notificationId);
		}  else {
			Utils.showNetworkErrorMsg(context);
		}
	}
		
	
	/**
	 * Queues a message on delayHandler 1000 ms ahead, so the broadcast goes out about a second
	 * after launchDashboard was called.
	 */
	private void launchInbox(String msg_id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", msg_id);
		
		Message message = new Message();
		message.setData(bundle);
		delayHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Created with the receiver, on the constructing thread's Looper. Its callback sends
	 * MODULE_LAUNCH_ACTION with module_id 113 through the context field. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	Handler delayHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String id = bundle.getString("module");
			String msg_id = bundle.getString("msg_id");
			
			Intent broadcastIntent = new Intent("MODULE_LAUNCH_ACTION");
			broadcastIntent.putExtra("module_id", 113);
			broadcastIntent.putExtra("msg_id", msg_id);
			context.sendBroadcast(broadcastIntent);
			return false;
		}
	}); 
	
	
	/**
	 * Starts the package-name + ".dashboard" activity in a new task, clearing activities above it.
	 * Failures are only logged, and replying carries on.
	 */
	private void launchDashboard(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			Intent startIntent = new Intent(packageInfo.packageName + ".dashboard");
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startIntent);
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		} catch (Exception e){
			LogUtils.LOGD("NOTIFICATION_ACTION_RESP" , "" + e.getMessage());
		}
	}
	
	/**
	 * Cancels the notification only when online; offline it shows the network error and keeps the
	 * notification.
	 */
	public void takeActionReadMsg(Context context, String msgId, int notificationId){
		if(Utils.isOnline(context)){ 
			clearNotification(context, notificationId);
		} else {
			Utils.showNetworkErrorMsg(context);
		}
	}
	
	/**
	 * Needs a non-null context. Cancelling an id that has no posted notification does nothing.
	 */
	public void clearNotification(Context context, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);
	}
	
	
	/**
	 * Web service reply handler: a null result shows the failure toast and anything else shows the
	 * success toast. Either toast appears only when the context field is set.
	 */
	WebServiceV2.WebServiceCallback inboxMsgCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {
			LogUtils.LOGD("NOTIFICATION_ACTION_RESP" , "" + result);
			if(result == null){
				if(BaseNotificationAppReceiver.this.context != null){
					Toast.makeText(BaseNotificationAppReceiver.this.context, R.string.msg_status_msg_fail, Toast.LENGTH_SHORT).show();
				}
				return;
			}
			
			if(BaseNotificationAppReceiver.this.context != null){
				Toast.makeText(BaseNotificationAppReceiver.this.context, R.string.msg_status_msg, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
}
