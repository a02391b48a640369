/*
 * Presents an incoming or resumed Restcomm call on a screen that can show over the lock screen,
 * labels it with the caller's contact name when one is known, and lets the user accept or reject
 * it. onStart passes the launching intent to handleCall, which either reattaches a live call's
 * video or takes the device's pending connection and registers this activity as its listener.
 * Accepting checks audio permissions and, once they are granted, hands the call to
 * RestcommIncallService with an AcceptCall flag and closes the screen. Rejecting or pressing back
 * rejects the pending call or disconnects the live one. Connection callbacks close the screen with
 * a short message.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.restcomm.RestcommService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ListIterator;

import org.restcomm.android.sdk.RCConnection;
import org.restcomm.android.sdk.RCConnectionListener;
import org.restcomm.android.sdk.RCDevice;
import org.restcomm.android.sdk.util.PercentFrameLayout;

public class IncomingCallActivity extends Activity implements View.OnClickListener, RCConnectionListener {
	final static private String TAG = "IncomingCallActivity";
	/**
	 * Request code that onRequestPermissionsResult matches; results that arrive under any other
	 * code are ignored.
	 */
	final private int PERMISSION_REQUEST_DANGEROUS = 1;

	/**
	 * Set in onCreate to the most recently created screen; the connection callbacks also use it as
	 * the Toast context.
	 */
	private static IncomingCallActivity instance;

	/**
	 * The call already in progress, filled only by a resume intent; decline disconnects it when no
	 * pending call exists.
	 */
	private RCConnection          connection;
	/**
	 * The ringing call taken from the device; accept and the permission result act only while it
	 * is non-null, and decline rejects it and clears it.
	 */
	private RCConnection          pendingConnection;
	private TextView              mNumberView;
	private Button                mAcceptBT;
	private Button                mRejectBT;
	private HashMap<String, Object> acceptParams;
	private boolean               isVideo = false;
	private RCDevice              device;
	private SharedPreferences   prefs;

	public IncomingCallActivity() {
		super();
	}

	public static IncomingCallActivity instance() {
		return instance;
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.live_help_incoming);

		mAcceptBT = (Button) findViewById(R.id.accept);
		mRejectBT = (Button) findViewById(R.id.reject);
		mAcceptBT.setOnClickListener(this);
		mRejectBT.setOnClickListener(this);
		mNumberView = (TextView)findViewById(R.id.incoming_caller_number);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		super.onCreate(savedInstanceState);

		instance = this;

		// Stays null when the Restcomm service is not running; handleCall reads the live or
		// pending connection from it.
		device = RestcommService.getInstance() != null ? RestcommService.getInstance().getDevice() : null;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// When the in-call service is already running, the call is handled there, so this screen
		// restores that window if it was minimized and closes itself 100 ms later instead of
		// ringing.
		if (RestcommIncallService.getInstance() != null) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (RestcommIncallService.getInstance().isCallWindowMinimized())
						RestcommIncallService.getInstance().minimizeWindow(false);
					finish();
				}
			}, 100);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (getResources().getBoolean(R.bool.IS_TABLET)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// A disconnect intent only needs the screen closed; every other action is passed to
		// handleCall.
		if (getIntent().getAction().equals(RCDevice.ACTION_CALL_DISCONNECT)) {
			finish();
		}
		else {
			handleCall(getIntent());
		}
	}

	private void handleCall(Intent intent) {
		if (intent.getAction().equals(RCDevice.ACTION_RESUME_CALL)) {
			connection = device.getLiveConnection();
			if (connection != null) {
				// The label depends on direction: an incoming call uses the remote media type
				// ("Video Call from" or "Audio Call from"), an outgoing call uses the local one
				// ("Video Calling" or "Audio Calling").
				String msg = connection.isIncoming() ? (connection.getRemoteMediaType() == RCConnection.ConnectionMediaType.AUDIO_VIDEO ? "Video Call from " : "Audio Call from ") :
						(connection.getLocalMediaType() == RCConnection.ConnectionMediaType.AUDIO_VIDEO ? "Video Calling " : "Audio Calling ");
				// Drops everything up to the first "sip:" and everything from "@" onward, so
				// "sip:alice@host" becomes "alice"; "sips:" contains no "sip:", so such a peer
				// only loses its domain here and loses its prefix in the next step.
				String peer = connection.getPeer().replaceAll(".*?sip:", "").replaceAll("@.*$", "");
				if (RestcommService.getInstance() != null) {
					peer = peer.replace("sips:", "");
					CommunityUser contact = RestcommService.getInstance().getContact(peer);
					if (contact != null) {
						peer = contact.getFirstName() + " " + contact.getLastName();
					}
				}
				mNumberView.setText(msg + peer);
				connection.reattachVideo((PercentFrameLayout) findViewById(R.id.local_video_layout), (PercentFrameLayout) findViewById(R.id.remote_video_layout));
			}
		} else if (connection != null) { // called with intent for new call whereas old one is running
			return;
		}
		else {
			isVideo = intent.getBooleanExtra(RCDevice.EXTRA_VIDEO_ENABLED, false);
			if (intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL)
					|| intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_AUDIO)
					|| intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO)) {

				// The same cleanup is applied to the caller identity: "sips:bob@host" loses
				// "@host" and then "sips:", leaving "bob", which is also the contact lookup key.
				String msg = intent.getStringExtra(RCDevice.EXTRA_DID).replaceAll(".*?sip:", "").replaceAll("@.*$", "").replace("sips:", "");
				if (RestcommService.getInstance() != null) {
					CommunityUser contact = RestcommService.getInstance().getContact(msg);
					if (contact != null)
						msg = contact.getFullName();
				}
				// The contact's full name can replace the cleaned identity, so a null or empty
				// result falls back to "Unknown".
				if (msg == null || msg.isEmpty()) {
					msg = "Unknown";
				}

				mNumberView.setText(msg);

				pendingConnection = device.getPendingConnection();
				if (pendingConnection != null) {
					// Registering here makes the cancel, decline, disconnect and error callbacks
					// below close this screen.
					pendingConnection.setConnectionListener(this);
					intent.getStringExtra(RCDevice.EXTRA_DID);

					// Custom headers are only logged and are not used anywhere else.
					HashMap customHeaders = (HashMap)intent.getSerializableExtra(RCDevice.EXTRA_CUSTOM_HEADERS);
					if (customHeaders != null)
						Log.i(TAG, "Got custom headers in incoming call: " + customHeaders.toString());

					// check if we should just answer the call
					if (intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_AUDIO) ||
							intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO)) {
						// just accept
						handlePermissions(intent.getAction().equals(RCDevice.ACTION_INCOMING_CALL_ANSWER_VIDEO));
					}
				}
				else { // looks like we are reusing a past intent
					Log.w(TAG, "Warning: pendingConnection is null, probably reusing past intent");
				}
			}
		}
	}

	@SuppressLint("InlinedApi")
	private boolean handlePermissions(boolean video) {
		// Audio and SIP permissions are needed for every call; the camera is added only for video.
		ArrayList<String> permissionsNeeded = new ArrayList<>(
				Arrays.asList(
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.USE_SIP
				)
		);

		if (video) {
			permissionsNeeded.add(Manifest.permission.CAMERA);
		}

		//Keep intercepting if permissions are not granted.
		if (!havePermissions(permissionsNeeded)) {
			// havePermissions has already removed the granted entries, so only missing ones are
			// requested; for example, with RECORD_AUDIO granted, only USE_SIP is asked for, plus
			// CAMERA for video.
			String[] permissions = new String[permissionsNeeded.size()];
			permissions = permissionsNeeded.toArray(permissions);
			ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_DANGEROUS);
			// Returning false tells accept to keep the screen open; the user's answer arrives
			// later in onRequestPermissionsResult.
			return false;
		}
		else {
			resumeCall();
			return true;
		}
	}

	private void resumeCall() {
		// Starts the in-call service only if it is not running yet; it receives the launching
		// intent's extras and its latest action, plus AcceptCall so that it answers the call.
		if (RestcommIncallService.getInstance() == null) {
			Intent incallIntent = new Intent(this, RestcommIncallService.class);
			incallIntent.putExtras(getIntent());
			incallIntent.setAction(getIntent().getAction()); // always brought back the latest action
			incallIntent.putExtra("AcceptCall", true);
			startService(incallIntent);
		}
	}

	// Removes granted permissions from the list; returns true only if all were granted
	private boolean havePermissions(ArrayList<String> permissions) {
		boolean checkResult = true;

		ListIterator<String> iter = permissions.listIterator();
		while (iter.hasNext()) {
			final String permission = iter.next();

			if (ActivityCompat.checkSelfPermission(this, permission) !=
					PackageManager.PERMISSION_GRANTED) {
				checkResult = false;
			} else {
				// Removing through the iterator keeps the traversal valid while the list shrinks.
				iter.remove();
			}
		}
		return checkResult;
	}


	private void answerForTablet(final Context context) {
		UserPreference.getSessionToken(context);
	}

	@Override
	public void onClick(View v){
		// The screen closes once the call is accepted. If permissions were missing, the request
		// dialog is raised and the screen stays until the permission result arrives.
		if(v.getId() == R.id.accept){
			accept();
		}
		else if(v.getId() == R.id.reject) {
			decline();
			finish();
		}
	}
	@Override
	public void onBackPressed(){
		// The call is rejected or hung up before the screen goes away, so leaving by back never
		// leaves it ringing.
		decline();
		super.onBackPressed();
	}

	private void accept() {
		// Only audio and SIP permissions are checked here, so the camera is not requested even for
		// a video call; with no pending call there is nothing to answer and the screen simply
		// closes.
		if (pendingConnection != null) {
			if (handlePermissions(false)) {
				finish();
			}
		}
		else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Ignores other request codes, an empty result (the request was interrupted), and a call
		// that has already been declined.
		if (requestCode != PERMISSION_REQUEST_DANGEROUS || grantResults.length == 0 || pendingConnection == null) {
			return;
		}
		// A single denial keeps the screen open, so the user can still reject the call or try to
		// accept it again.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		resumeCall();
		finish();
	}

	private void decline() {
		// A ringing call takes precedence and is rejected; otherwise a live call is disconnected;
		// both references are cleared, so calling decline a second time only logs the error.
		if (pendingConnection != null) {
			pendingConnection.reject();
			pendingConnection = null;
		}
		else if (connection != null) {
			connection.disconnect();
			connection = null;
			pendingConnection = null;
		}
		else {
			Log.e(TAG, "Error: not connected/connecting/pending");
		}
	}

	/**
	 * Connection progress needs no change on this screen, so these callbacks are empty.
	 */
	@Override
	public void onConnecting(RCConnection connection) {
	}

	@Override
	public void onConnected(RCConnection connection, HashMap<String, String> headers) {
	}

	@Override
	public void onDisconnected(RCConnection connection) {
		// Each terminal callback shows its reason, using the static instance as context, and then
		// closes the screen.
		Toast.makeText(instance, "Call disconnected.", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onCancelled(RCConnection connection) {
		Toast.makeText(instance, "Call canceled.", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onDeclined(RCConnection connection) {
		Toast.makeText(instance, "Call declined.", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onError(RCConnection connection, int error, String description) {
		Toast.makeText(instance, "Error: " + description, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onDigitSent(RCConnection connection, int status, String digit) {}

	@Override
	public void onLocalVideo(RCConnection connection)
	{}

	@Override
	public void onRemoteVideo(RCConnection connection)
	{}

}
