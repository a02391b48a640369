/*
 * Starts an outgoing call, either after a three-button prompt asking whether to record or, for an
 * audio-only PSTN call, straight away with recording on. A call without recording, PSTN or
 * conference is placed directly. Otherwise ConfCreateAsyncTask asks for a conference bridge;
 * onConfCreateResult reads the bridge user and host, dials the bridge and then posts a
 * participants JSON through CallAsyncTask. onConfCallResult then opens the calling module or hangs
 * up all calls. The fields set in show or proceedForPSTNAudioOnly are read by these later
 * callbacks, so an entry point must run before the tasks it starts.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.ConferencePrompt;
import com.prinevio.ichframework.livehelp.conferecing.cloud.CallAsyncTask;
import com.prinevio.ichframework.livehelp.conferecing.cloud.ConfCreateAsyncTask;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.restcomm.RestcommUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneCall;

public class CallRecordingPrompt implements ConfCreateAsyncTask.ConfCreateResultListener, CallAsyncTask.ConfPlaceCallResultListener, LinphoneSimpleListener.LinphoneOnCallStateChangedListener {
	
	private Context mContext;
	private String mAor;
	private String mDisplayName;
	private boolean mIsVideo;
	private boolean mIsRecordingEnabled = false;
	private String confbridgeUser = null;
	private String bridgeHost = null;
	private boolean mIsConferenceCall;
	private boolean mIsAudioOnlyPSTNCall;
	private String mPSTNPhoneNumber;

	public static interface OnRecordButtonsClickListener {
		public void onRecorddYesButtonClicked();
		public void onRecordNoButtonClicked();
	}

	/**
	 * Holds no call data yet; every later step reads fields that show or proceedForPSTNAudioOnly
	 * fill in.
	 */
	public CallRecordingPrompt() {}
	
	/**
	 * Skips the prompt: recording is forced on and the call is marked audio-only PSTN, so
	 * proceedRecordOption takes the bridge path.
	 */
	public void proceedForPSTNAudioOnly(Context context, String aor, String displayName, String pstnNumber) {
		mIsAudioOnlyPSTNCall = true;
		mPSTNPhoneNumber = pstnNumber;
		mContext = context;
		mAor = aor;
		mDisplayName = displayName;
		mIsVideo = false;
		mIsConferenceCall = false;
		boolean isRecordingEnabled = true;
		proceedRecordOption(isRecordingEnabled);
	}
	
	public void show(Context context, String aor, String displayName, boolean isVideoCall, boolean isConferenceCall) {
		mContext = context;
		mAor = aor;
		mDisplayName = displayName;
		mIsVideo = isVideoCall;
		mIsConferenceCall = isConferenceCall;
		// Top enables recording and center disables it; the bottom handler does nothing, so that
		// choice places no call.
		ConferencePrompt.ConferencePromptButtonsClickListener listener = new ConferencePrompt.ConferencePromptButtonsClickListener() {
			
			@Override
			public void onTopButtonClicked() {
				boolean isRecordingEnabled = true;
				proceedRecordOption(isRecordingEnabled);
			}
			
			@Override
			public void onCenterButtonClicked() {
				boolean isRecordingEnabled = false;
				proceedRecordOption(isRecordingEnabled);			
			}
			
			@Override
			public void onBottomButtonClicked() {
				
			}
		};
		ConferencePrompt.showPrompt(mContext,
				R.string.call, 
				R.string.want_to_record_it, 
				R.string.record, 
				R.string.no_dont_record, 
				R.string.cancel, 
				listener);
	}
	
	/**
	 * Recording, PSTN or a conference goes through a conference bridge; otherwise a direct call is
	 * placed.
	 */
	private void proceedRecordOption (boolean isRecordingEnabled) {
		// Kept for the record field of the PSTN JSON.
		mIsRecordingEnabled = isRecordingEnabled;
		if (isRecordingEnabled || mIsAudioOnlyPSTNCall || mIsConferenceCall) {
			new ConfCreateAsyncTask(mContext, this).execute();	
		} else {
			RestcommUtils.call(mAor,  mDisplayName, mIsVideo, mContext, false);
		}
	}
	
	@Override
	public void onConfCreateResult(String result) {
		// Expects {"success":1,"message":[{...}]} with the bridge user and host in the first
		// object; any other success value places no call and shows nothing.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optInt("success") == 1) {
				JSONArray jsonArray = jsonObject.optJSONArray("message");
				
				// An empty message array makes get(0) throw JSONException, which lands in the
				// catch below.
				JSONObject jsonObjectData = (JSONObject) jsonArray.get(0);
				confbridgeUser = jsonObjectData.optString("confbridgeUser");
				bridgeHost = jsonObjectData.optString("bridgeHost");
				ConferenceEngine.start().setConfBridge(confbridgeUser, bridgeHost);
				
				if (bridgeHost != null &&  confbridgeUser != null) {
					// The bridge user is dialed first, and then the participant list is posted;
					// the outcome of that post comes back through onConfCallResult.
					dialConferenceCallOnConfBridgeUser(mContext);
					allDoneOnServer_hitCallApi();
				} 
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that is not valid JSON or lacks the array element shows the raw result in a
			// toast and places no call.
			Toast.makeText(mContext, 
					"Error fetching confbridgeUser:\n" + result, 
					Toast.LENGTH_SHORT).show();
			LinphoneManager.removeListener(this);
		}
	}
	
	private boolean dialConferenceCallOnConfBridgeUser (Context context) {
		RestcommUtils.newOutgoingCall(context, confbridgeUser,  mDisplayName, mIsVideo, true);
					
		return true;
	}
	
	private void allDoneOnServer_hitCallApi() {
		// A conference replaces this list with ConferenceManager's participants; any other call
		// gets a single participant built from the user name taken from mAor.
		ArrayList<ConferenceParticipant> callParticipants = new ArrayList<ConferenceParticipant>();
		if (mIsConferenceCall) {
			callParticipants = ConferenceManager.getInstance().getParticipants();
		} else {
			
			String userName = LiveHelpUtil.getUserNameFromAOR(mAor);
			CommunityUser communityUser = new CommunityUser();
			communityUser.setUserName(userName);
			ConferenceParticipant participant = new ConferenceParticipant(communityUser, true);
			callParticipants.add(participant);
		}
		
		String json = null;
		try {
			if (mIsAudioOnlyPSTNCall) {
				json = createPSTNCallJson(confbridgeUser, bridgeHost, callParticipants);
			} else {
				ConferenceEngine.start().setCallParticipants(callParticipants);
				json = ConferenceEngine.start().callJson(mContext, callParticipants);
			}
		} catch (JSONException e) {
			// After a JSONException json stays null and is still passed to CallAsyncTask.
			e.printStackTrace();
		}
		new CallAsyncTask(mContext, json, this).execute();
	}
	
	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
	}

	@Override
	public void onConfCallResult(boolean isCallSuccess) {
		// Success opens the calling module; failure hangs up every call, including the bridge call
		// dialed earlier.
		if (isCallSuccess) {
			LinphoneManager.startLiveHelpCallingModule(mContext);
		} else {
			LinphoneManager.hangupAllCall();
		}
		
		LinphoneManager.removeListener(this);
	}
	
	/**
	 * Returns null when no user is stored; otherwise it builds one pstn participant with the
	 * cleaned phone number and the AOR, plus the bridge URI and the record and audioonly flags.
	 */
	private String createPSTNCallJson(String confbridgeNumber, String confBridgeHost, ArrayList<ConferenceParticipant> participants) {
		ConferenceEngine.start().setCallParticipants(participants);
		String json = null;
		
		if (UserPreference.getUserData(mContext) != null) 
		{
			
			JSONObject jsonObjectMain = new JSONObject();
			try {
				
				JSONArray userURIs = new JSONArray();
				JSONObject userobjdummy = new JSONObject();
				userobjdummy.put("UserType", "pstn");
				userobjdummy.put("phonenumber", LiveHelpUtil.removeNonNumericCharacters(mPSTNPhoneNumber));
				userobjdummy.put("URI", mAor);
				userURIs.put(userobjdummy);
								
				jsonObjectMain.put("participants", userURIs);

				// With bridge number "1234" and host "h", the URI becomes "1234@h".
				String confBridgeURI = confbridgeNumber + "@" + confBridgeHost;
				jsonObjectMain.put("confbridgeURI", confBridgeURI);

				boolean shouldForceAudioOnly = true;
				jsonObjectMain.put("record", mIsRecordingEnabled);
				jsonObjectMain.put("audioonly", shouldForceAudioOnly);
				
				json = jsonObjectMain.toString();
								
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return json;
	}
}
