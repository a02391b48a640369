/*
 * Runs the in-call screen for a Linphone call. It inflates the call layout and picks which child
 * fragment fills the R.id.VideoCallFragment container: a camera preview, an audio view, a video
 * view or a streaming message. It also wires the mic, speaker, hang-up, dial pad, share and video
 * buttons to the Linphone core. The fragment adds itself as a call-state listener in onResume and
 * removes itself in onPause. In between, onCallStateChanged swaps child fragments, records error
 * reasons, starts the call timer and asks about remote video requests. Most UI work is posted to
 * mHandler, so it runs after the listener callback returns. A static instance field exposes the
 * live fragment from onCreateView or onResume until onDestroy.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.ui.OnBackPressedListener;
import com.prinevio.ichframework.livehelp.common.InCallCameraPreviewFragment;
import com.prinevio.ichframework.livehelp.common.InCallService;
import com.prinevio.ichframework.livehelp.common.Numpad;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.IncomingCallActivity;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphonePreferences;
import com.prinevio.ichframework.livehelp.linphone.LinphoneUtils;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpStatsFragment;
import com.prinevio.ichframework.livehelp.linphone.StreamingFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.Reason;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

/**
 * @ScreenName InCallFragment
 * @Description This Fragment handles different states of LH Call & redirects
 * with changing fragment loading either VideoCallFragment or AudioCallFragment
 * depending upon the state of Call
 */
