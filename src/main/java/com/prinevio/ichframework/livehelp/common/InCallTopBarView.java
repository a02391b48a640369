/*
 * Draws the top bar of the in-call window: a minimize toggle, a switch-camera button, a call
 * quality indicator and, in layouts that include it, the remote name with a running call timer.
 * Button clicks go to the RestcommIncallService singleton, and each step is skipped when no
 * instance exists. The minimized flag is kept here and pushed to the service on every toggle or
 * activity pause. The callee name is resolved from the current Linphone call.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneUtils;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.restcomm.RestcommUtils;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.restcomm.android.sdk.RCConnection;

/**
 * Top bar of the in-call window with the minimize/maximize and switch camera buttons.
 */
public class InCallTopBarView extends RelativeLayout implements View.OnClickListener {

	private View mView;

	private LayoutInflater mInflater;

	ImageView minimizeImageView;
	ImageView switchCamera;
	
	private TextView live_help_incall_name;

	private StatsImageView statsImageView;

	/**
	 * setMinimized changes only this field. toggleMinimizeMaximize and minimiseOnActivityPause
	 * also tell the service.
	 */
	private boolean minimized = false;
	private Context mContext;

	/**
	 * Each constructor creates the inflater before calling init, because init inflates with it.
	 */
	public InCallTopBarView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		init(context);
	}
	public InCallTopBarView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mInflater = LayoutInflater.from(context);
		init(context);
	}
	public InCallTopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init(context);
	}
	
	public void init(Context context) {
		this.mContext = context;
		// Inflating with attachToRoot true makes the layout a child of this view, so the
		// findViewById calls below search it.
		mView = mInflater.inflate(R.layout.incall_top_bar, this, true);
		minimizeImageView = (ImageView) findViewById(R.id.minimizeImageView);
		minimizeImageView.setOnClickListener(this);

		switchCamera = (ImageView) findViewById(R.id.switchCamera);
		switchCamera.setOnClickListener(this);

		statsImageView = (StatsImageView) findViewById(R.id.call_quality_indicator_iv);
		live_help_incall_name = (TextView) findViewById(R.id.live_help_incall_name);
	}
	
	public void showRemoteName(String name){
		
		live_help_incall_name.setText(name);
	}



	public void setCallDurationChronometerTimer() {
		
		LinearLayout nameChronometerTopLayoutPhone = (LinearLayout) findViewById(R.id.nameChronometerTopLayoutPhone);
		// Layouts without the nameChronometerTopLayoutPhone container show neither the name nor
		// the timer.
		if(nameChronometerTopLayoutPhone == null) {
			return;
		}
		
		final CustomFontTextView live_help_incall_name = (CustomFontTextView) findViewById(R.id.live_help_incall_name);
		live_help_incall_name.setVisibility(View.VISIBLE);
		setCalleeName(live_help_incall_name);
		
		final Chronometer mChronometerTimer = (Chronometer) findViewById(R.id.live_help_chronometer);
		mChronometerTimer.setVisibility(View.VISIBLE);
		
		Handler handler = new Handler();
		
		// The Handler is bound to the calling thread's looper, so the timer starts on a later pass
		// of that loop.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Setting the base one second in the past makes the chronometer start at 00:01
				// rather than 00:00.
				mChronometerTimer.setBase(SystemClock.elapsedRealtime() - 1000);
				mChronometerTimer.start();
			}
		});
	
	}

	/**
	 * Picks the shown name in this order: the manager's extracted display name if it is non-empty;
	 * otherwise the display name of the re-parsed address; if that is null, the SIP user part for
	 * a SIP URI, or else the raw URI. If extraction returns "" and parsing fails, tmp stays "" and
	 * an empty name is shown.
	 */
	private void setCalleeName(CustomFontTextView live_help_incall_name) {
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

		if(lc != null) 
		{
			if (lc.getCallsNb() > 0) 
			{
				// Even with calls present, the current call can be null, and then the name is left
				// unchanged.
				LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
				if (currentCall != null) 
				{
					String remoteAddress = currentCall.getRemoteAddress().asStringUriOnly();

					String tmp = LinphoneManager.extractADisplayName(getResources(), currentCall.getRemoteAddress());
					LinphoneAddress address = null;
					try {
						address = LinphoneCoreFactory.instance().createLinphoneAddress(remoteAddress);
					} catch (LinphoneCoreException e) {
						e.printStackTrace();
					}
					if (!tmp.equals("")) {
						live_help_incall_name.setText(tmp);
					} else if (address != null) {
						tmp = address.getDisplayName();
					}

					if (tmp == null) 
					{
						if(LinphoneUtils.isSipAddress(remoteAddress)) 
						{
							live_help_incall_name.setText(LinphoneUtils.getUsernameFromAddress(remoteAddress));
						}
						else 
						{
							live_help_incall_name.setText(remoteAddress);
						}
					} 
					else 
					{
						live_help_incall_name.setText(tmp);
					}
				}
			} 
			

	
		}
		
	}
	
	public void hideCamera() {
		// INVISIBLE keeps the button's space in the layout, so the bar does not reflow.
		switchCamera.setVisibility(View.INVISIBLE);
	}
	
	public void showCameraIfVideoCall() {
		// The button is shown only for AUDIO_VIDEO calls; any other media type hides it.
		if(RestcommUtils.getCurrentCallType() == RCConnection.ConnectionMediaType.AUDIO_VIDEO) {
			switchCamera.setVisibility(View.VISIBLE);
		}
		else {
			hideCamera();
		}
	}

	public boolean isMinimized() {
		return minimized;
	}
	public void setMinimized(boolean minimized) {
		this.minimized = minimized;
	}

	public void showStatsIcon(boolean show) {
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity against the two buttons wired in init.
		if(v == minimizeImageView) {
			toggleMinimizeMaximize();
		}
		else if(v == switchCamera) {
			if(RestcommIncallService.getInstance() != null) {
				RestcommIncallService.getInstance().switchCamera();
			}
		}
	}
	
	public void toggleMinimizeMaximize() {
		// The flag flips even when no service instance exists to resize the window.
		this.minimized = !this.minimized;

		if(RestcommIncallService.getInstance() != null) {
			RestcommIncallService.getInstance().minimizeWindow(this.minimized);
		}
	}
	
	/**
	 * Minimises the incall window when the activity pauses.
	 */
	public void minimiseOnActivityPause() {
		// Unlike toggling, this always sets minimized, so repeated pauses keep the window
		// minimized.
		this.minimized = true;

		if(RestcommIncallService.getInstance() != null) {
			RestcommIncallService.getInstance().minimizeWindow(this.minimized);
		}
	}


	public void setCameraVisiblilty(int visibility) {
	}
}