public class InCallFragment extends Fragment implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener,
		LinphoneSimpleListener.LinphoneOnCallEncryptionChangedListener, View.OnClickListener,
		OnBackPressedListener {

	public static final String TAG = InCallFragment.class.getSimpleName();
	private static final String URI_SCHEME = "actions";
	private static final String URI_AUTHORITY = "livehelpincall";
	public static final Uri FINAL_URI = new Uri.Builder().scheme(URI_SCHEME)
			.authority(URI_AUTHORITY).build();
	/**
	 * Key under which mIsShareEnabled is saved in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private static final String PHOTO_SHARE = "Share";
	/**
	 * Used both as the transaction tag of the stats child fragment and as the log tag for showing
	 * or hiding it.
	 */
	private static final String LIVE_HELP_STATS_TAG = "stats_tag";
	private static final int SECONDS_BEFORE_HIDING_CONTROLS = 3000;

	/**
	 * Passed as the total time of the CountDownTimer in onCallStateChanged, which counts in
	 * milliseconds, so an unanswered remote video request is denied after 30 s.
	 */
	private static final int SECONDS_BEFORE_DENYING_CALL_UPDATE = 30000;
	// variables
	private Runnable mControls, mCallQualityUpdater;
	/**
	 * mHandler is set to null in onDestroy. For that reason several methods recreate it when null,
	 * and registerCallDurationTimer skips its work instead.
	 */
	private Handler mControlsHandler = new Handler(), mHandler = new Handler();
	private Animation slideOutBottomToTop;
	private Animation slideInRightToLeft;
	private Animation slideInBottomToTop;
	private Animation slideOutTopToBottom;
	private Animation slideInTopToBottom;
	private Animation slideOutLeftToRight;

	/**
	 * Set in onCreateView and onResume and cleared in onDestroy, so callers of instance() see null
	 * outside that span.
	 */
	private static InCallFragment instance;
	/**
	 * Starts from the "VideoEnabled" intent extra and is then overwritten from the live call's
	 * parameters. onCallStateChanged compares it with each StreamsRunning call to detect an
	 * audio/video switch.
	 */
	private boolean mIsVideoEnabled;
	private boolean mIsAnimationDisabled;
	private boolean mIsTransferAllowed;
	/**
	 * Number of cameras the device reports. Only a value above 1 makes the camera switch button
	 * visible.
	 */
	private int mCameraNumber;
	private ViewGroup mContainer;
	private LayoutInflater mInflater;
	private View mView;
	private ViewGroup mControlsLayoutVG;
	private VideoCallFragment mVideoCallFragment;
	private AudioCallFragment mAudioCallFragment;
	private StreamingFragment mStreamingFragment;
	private LiveHelpStatsFragment mLiveHelpStatsFragment = null;
	/**
	 * These three flags are written to the saved state and restored on recreation.
	 * mIsSpeakerEnabled and mIsMicMuted also choose which branch refreshInCallActions applies.
	 */
	private boolean mIsSpeakerEnabled = false, mIsMicMuted = false, mIsVideoCallPaused = false;
	private TextView mMicroTV, mSpeakerTV, mAddCallTV, mTransferTV, mOptionsTV, mVideoTV;
	public ImageButton video_on_off;
	protected ImageView mShareIV;
	private ImageView mPauseIV, mStatisticsIV, mDialerIV, mWwitchCameraIV, mConferenceIV;
	private ImageView mLiveHelpStatsIV, mCallQualityIndicatorIV;
	private Button mHangUpIV;
	public TextView mNameTV, mStatusMessageTV;
	public Chronometer mChronometerTimer;
	private Numpad mNumPad;
	private boolean mIsConferenceRunning = false;
	// controls if we should display call/conf list inside
	// video surface or out of it
	private boolean mShowCallListInVideo = false;
	private CountDownTimer mCountDownTimer;
	private LinearLayout mLiveHelpStatsFragmentLayout;
	private Typeface tf_Md, tf_Lt, tf_Bd;

	/**
	 * Only one of these three flags is true after an Error state, because the handler clears all
	 * three before setting one. The one that is set chooses which shared-preference message is
	 * shown.
	 */
	private boolean _404_USER_NOT_FOUND = false;
	private boolean _486_USER_BUSY = false;
	private boolean _477_USER_UNREACHABLE = false;
	private String mReason = "";

	/**
	 * Set on an Error state and cleared only by
	 * resetClassicMenuLayoutAndGoBackToCallIfStillRunning. While it is set, the end-of-call
	 * handling leaves the error message on screen.
	 */
	private boolean mIsErrorInCall = false;

	private boolean mShareEnabled = false;

	/**
	 * True once image sharing has been started from this screen. It is saved across recreation and
	 * replayed on a newly created VideoCallFragment.
	 */
	public boolean mIsShareEnabled = false;

	private AcceptCallUpdateDialog mCallUpdateDialog;
	/**
	 * True means the next tap on the quality icon shows the stats panel, false means it hides it.
	 * The show and hide methods flip it.
	 */
	private boolean isStatsEnabled = true;
	/**
	 * Drives the once-per-second call quality polling started in startCallQuality and stopped in
	 * onPause.
	 */
	private Handler callQualityHandler = new Handler();
	protected boolean mIsInCall = false;
	private InCallCameraPreviewFragment inCallCameraPreviewFragment;

	// Show TurnOn Video Dialog
	private TurnVideoOnDialog mTurnOnVideoDialog;
	/**
	 * Set from the result of addVideo when the user agreed to video in order to share.
	 * showVideoView consumes it once and then resets it.
	 */
	private boolean updateCallToVideoCall = false;
	/**
	 * True from OutgoingEarlyMedia until the next StreamsRunning that finds a streaming fragment.
	 * While it is set, that state removes the transfer message instead of treating the call as
	 * switched.
	 */
	private boolean isCallTransferVideoPlaying = false;

	/**
	 * Returns null before the first onCreateView and after onDestroy.
	 */
	public static InCallFragment instance() {
		return instance;
	}

	public static boolean isInstanciated() {
		return instance != null;
	}

	/**
	 * method to load InCallFragment
	 * 
	 * @param isVideoEnabled
	 *            should be true if it is going to initiate video call
	 * @param loadCamraPreview
	 *            stored in the arguments under "loadCamraPreview"
	 */
	public static Fragment newInstance(boolean isVideoEnabled, boolean loadCamraPreview) {
		// onCreateView reads only the "isVideoCall" argument from this bundle.
		InCallFragment inCallFragment = new InCallFragment();
		Bundle args = new Bundle();
		args.putBoolean("isVideoCall", isVideoEnabled);
		args.putBoolean("loadCamraPreview", loadCamraPreview);
		inCallFragment.setArguments(args);
		return inCallFragment;
	}

	/**
	 * The bundle should carry the same "isVideoCall" key for onCreateView to choose the video
	 * path.
	 */
	public static Fragment newInstance(Bundle args) {
		InCallFragment inCallFragment = new InCallFragment();
		inCallFragment.setArguments(args);
		return inCallFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fonts are loaded before setUpViews because setUpViews applies tf_Bd. setUpFlags must also
	 * run first, since setUpViews reads mIsVideoEnabled to set the video button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.live_help_incall, container, false);
		LogUtils.LOGD("InCallFragment", "InCallFragment onCreateView");
		instance = this;
		tf_Md = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
		tf_Lt = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
		tf_Bd = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
		// Lets the call screen show over the lock screen and keeps the display on for the whole
		// call.
		getActivity().getWindow().addFlags(LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_KEEP_SCREEN_ON);
		boolean isVideoCall = false;
		Bundle getBundle = getArguments();
		if (getBundle != null) {
			isVideoCall = getBundle.getBoolean("isVideoCall");
		}
		setUpFlags();
		setUpViews();
		// The stats listener is attached here rather than in initUI, so it is set even when the
		// layout has no VideoCallFragment container.
		mLiveHelpStatsIV.setOnClickListener(this);
		mCameraNumber = AndroidCameraConfiguration.retrieveCameras().length;
		if (mView.findViewById(R.id.VideoCallFragment) != null) {
			initUI();
			boolean isAudioToVideoCall = false;
			// A call that is already established, for example one reopened while streams run,
			// takes its video state from the live call. Video counts only if the current
			// parameters have it and the remote is not in low-bandwidth mode. When video is on,
			// isVideoCall is cleared so no camera preview is loaded over the video view.
			if (LinphoneManager.getLc().getCallsNb() > 0) {
				LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
				isAudioToVideoCall = LinphoneUtils.isCallEstablished(call);
				if (isAudioToVideoCall && call.getRemoteParams() != null) {
					mIsVideoEnabled = call.getCurrentParamsCopy().getVideoEnabled()
							&& !call.getRemoteParams().isLowBandwidthEnabled();
					if (mIsVideoEnabled) {
						isVideoCall = false;
					}
					enableAndRefreshInCallActions();
				}
			}
			// On recreation only the flags are restored and the buttons refreshed. The early
			// return skips loading a child fragment, setting the name, starting the timer and
			// showing the no-video image.
			if (savedInstanceState != null) {
				mIsSpeakerEnabled = savedInstanceState.getBoolean("Speaker");
				mIsMicMuted = savedInstanceState.getBoolean("Mic");
				mIsVideoCallPaused = savedInstanceState.getBoolean("VideoCallPaused");
				mIsShareEnabled = savedInstanceState.getBoolean(PHOTO_SHARE);
				refreshInCallActions();
				return mView;
			} else {
				loadAppropriateCallFragmet(isAudioToVideoCall, isVideoCall);
			}
		}

		// The name shown is the display name extracted by LinphoneManager if it is not empty.
		// Otherwise it is the parsed address's display name; if that is null, it is the user part
		// of a SIP address or the raw URI. When the extracted name is empty and parsing failed,
		// the empty string is shown.
		if (LinphoneManager.getLc().getCallsNb() > 0) {
			LinphoneCall firstCall = LinphoneManager.getLc().getCalls()[0];
			if (firstCall != null) {
				String username = firstCall.getRemoteAddress().asStringUriOnly();
				String displayName = LinphoneManager.extractADisplayName(getResources(),
						firstCall.getRemoteAddress());

				LinphoneAddress mFullRemoteAddress = null;
				try {
					mFullRemoteAddress = LinphoneCoreFactory.instance().createLinphoneAddress(username);
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
				}
				if (!displayName.equals("")) {
					mNameTV.setText(displayName);
				} else if (mFullRemoteAddress != null) {
					displayName = mFullRemoteAddress.getDisplayName();
				}
				if (displayName == null) {
					if (LinphoneUtils.isSipAddress(username))
						mNameTV.setText(LinphoneUtils.getUsernameFromAddress(username));
					else
						mNameTV.setText(username);
				} else
					mNameTV.setText(displayName);

				// Starts the chronometer from the call's current duration, so a reopened screen
				// does not restart the count at zero.
				registerCallDurationTimer();
			}
		}
		showNoVideoImageIfNeeded();
		return mView;
	}

	/**
	 * @param isVideoEnabled
	 *            passed on to the camera preview fragment
	 */
	private void loadInCallCameraPreviewFragment(boolean isVideoEnabled) {
		// In case video call initiates, then shows camera preview on screen
		inCallCameraPreviewFragment = new InCallCameraPreviewFragment(isVideoEnabled);
		// commitAllowingStateLoss lets the preview be placed even after the activity has saved its
		// state.
		getChildFragmentManager().beginTransaction().replace(R.id.VideoCallFragment, inCallCameraPreviewFragment)
				.commitAllowingStateLoss();
	}

	/**
	 *removes InCallCameraPreviewFragment To release Camera View
	 */
	public void removeInCallCameraPreviewFragment() {
		// The camera view is released before the fragment is removed. Any exception from the
		// transaction is only logged, and the field is cleared in every case, so repeated calls do
		// nothing.
		if (inCallCameraPreviewFragment != null) {
			try {
				inCallCameraPreviewFragment.releaseCameraView();
				getChildFragmentManager().beginTransaction().remove(inCallCameraPreviewFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			inCallCameraPreviewFragment = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 200 that carry data are forwarded, whether the activity
		// returned OK or cancelled. They go to the first VideoCallFragment child; other children
		// never receive them.
		if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
			if (data != null) {
				final int ADD_IMAGES_REQUEST_CODE = 200;
				if (requestCode == ADD_IMAGES_REQUEST_CODE) {
					List<Fragment> fragmentsList = getChildFragmentManager().getFragments();
					if (fragmentsList != null) {
						for (Fragment fragment : fragmentsList) {
							if (fragment != null && fragment instanceof VideoCallFragment) {
								fragment.onActivityResult(requestCode, resultCode, data);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * With no intent extras the call starts as audio. Speaker state is read from the core so the
	 * button matches the current audio route.
	 */
	private void setUpFlags() {
		mIsVideoEnabled = getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras().getBoolean("VideoEnabled");
		mIsTransferAllowed = getActivity().getApplicationContext().getResources().getBoolean(R.bool.allow_transfers);
		mShowCallListInVideo = getActivity().getApplicationContext().getResources()
				.getBoolean(R.bool.show_current_calls_above_video);
		mIsSpeakerEnabled = LinphoneManager.getLcIfManagerNotDestroyedOrNull().isSpeakerEnabled();
	}

	private void setUpViews() {
		mNameTV = (TextView) mView.findViewById(R.id.live_help_incall_name);
		mStatusMessageTV = (TextView) mView.findViewById(R.id.live_help_incall_status_message);
		mNameTV.setTypeface(tf_Bd);
		mChronometerTimer = (Chronometer) mView.findViewById(R.id.live_help_chronometer);
		mChronometerTimer.setTypeface(tf_Bd);

		mStatusMessageTV.setTypeface(tf_Bd);
		// Phone layouts shrink the name, timer and status text to 12.
		if (!getResources().getBoolean(R.bool.IS_TABLET)) {
			mChronometerTimer.setTextSize(12);
			mNameTV.setTextSize(12);
			mStatusMessageTV.setTextSize(12);
		}
		mNumPad = (Numpad) mView.findViewById(R.id.numpad);
		mLiveHelpStatsIV = (ImageView) mView.findViewById(R.id.call_quality_indicator_iv);
		mLiveHelpStatsFragmentLayout = (LinearLayout) mView.findViewById(R.id.liveh_help_stats_fragment);
		mCallQualityIndicatorIV = (ImageView) mView.findViewById(R.id.call_quality_indicator_iv);
		video_on_off = (ImageButton) mView.findViewById(R.id.video_on_off);
		// A selected video button means the video is off. This convention is kept by toggleVideo,
		// turnVideoOff and showVideoView.
		if (!mIsVideoEnabled) {
			video_on_off.setSelected(true);
		} else {
			video_on_off.setSelected(false);
		}

	}

	/**
	 * Three outcomes. With mIsVideoEnabled the existing or a new VideoCallFragment is shown. With
	 * a video call not yet shared, the camera preview is loaded and callFragment stays null, so
	 * the error log below is written in that case. Otherwise the existing or a new
	 * AudioCallFragment is shown. Example: mIsVideoEnabled false with arguments (false, true)
	 * loads the preview, and (true, false) loads the audio view.
	 */
	private void loadAppropriateCallFragmet(boolean mIsVideoShare, boolean isVideoCall) {
		Fragment callFragment = null;
		if (mIsVideoEnabled) {
			if (mVideoCallFragment == null) {
				callFragment = new VideoCallFragment();
				callFragment.setArguments(getActivity().getIntent().getExtras());
				mVideoCallFragment = (VideoCallFragment) callFragment;
				// Replays a sharing session restored from saved state on the newly created video
				// fragment.
				if (mIsShareEnabled) {
					mVideoCallFragment.shareUnshareImages();
				}
			}
			callFragment = mVideoCallFragment;
			displayCameraSwitcher();
		} else {
			if (!mIsVideoShare && isVideoCall) {
				// In case video call initiates, then shows camera preview on screen
				loadInCallCameraPreviewFragment(isVideoCall);
			} else {
				if (mAudioCallFragment == null) {
					callFragment = new AudioCallFragment();
					callFragment.setArguments(getActivity().getIntent().getExtras());
					mAudioCallFragment = (AudioCallFragment) callFragment;
				}
				callFragment = mAudioCallFragment;
			}
			hideCameraSwitcher();
		}

		if (callFragment != null) {
			getChildFragmentManager().beginTransaction().replace(R.id.VideoCallFragment, callFragment)
					.commitAllowingStateLoss();
		} else {
			LogUtils.LOGE(TAG, "callFragment is null");
		}
	}

	/**
	 * Unlike RemoveVideoCallFragment, this keeps mVideoCallFragment set, so later code can still
	 * reach the removed fragment.
	 */
	public void removeVideoCallFragment() {
		if (mVideoCallFragment != null) {
			getChildFragmentManager().beginTransaction().remove(mVideoCallFragment).commit();
		}
	}

	public VideoCallFragment getVideoCallFragment() {
		return mVideoCallFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreateView.
		outState.putBoolean("Speaker", mIsSpeakerEnabled);
		outState.putBoolean("Mic", mIsMicMuted);
		outState.putBoolean("VideoCallPaused", mIsVideoCallPaused);
		outState.putBoolean(PHOTO_SHARE, mIsShareEnabled);
		super.onSaveInstanceState(outState);
	}

	private void initUI() {
		mInflater = LayoutInflater.from(getActivity());
		mContainer = (ViewGroup) mView.findViewById(R.id.topLayout);

		/**
		 * setOnClickListener of all the buttons in incall view
		 */
		mShareIV = (ImageView) mView.findViewById(R.id.share);
		mShareIV.setOnClickListener(this);
		// Share and dial pad stay disabled until enableAndRefreshInCallActions runs for an
		// established call or a StreamsRunning state.
		mShareIV.setEnabled(false);

		mMicroTV = (TextView) mView.findViewById(R.id.micro);
		mMicroTV.setOnClickListener(this);

		mSpeakerTV = (TextView) mView.findViewById(R.id.speaker);
		mSpeakerTV.setOnClickListener(this);

		mHangUpIV = (Button) mView.findViewById(R.id.hangUp);
		mHangUpIV.setOnClickListener(this);
		mHangUpIV.setTypeface(tf_Bd);

		mDialerIV = (ImageView) mView.findViewById(R.id.dialer);
		mDialerIV.setOnClickListener(this);
		mDialerIV.setEnabled(false);

		mWwitchCameraIV = (ImageView) mView.findViewById(R.id.switchCamera);
		mWwitchCameraIV.setOnClickListener(this);

		mControlsLayoutVG = (ViewGroup) mView.findViewById(R.id.incall_menu);
		video_on_off.setOnClickListener(this);
	}

	/**
	 * title : refreshInCallActions
	 * description : This method is used to
	 *               update state of speaker & micro
	 */
	private void refreshInCallActions() {
		// Posting defers the speaker and mic updates until after the current callback, so the
		// views they touch are in place.
		if (mHandler == null)
			mHandler = new Handler();

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// mVideoTV is never assigned in this class, so it is checked for null before it is
				// disabled when video is disabled in preferences.
				if (!LinphonePreferences.instance().isVideoEnabled() && mVideoTV != null) {
					mVideoTV.setEnabled(false);
				}

				try {
					// Update speaker status
					if (mIsSpeakerEnabled) {
						SpeakerOn();
					} else {
						SpeakerOff();
					}
				} catch (NullPointerException e) {
					Log.e("Bluetooth: Audio routes menu disabled on tablets for now (4)");
				}

				// Update microphone state
				if (mIsMicMuted) {
					MicOff();
				} else {
					MicOn();
				}
			}

		});
	}

	/**
	 * title : enableAndRefreshInCallActions
	 * description : This method is used to
	 * enable & update the button of the in callView
	 */
	private void enableAndRefreshInCallActions() {
		// The enabling runs in one posted message and refreshInCallActions posts another, so the
		// audio state is applied after the buttons are enabled.
		if (mHandler == null)
			mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mShareIV.setEnabled(true);
				mMicroTV.setEnabled(true);
				mSpeakerTV.setEnabled(true);
				mDialerIV.setEnabled(true);
				refreshInCallActions();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The stats icon alternates between showing and hiding the stats panel, as tracked by
		// isStatsEnabled.
		if (id == mLiveHelpStatsIV.getId()) {
			if (isStatsEnabled) {
				displayStatsFragmentAndChangeResourceState();
			} // Hide Live Help stats fragment
			else {
				hideStatsFragmentAndChangeResourceState();
			}
		} else if (id == mWwitchCameraIV.getId()) {
			if (mVideoCallFragment != null) {
				mVideoCallFragment.switchCamera();
			}
		} else if (id == R.id.share) {
			// Asks to turn video on first when the current call has none
			LinphoneCore mLinphoneCore = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			if (mLinphoneCore != null && mLinphoneCore.getCurrentCall() != null && LinphoneManager.getInstance() != null
					&& !LinphoneManager.getInstance().isVideoEnabled(mLinphoneCore.getCurrentCall())) {
				showTurnOnVideoDialog();
			} else {
				if (mVideoCallFragment != null && mIsVideoEnabled) {
					mVideoCallFragment.shareUnshareImages();
					mIsShareEnabled = true;
					toggleCamSwitcherOnSharing();
				}
			}
		} else if (id == R.id.micro) {
			toggleMicro();
		} else if (id == R.id.speaker) {
			toggleSpeaker();
		} else if (id == mHangUpIV.getId()) {
			hangUp();
		} else if (id == mDialerIV.getId()) {
			// The dial pad toggles between GONE and VISIBLE, and the button's selected state
			// follows it.
			if (mNumPad.getVisibility() == View.GONE) {
				mNumPad.setVisibility(View.VISIBLE);
				mDialerIV.setSelected(true);
			} else {
				mNumPad.setVisibility(View.GONE);
				mDialerIV.setSelected(false);
			}
		} else if (id == R.id.video_on_off) {
			// For a call without video, the button adds video without starting a share. Otherwise
			// it toggles the local video on or off.
			LinphoneCore mLinphoneCore = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			if (mLinphoneCore != null && mLinphoneCore.getCurrentCall() != null && LinphoneManager.getInstance() != null
					&& !LinphoneManager.getInstance().isVideoEnabled(mLinphoneCore.getCurrentCall())) {
				enabledOrDisabledVideo(true, false);
			} else {
				toggleVideo();
			}
		}
	}

	/**
	 * turns video on/off
	 */
	private void toggleVideo() {
		// LinphoneManager's turned-on flag holds the state being toggled. While an image is being
		// shared, the flag still changes but the video view is left as it is.
		if (!isVideoTogglable()) {
			return;
		}
		if (LinphoneManager.getInstance().isVideoTurnedON()) {
			LinphoneManager.getInstance().setVideoTurnedON(false);
			turnVideoOff();
		} else {
			LinphoneManager.getInstance().setVideoTurnedON(true);
			video_on_off.setSelected(false);
			if (!(mVideoCallFragment.isSharingImage)) {
				mVideoCallFragment.turnVideoOn();
			}

		}
	}

	/**
	 * Return if video toggling is allowed
	 *
	 * @return if video toggling is allowed
	 */
	private boolean isVideoTogglable() {
		// Toggling needs a video fragment, a live core, a current call and current parameters with
		// video enabled; any null along the way gives false.
		LinphoneCall call;
		LinphoneCallParams params;
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		return (mVideoCallFragment != null && lc != null && (call = lc.getCurrentCall()) != null && (params = call
				.getCurrentParamsCopy()) != null && params.getVideoEnabled());

	}

	/**
	 * Has no visible effect until a video fragment exists, because turnVideoOff checks for one.
	 */
	private void showNoVideoImageIfNeeded() {
		if (!LinphoneManager.getInstance().isVideoTurnedON()) {
			turnVideoOff();
			LogUtils.LOGD("InCallFragment", "showNoVideoImageIfNeeded called.");
		}
	}

	private void turnVideoOff() {
		if (mVideoCallFragment != null) {
			video_on_off.setSelected(true);
			if (!(mVideoCallFragment.isSharingImage))
				mVideoCallFragment.turnOffVideo();
		}
	}

	/**
	 * isStatsEnabled flips only when a stats fragment is actually removed, so the call from onStop
	 * with no panel open leaves the toggle as it was.
	 */
	private void hideStatsFragmentAndChangeResourceState() {
		LogUtils.LOGI(LIVE_HELP_STATS_TAG, "Live Help fragment is going to hide");
		if (mLiveHelpStatsFragment != null) {
			mLiveHelpStatsFragmentLayout.setVisibility(View.GONE);
			LogUtils.LOGI(LIVE_HELP_STATS_TAG, "mLiveHelpStatsFrag is not null");
			isStatsEnabled = !isStatsEnabled;
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(mLiveHelpStatsFragment);
			ft.commitAllowingStateLoss();
			mLiveHelpStatsFragment = null;
		}
	}

	/**
	 * The flag flips before the fragment is added, so the next tap on the icon takes the hide
	 * branch.
	 */
	private void displayStatsFragmentAndChangeResourceState() {
		isStatsEnabled = !isStatsEnabled;
		mLiveHelpStatsFragment = LiveHelpStatsFragment.newInstance();
		LogUtils.LOGI(LIVE_HELP_STATS_TAG, "Live Help fragment is showing");
		getChildFragmentManager()
				.beginTransaction()
				.add(R.id.liveh_help_stats_fragment, mLiveHelpStatsFragment,
						LIVE_HELP_STATS_TAG).commitAllowingStateLoss();
		mLiveHelpStatsFragmentLayout.setVisibility(View.VISIBLE);

	}

	public void displayCustomToast(final String message, final int duration) {

		// The toast is built inside a posted runnable, so callers inside call-state callbacks do
		// not touch views directly.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				LayoutInflater mInflater = getActivity().getLayoutInflater();

				View layout = mInflater.inflate(R.layout.live_help_toast,
						(ViewGroup) mView.findViewById(R.id.toastRoot));

				TextView text = (TextView) layout.findViewById(R.id.toastMessage);

				text.setText(message);

				Toast toast = new Toast(getActivity().getApplicationContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setDuration(duration);
				toast.setView(layout);
				toast.show();
			}
		});
	}

	/**
	 * Acts on the first call of the core. iamthecall true makes this side send an update with
	 * video removed; false only changes the view. Video is shown only when the remote parameters
	 * exist and low bandwidth is off; otherwise the audio view is shown along with a long toast.
	 */
	private void switchVideo(final boolean isVideoEnabled, final boolean iamthecall) {

		final LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
		if (call == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isVideoEnabled) {
					if (iamthecall) {
						LinphoneCallParams params = call.getCurrentParamsCopy();
						params.setVideoEnabled(false);
						LinphoneManager.getLc().updateCall(call, params);
					}
					showAudioView();
				} else {
					if (call.getRemoteParams() != null
							&& (!call.getRemoteParams().isLowBandwidthEnabled())) {
						LinphoneManager.getInstance().addVideo();
						showVideoView();
					} else {
						showAudioView();
						Log.i("IncallFrag",
								getString(R.string.error_low_bandwidth));
						displayCustomToast(
								getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
					}
				}
			}
		});
	}

	private void showAudioView() {
		removeInCallCameraPreviewFragment();
		// A new AudioCallFragment always replaces whatever occupies the container, including a
		// video or preview fragment.
		mAudioCallFragment = new AudioCallFragment();
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		tx.replace(R.id.VideoCallFragment, mAudioCallFragment);
		tx.commitAllowingStateLoss();
		hideCameraSwitcher();
		LogUtils.LOGD("InCallFragment",
				"Dialing animation removed.. Audio fragment added.");
	}

	private void showVideoView() {
		// Video forces the speaker on, and the flag is updated so a later refreshInCallActions
		// keeps it on.
		mIsSpeakerEnabled = true;
		removeInCallCameraPreviewFragment();
		// Force speakers when resuming video
		LinphoneManager.getInstance().routeAudioToSpeaker();
		mSpeakerTV.setBackgroundResource(R.drawable.live_help_speaker_on);

		// replaceFragmentAudioByVideo runs before updateCallToVideoCall is reset, so the new video
		// fragment receives true when this update came from the share dialog.
		replaceFragmentAudioByVideo();
		video_on_off.setSelected(false);
		LinphoneManager.getInstance().setVideoTurnedON(true);
		// Completes the share-after-update flow: once video arrives, the screen is marked as video
		// and sharing, and the camera switcher follows the sharing state.
		if(updateCallToVideoCall) {
			updateCallToVideoCall = false;
			if (mVideoCallFragment != null) {
				mIsVideoEnabled = true;
				mIsShareEnabled = true;
				toggleCamSwitcherOnSharing();
			}
		}
		LogUtils.LOGD("InCallFragment", "Call updated to video.");
	}

	private void replaceFragmentAudioByVideo() {
		removeInCallCameraPreviewFragment();
		displayCameraSwitcher();
		// Builds a fresh video fragment each time rather than reusing mVideoCallFragment.
		mVideoCallFragment = new VideoCallFragment();
		Bundle args = new Bundle();
		args.putBoolean("updateCallToVideoCall", updateCallToVideoCall);
		mVideoCallFragment.setArguments(args);
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		tx.replace(R.id.VideoCallFragment, mVideoCallFragment);
		tx.commitAllowingStateLoss();
	}

	private void toggleMicro() {
		if (mIsMicMuted) {
			MicOn();
		} else {
			MicOff();
		}
	}

	private void MicOn() {
		mIsMicMuted = false;
		// A selected mic button means the mic is live, the opposite of the video button's
		// convention.
		LinphoneManager.getLc().muteMic(mIsMicMuted);
		mMicroTV.setSelected(true);
	}

	private void MicOff() {
		mIsMicMuted = true;
		LinphoneManager.getLc().muteMic(mIsMicMuted);
		mMicroTV.setSelected(false);
	}

	private void SpeakerOn() {
		mIsSpeakerEnabled = true;
		// SpeakerOn both routes audio and enables the speaker in the core. SpeakerOff only routes
		// audio back to the receiver.
		LinphoneManager.getInstance().routeAudioToSpeaker();
		LinphoneManager.getLc().enableSpeaker(mIsSpeakerEnabled);
		mSpeakerTV.setBackgroundResource(R.drawable.live_help_speaker_on);
	}

	private void SpeakerOff() {
		mIsSpeakerEnabled = false;
		LinphoneManager.getInstance().routeAudioToReceiver();
		mSpeakerTV.setBackgroundResource(R.drawable.live_help_speaker_off);
	}

	private void toggleSpeaker() {
		if (mIsSpeakerEnabled) {
			SpeakerOff();
		} else {
			SpeakerOn();
		}
	}

	private void hangUp() {
		// The current call is ended if there is one; otherwise a conference, and if neither exists
		// all calls are terminated. Nothing is ended when the core is null.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			LinphoneCall currentCall = lc.getCurrentCall();
			if (currentCall != null) {
				lc.terminateCall(currentCall);
			} else if (lc.isInConference()) {
				lc.terminateConference();
			} else {
				lc.terminateAllCalls();
			}
			refreshLiveHelp();
		}
		// Clears any streaming message still on screen after hanging up.
		if (mStreamingFragment != null) {
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
		}
	}

	public void displayCameraSwitcher() {
		// INVISIBLE rather than GONE keeps the button's space in the layout. Both this method and
		// hideCameraSwitcher enable the share button.
		if (mCameraNumber > 1) {
			mWwitchCameraIV.setVisibility(View.VISIBLE);
		} else {
			mWwitchCameraIV.setVisibility(View.INVISIBLE);
		}
		mShareIV.setEnabled(true);
	}

	public void hideCameraSwitcher() {
		mWwitchCameraIV.setVisibility(View.INVISIBLE);
		mShareIV.setEnabled(true);
	}

	public void toggleCamSwitcherOnSharing() {
		// While an image is shared the camera switch is hidden, and it returns when sharing stops.
		if (mVideoCallFragment != null) {
			if (mVideoCallFragment.isSharingImage) {
				hideCameraSwitcher();
			} else {
				displayCameraSwitcher();
			}
		}
	}

	@SuppressWarnings("unused")
	public void goBackToDialer() {
		Intent intent = new Intent();
		intent.putExtra("Transfer", false);
	}

	@SuppressWarnings("unused")
	private void goBackToDialerAndDisplayTransferButton() {
		Intent intent = new Intent();
		intent.putExtra("Transfer", true);
	}

	private void acceptCallUpdate(boolean accept) {
		// The timer and the dialog are cleared first, so whichever ends the prompt, the dialog
		// answer or the countdown, the other cannot answer a second time.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		if (mCallUpdateDialog != null)
			mCallUpdateDialog.dismissAllowingStateLoss();

		LinphoneCall call = LinphoneManager.getLc().getCurrentCall();
		if (call == null) {
			return;
		}

		// When denying, the current parameters are passed back unchanged, so the call goes on
		// without the video the remote asked for. When accepting, video is turned on both in the
		// parameters and in the core.
		LinphoneCallParams params = call.getCurrentParamsCopy();
		if (accept) {
			params.setVideoEnabled(true);
			LinphoneManager.getLc().enableVideo(true, true);
		}
		try {
			LinphoneManager.getLc().acceptCallUpdate(call, params);
		} catch (LinphoneCoreException e) {
			e.printStackTrace();
		}

	}

	public void startIncomingCallActivity() {
		startActivity(new Intent(getActivity(), IncomingCallActivity.class));
	}

	private void updateCallStateUI(State state) {
		// With a null state, the current call's state is used. If there is no call, the status
		// line is shown with an empty text. It is hidden once the call is Connected,
		// StreamsRunning or CallUpdating.
		String statusMessage = "";
		if (state == null) {
			LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
			if (lc != null) {
				LinphoneCall call = lc.getCurrentCall();
				if (call != null && call.getState() != null) {
					state = call.getState();
					statusMessage = getCallStateMessage(state);
				}
			}
		} else {
			statusMessage = getCallStateMessage(state);
		}
		if (inCallCameraPreviewFragment != null) {
			inCallCameraPreviewFragment.updateCallStatus(statusMessage);
		}
		if (mAudioCallFragment != null) {
			mAudioCallFragment.updateCallStatus(statusMessage);
		}
		mStatusMessageTV.setVisibility(View.VISIBLE);
		mStatusMessageTV.setText(statusMessage);
		if (state == State.StreamsRunning || state == State.CallUpdating
				|| state == State.Connected) {
			mStatusMessageTV.setVisibility(View.GONE);
		}
	}

	private String getCallStateMessage(State state) {
		// Stays empty when InCallService has no instance.
		String statusMessage = "";
		if (InCallService.getInstance() != null) {
			statusMessage = InCallService.getInstance().getCallStateMessage(state);
		}
		return statusMessage;
	}

	/**
	 * The states are handled in a fixed order within one callback: transfer media, error, end of
	 * call, running streams, posted status update, early return on IncomingReceived, button
	 * refresh and timer, and a remote update request.
	 */
	@Override
	public void onCallStateChanged(LinphoneCall mCall, final State mState, String message) {

		LogUtils.LOGI("onCallStateChanged incall ", "onCallStateChanged_state : " + mState + ", message : " + message
				+ " , Reason" + mCall.getReason());

		// During early media the shared-preference text stored under "CallTrasfering" is handed to
		// the StreamingFragment as its "url" argument, with the transfer flag set.
		if (mState == State.OutgoingEarlyMedia) {
			isCallTransferVideoPlaying = true;
			String CallTransferMessage = MyCommunityUtils.getFromSharedPref(
					getActivity(), "CallTrasfering");
			RemoveAudioCallFragment();
			RemoveVideoCallFragment();
			removeInCallCameraPreviewFragment();
			LoadStreamingFragment(CallTransferMessage, true);
		}

		if(mState == State.Error) {
			mIsErrorInCall = true;
			Reason reason = mCall.getReason();
			_486_USER_BUSY = false;
			_477_USER_UNREACHABLE = false;
			_404_USER_NOT_FOUND = false;

			// Mapping: Busy or Declined sets the busy flag; IOError, or Unknown with "Send faild"
			// in the message, sets the unreachable flag; NotFound with "User not found" sets the
			// not-found flag. Example: NotFound without that text sets no flag, so the default
			// "UserUnreachable" text is shown.
			if (reason == Reason.Busy || reason == Reason.Declined) {
				_486_USER_BUSY = true;
			} else if (reason == Reason.IOError) {
				_477_USER_UNREACHABLE = true;
			} else if ((reason == Reason.Unknown) && message != null && message.contains("Send faild")) {
				_477_USER_UNREACHABLE = true;
			} else if (((reason == Reason.NotFound) && message != null && message.contains("User not found"))) {
				_404_USER_NOT_FOUND = true;
			}
			String mTxtMessage = MyCommunityUtils.getFromSharedPref(getActivity(), "UserUnreachable");

			if (_486_USER_BUSY) {
				mTxtMessage = MyCommunityUtils.getFromSharedPref(getActivity(), "UserBusy");
			} else if (_477_USER_UNREACHABLE) {
				mTxtMessage = MyCommunityUtils.getFromSharedPref(getActivity(), "UserUnreachable");
			} else if (_404_USER_NOT_FOUND) {
				mTxtMessage = MyCommunityUtils.getFromSharedPref(getActivity(), "UserNotFound");
			}

			RemoveAudioCallFragment();
			RemoveVideoCallFragment();
			removeInCallCameraPreviewFragment();
			LoadStreamingFragment(mTxtMessage, false);
		}

		// After an Error state the call fragments are already removed and mStreamingFragment holds
		// the error message, so none of these branches match and the message stays on screen.
		// Without an error, a streaming message is stopped and cleared, a call fragment is cleared
		// only once no call remains, and an empty container is also reset.
		if (mState == State.CallReleased || mState == State.CallEnd) {
			removeInCallCameraPreviewFragment();
			if (mStreamingFragment != null && !mIsErrorInCall) {
				mStreamingFragment.stopMedia();
				LogUtils.LOGE("errr 1", "errr 1");
				resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
			} else if (((mVideoCallFragment != null) || (mAudioCallFragment != null)) && !mIsErrorInCall) {
				LogUtils.LOGE("errr cought", "errr cought");
				// check if another live help is running
				if (LinphoneManager.getLc().getCallsNb() <= 0) {
					LogUtils.LOGE("errr 2", "errr 2");
					resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
				}
			} else if (((mVideoCallFragment != null) || (mAudioCallFragment != null)) && mIsErrorInCall) {
				LogUtils.LOGE("errr 3", "errr 3");
				RemoveAudioCallFragment();
				RemoveVideoCallFragment();
			} else if (mVideoCallFragment == null && mAudioCallFragment == null && mStreamingFragment == null) {
				resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
			}

			// Both branches run refreshLiveHelp; the message text only decides which line is
			// logged.
			if (mState == State.CallEnd || mState == State.CallReleased) {
				if (message != null && message.contains("Call terminated")) {
					refreshLiveHelp();
					LogUtils.LOGD("InCallFragment", "Call hangedup, refreshLiveHelp called");
				} else {
					refreshLiveHelp();
					LogUtils.LOGD("InCallFragment", "Call ended, refreshLiveHelp called");
				}
			}
		}

		if (mState == State.StreamsRunning) {
			registerCallDurationTimer();
			// A change between the call's video state and mIsVideoEnabled means the remote or
			// local side switched media, so the views are swapped to match.
			final boolean isVideoEnabled = mCall.getCurrentParamsCopy().getVideoEnabled();
			if (isVideoEnabled != mIsVideoEnabled) {
				mIsVideoEnabled = isVideoEnabled;
				switchVideo(isVideoEnabled, false);
			} else if (isCallTransferVideoPlaying) {
				// When Call transfer starts playing video message then
				// StreamsRunning state gets called and we should not allow
				// supported fragments to load at that time, hence check "isCallTransferVideoPlaying()"
				if (mStreamingFragment != null) {
					// Streams running after a transfer message replace the streaming fragment with
					// the audio view.
					isCallTransferVideoPlaying = false;
					RemoveStreamingFragment();
					switchVideo(false, false);
				}
			}

			LinphoneCore lc = LinphoneManager.getLc();
			// Reapplies the speaker choice to the core and takes the mute state from the core, so
			// the buttons match the real state.
			lc.enableSpeaker(mIsSpeakerEnabled);

			mIsMicMuted = lc.isMicMuted();
			enableAndRefreshInCallActions();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The status line update is posted for every state, before the
					// IncomingReceived check.
					mIsInCall = false;
					updateCallStateUI(mState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// An incoming call stops any streaming message and skips the button refresh, timer and
		// update handling below.
		if (mState == State.IncomingReceived) {
			if (mStreamingFragment != null) {
				mStreamingFragment.stopMedia();
				resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
			}
			return;
		}
		refreshInCallActions();
		final State fstate = mState;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				registerCallDurationTimer();
			}
		});
		if (fstate == State.CallUpdatedByRemote) {
			// If video is not enabled, this is an audio call but we still
			// want to
			// be able to switch to video if possible
			LinphonePreferences.instance();
			// With video disabled in preferences, every remote update is answered at once without
			// video.
			if (!LinphonePreferences.instance().isVideoEnabled()) {
				acceptCallUpdate(false);
				return;
			}

			boolean remoteVideo = mCall.getRemoteParams().getVideoEnabled();
			boolean localVideo = mCall.getCurrentParamsCopy().getVideoEnabled();
			boolean acceptImmediately = LinphonePreferences
					.instance().shouldAutomaticallyAcceptVideoRequests();
			// The prompt appears only when the remote adds video that the local side lacks,
			// auto-accept is off and no conference is running. In all other cases this method does
			// not answer the update.
			if (remoteVideo && !localVideo && !acceptImmediately
					&& !LinphoneManager.getLc().isInConference()) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// show confirmation popup

						showAcceptCallUpdateDialog();

						// Start a timer, if the user do not click on Yes/No
						// button
						// after SECONDS_BEFORE_DENYING_CALL_UPDATE, then the
						// call update
						// is denied
						mCountDownTimer = new CountDownTimer(
								SECONDS_BEFORE_DENYING_CALL_UPDATE, 1000) {
							@Override
							public void onTick(long arg0) {
							}

							@Override
							public void onFinish() {
								acceptCallUpdate(false);
							}
						}.start();
					}
				});
			}
		}
	}

	private void refreshLiveHelp() {
		if (mHandler == null) {
			mHandler = new Handler();
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Resets the camera from preferences and marks video as on, so the next live help
				// call starts with video.
				LinphoneManager mLinphoneManager = LinphoneManager
						.getInstance();
				if (mLinphoneManager != null) {
					mLinphoneManager.resetCameraFromPreferences();
					// turn on video for new started LH call
					mLinphoneManager.setVideoTurnedON(true);
					LinphoneManager.getInstance().refreshLiveHelp();
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void readLogCat() {
		try {
			Process process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-s", "linphone_logs:v" });

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()));

			String firstLine = bufferedReader.readLine();
			if (firstLine != null) {
				firstLine.contains("Call-ID");
				String[] mLog = firstLine.split("\\ ");
				String sipLog = mLog[1];
				MyCommunityUtils.DisplayDialog(getActivity(), "Call-ID",
						sipLog);
			}

		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public synchronized void resetClassicMenuLayoutAndGoBackToCallIfStillRunning() {
		// Returns when the fragment is detached. Otherwise the error flag is cleared and all three
		// child fragments are removed in one posted message, so the next call starts with a clean
		// container.
		if (getActivity() == null)
			return;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mIsErrorInCall = false;
				RemoveAudioCallFragment();
				RemoveVideoCallFragment();
				RemoveStreamingFragment();
			}
		});

	}

	@SuppressWarnings("unused")
	private String Q850_To_Sip(String mval) {
		if (!TextUtils.isEmpty(mval)) {
			String[] mSubStr = mval.split(";");
			String Q850_String = "USER UNREACHABLE";
			if (mSubStr[0].length() > 5) {
				Q850_String = mSubStr[0].substring(0, mSubStr[0].length() - 5);
			}
			int mErrorNumba = 0;
			for (int i = 0; i < mSubStr.length; i++) {
				if (mSubStr[i].contains("cause")) {
					int findEquals = mSubStr[i].indexOf("=");
					String findRegExp = mSubStr[i].substring(findEquals + 1);
					if (TextUtils.isDigitsOnly(findRegExp.trim())) {
						mErrorNumba = Integer.parseInt(findRegExp);
					}
				}
			}
			if (mErrorNumba == 1 || mErrorNumba == 2 || mErrorNumba == 3
					|| mErrorNumba == 26) {
				_404_USER_NOT_FOUND = true;
				_486_USER_BUSY = false;
				_477_USER_UNREACHABLE = false;
			} else if (mErrorNumba == 17 || mErrorNumba == 19
					|| mErrorNumba == 20 || mErrorNumba == 31) {
				_486_USER_BUSY = true;
				_404_USER_NOT_FOUND = false;
				_477_USER_UNREACHABLE = false;
			} else {
				_477_USER_UNREACHABLE = true;
				_404_USER_NOT_FOUND = false;
				_486_USER_BUSY = false;
			}
			return Q850_String;
		}
		return "USER UNREACHABLE";
	}

	public void LoadStreamingFragment(String mTxtMessage,
			boolean mIsTransferCalling) {
		// The transaction is added to the back stack. An existing StreamingFragment is reused with
		// new arguments, so only one streaming message is ever held.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.addToBackStack(null);

		if (mStreamingFragment == null)
			mStreamingFragment = new StreamingFragment();

		Bundle mParam = new Bundle();
		mParam.putString("url", mTxtMessage);
		mParam.putBoolean("isTransferingCall", mIsTransferCalling);
		mStreamingFragment.setArguments(mParam);

		hideCameraSwitcher();
		tx.replace(R.id.VideoCallFragment, mStreamingFragment).commit();
	}

	public void RemoveStreamingFragment() {
		// Removal failures are only logged, and the field is nulled in every case so a later load
		// creates a new fragment.
		if (mStreamingFragment != null) {
			try {
				FragmentManager fm = getChildFragmentManager();
				fm.beginTransaction().remove(mStreamingFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mStreamingFragment = null;
		}
	}

	public void RemoveVideoCallFragment() {
		if (mVideoCallFragment != null) {
			// set false to avoid request share
			mVideoCallFragment.isSharingImage = false;
			// UpdateSharingImageStatus runs after the flag is cleared, so the fragment applies the
			// stopped-sharing state before it is removed.
			mVideoCallFragment.UpdateSharingImageStatus();
			try {
				FragmentManager fm = getChildFragmentManager();
				fm.beginTransaction().remove(mVideoCallFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mVideoCallFragment = null;
		}
	}

	public void RemoveAudioCallFragment() {
		if (mAudioCallFragment != null) {
			try {
				FragmentManager fm = getChildFragmentManager();
				fm.beginTransaction().remove(mAudioCallFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mAudioCallFragment = null;
		}
	}

	private void showAcceptCallUpdateDialog() {
		// The dialog lives in the child fragment manager, so getParentFragment() inside it returns
		// this fragment.
		FragmentManager fm = getChildFragmentManager();
		mCallUpdateDialog = new AcceptCallUpdateDialog();
		mCallUpdateDialog.show(fm, "Accept Call Update Dialog");
	}

	/**
	 * Kept static with an empty constructor, as Android requires for a DialogFragment it recreates
	 * itself.
	 */
	public static class AcceptCallUpdateDialog extends DialogFragment {
		public AcceptCallUpdateDialog() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			// A dialog restored after recreation becomes the new call screen's dialog, so its
			// answer dismisses it.
			((InCallFragment) getParentFragment()).mCallUpdateDialog = this;
			View dialogView = inflater.inflate(
					R.layout.live_help_accept_call_update_dialog, container);
			// The title is set on the dialog that DialogFragment creates before onCreateView runs.
			getDialog().setTitle(R.string.call_update_title);
			// Call acceptCallUpdate with true as we are accepting this update
			((Button) dialogView.findViewById(R.id.yes))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("Call Update Accepted");
							((InCallFragment) getParentFragment()).acceptCallUpdate(true);
						}
					});
			// Call acceptCallUpdate with false as we are not accepting this
			// update
			((Button) dialogView.findViewById(R.id.no))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("Call Update Denied");
							((InCallFragment) getParentFragment()).acceptCallUpdate(false);
						}
					});
			return dialogView;
		}
	}

	private void startCallQuality() {
		mCallQualityIndicatorIV.setVisibility(View.VISIBLE);
		// The first check runs after 1000 ms and then repeats every 1000 ms. The call is captured
		// once when the runnable is created; if there was none, the first run clears
		// mCallQualityUpdater and stops. Quality below 1 truncates to 0 and leaves the icon
		// unchanged.
		callQualityHandler.postDelayed(
				mCallQualityUpdater = new Runnable() {
					LinphoneCore mLinphoneCore = LinphoneManager
							.getLc();
					LinphoneCall mCurrentCall = mLinphoneCore
							.getCurrentCall();

					public void run() {
						if (mCurrentCall == null) {
							mCallQualityUpdater = null;
							return;
						}
						float newQuality = mCurrentCall.getCurrentQuality();
						if ((int) newQuality != 0) {
							updateQualityOfSignalIcon(newQuality);
						}
						callQualityHandler.postDelayed(this, 1000);
					}
				}, 1000);
	}

	/**
	 * Thresholds are checked from the top down. Example: 3.5 fails the check for 4 but passes the
	 * one for 3, giving signal_network_4.
	 */
	void updateQualityOfSignalIcon(float quality) {
		if (quality >= 4) // Good Quality
			mCallQualityIndicatorIV
					.setImageResource(R.drawable.signal_network_5);
		else if (quality >= 3) // Average quality
			mCallQualityIndicatorIV
					.setImageResource(R.drawable.signal_network_4);
		else if (quality >= 2) // Low quality
			mCallQualityIndicatorIV
					.setImageResource(R.drawable.signal_network_3);
		else if (quality >= 1) // Very low quality
			mCallQualityIndicatorIV
					.setImageResource(R.drawable.signal_network_2);
		else
			// Worst quality
			mCallQualityIndicatorIV
					.setImageResource(R.drawable.signal_network_1);

	}

	@Override
	public void onResume() {
		// Runs before the listener is added, so a call that ended while the app was in the
		// background is cleaned up first.
		checkWhetherCallEndedOrNote();
		instance = this;
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// Quality polling starts only when a call or a conference exists.
		if (lc != null
				&& (lc.getCurrentCall() != null ||
				lc.getConferenceSize() > 1 || lc.getCallsNb() > 0)) {

			startCallQuality();
		}
		if (mIsVideoEnabled) {
			toggleCamSwitcherOnSharing();
		}
		super.onResume();
		updateCallStateUI(null);
		if (LinphoneManager.isInstanciated()) {
			// Removing before adding keeps the listener registered once, even across repeated
			// resumes.
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			registerCallDurationTimer();
		} else {
			// No Linphone service is running: finish and start the launcher
			Log.e("No service running: avoid crash by starting the launcher",
					getClass().getName());
			// Without a LinphoneManager the activity is finished and an ACTION_MAIN intent is
			// started instead of showing a call.
			getActivity().finish();
			startActivity(new Intent(Intent.ACTION_MAIN));
		}
	}

	private void checkWhetherCallEndedOrNote() {
		// The status line and the chronometer are shown in turn: the status line when no call
		// remains and a streaming fragment is present, the timer otherwise.
		if (LinphoneManager.getLc().getCallsNb() == 0
				&& mStreamingFragment != null) {
			LogUtils.LOGE("state", " state : call end when app was in background");
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
			mStatusMessageTV.setVisibility(View.VISIBLE);
			mChronometerTimer.setVisibility(View.GONE);
		} else {
			mStatusMessageTV.setVisibility(View.GONE);
			mChronometerTimer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the polling chain and stops listening while paused; onResume restarts both.
		if (mCallQualityUpdater != null) {
			callQualityHandler.removeCallbacks(mCallQualityUpdater);
			mCallQualityUpdater = null;
		}
		if (mControlsHandler != null && mControls != null) {
			mControlsHandler.removeCallbacks(mControls);
		}
		mControls = null;
		if (!mIsVideoEnabled && mVideoCallFragment != null) {
			boolean isSharing = mVideoCallFragment.isSharingImage;
		}
		LinphoneManager.removeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Hide the stats fragment when the fragment stops
		hideStatsFragmentAndChangeResourceState();
	}

	@Override
	public void onDestroy() {
		// After this, handlers are nulled. Methods that post work either recreate mHandler or
		// check it for null.
		instance = null;

		// The unanswered update's countdown ends with this screen; it would otherwise dismiss a
		// dialog that is gone.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		if (mControlsHandler != null && mControls != null) {
			mControlsHandler.removeCallbacks(mControls);
		}
		mControls = null;
		mControlsHandler = null;
		mHandler = null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * Lets a child fragment register itself, for example after the system recreates it, so the
	 * remove and update methods reach it.
	 */
	public void bindAudioFragment(AudioCallFragment fragment) {
		mAudioCallFragment = fragment;
	}

	public void bindVideoFragment(VideoCallFragment fragment) {
		mVideoCallFragment = fragment;
	}

	/**
	 * The chronometer base is set back by the call's duration. Example: a duration of 65 s starts
	 * the display at 01:05. A duration of 0 outside StreamsRunning leaves the timer stopped.
	 */
	private void registerCallDurationTimer() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					LinphoneCore lc = LinphoneManager
							.getLcIfManagerNotDestroyedOrNull();
					if (lc != null && lc.getCallsNb() > 0) {
						LinphoneCall call = lc.getCalls()[0];
						if (call != null) {
							int callDuration = call.getDuration();

							if (callDuration == 0
									&& call.getState() != State.StreamsRunning) {
								return;
							}

							if (mChronometerTimer == null) {
								throw new IllegalArgumentException(
										"no callee_duration view found");
							}
							mStatusMessageTV.setVisibility(View.GONE);
							mChronometerTimer.setBase(SystemClock
									.elapsedRealtime()
									- 1000
									* callDuration);
							mChronometerTimer.start();
						}
					}
				}
			});
		}
	}

	@Override
	public void doBack() {
		// Stops an active image share before the activity finishes.
		if (mVideoCallFragment != null && mVideoCallFragment.isSharingImage) {
			mVideoCallFragment.shareUnshareImages();
		}
		getActivity().finish();
	}

	/*
	 * Handle the dialog to ask the user if he wants to turn on video on
	 * the fly for an ongoing call
	 */
	public static class TurnVideoOnDialog extends DialogFragment {
		/**
		 * A public empty constructor lets Android recreate this dialog.
		 */
		public TurnVideoOnDialog() {
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setTitle(R.string.live_help_update_call);
			builder.setMessage(R.string.live_help_enable_video_prompt);
			// Yes adds video with sharing requested, so the share starts once the call is updated.
			// No only closes the dialog.
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					((InCallFragment) getParentFragment()).enabledOrDisabledVideo(true, true);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			return builder.create();
		}
	}

	private void showTurnOnVideoDialog() {
		// Cleared before asking, so only a Yes followed by a successful addVideo sets it.
		updateCallToVideoCall = false;
		FragmentManager fm = getChildFragmentManager();
		mTurnOnVideoDialog = new TurnVideoOnDialog();
		mTurnOnVideoDialog.show(fm, "video_dialog");
	}

	/**
	 * Adds video to the current call.
	 *
	 * @param state
	 * @param startSharing
	 *            true to start sharing once the call is updated to video,
	 *            false to just turn the video on
	 */
	private void enabledOrDisabledVideo(boolean state, final boolean startSharing) {
		// Does nothing without a core or a current call. Without sharing, the button shows video
		// on right away, before the call update.
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc == null)
			return;

		final LinphoneCall call = lc.getCurrentCall();
		if (call == null) {
			return;
		}

		if (mHandler == null)
			mHandler = new Handler();
		if (!startSharing) {
			video_on_off.setSelected(false);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A low-bandwidth remote, or one without remote parameters, gets a toast and no
				// video. When sharing, the addVideo result is kept for showVideoView; otherwise
				// the turned-on flag is set directly.
				if (call.getRemoteParams() != null
						&& (!call.getRemoteParams().isLowBandwidthEnabled())) {
					boolean isVideoUpdated = LinphoneManager.getInstance()
							.addVideo();
					if (startSharing) {
						updateCallToVideoCall = isVideoUpdated;
						LogUtils.LOGD(
								"InCallFragment",
								"callUpdated with: "
										+ updateCallToVideoCall);
					} else {
						LinphoneManager.getInstance().setVideoTurnedON(
								true);
					}
				} else {
					displayCustomToast(
							getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * No action is taken when a call's encryption changes.
	 */
	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken) {

	}
}
