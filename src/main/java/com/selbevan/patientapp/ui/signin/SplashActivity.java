package com.selbevan.patientapp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.selbevan.firebase.InAppDeepLinkingActivity;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;

/**
 * Purpose: Used to initialize the splash screen for the application.
 *
 */
public class SplashActivity extends Activity {

	// Set the duration of the splash screen
	protected boolean _active = true;
	/**
	 * Delay in milliseconds before leaving the splash screen: 5000 ms is 5 seconds.
	 */
	protected int _splashTime = 5000;

	/** Called when the activity is attached to the window. */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);

		if (getResources().getBoolean(R.bool.IS_TABLET)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The dynamic link check starts before the task root test; its success listener is tied to
		// this activity, so it is dropped if the activity finishes.
		checkDeepLink();
		// When the app is already running below this activity, the splash closes right away
		// without starting the timer.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_splash);
		GetDeviceSize();

		ICHApplication.isOrientationChange = true;
		// splash screen for some specific duration; nothing more once the splash has finished
		// (a dynamic link opened its own screen)
		new Handler().postDelayed(() -> {
			if (!isFinishing()) proceedToCignaPreLoginActivity();
		}, _splashTime);
	}

	private void proceedToCignaPreLoginActivity() {
				MyCommunityUtils.saveToSharedPref(SplashActivity.this, "LinphoneLanucher",
				getClass().getName());

		// The live help flag picks LoginActivity and forwards the launch URI data; otherwise the
		// pre sign-in screen opens.
		if (Constants.liveHelpFlag) {
			overridePendingTransition(R.anim.slide_left_dialog, R.anim.fade_in);
			startActivity(new Intent().setClass(SplashActivity.this, LoginActivity.class).setData(getIntent().getData()));
			finish();
		} else {
			startActivity(new Intent(getApplicationContext(),CignaPreSignInActivity.class));
			finish();
		}
	}

	/**
	 * Purpose: Handles logic for deep linking of the app.
	 */
	private void checkDeepLink() {
		FirebaseDynamicLinks.getInstance()
				.getDynamicLink(getIntent())
				.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
					@Override
					public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
						// Get deep link from result (may be null if no link is found)
						if(pendingDynamicLinkData != null){
							LogUtils.LOGD("DeepLink",pendingDynamicLinkData.getLink().toString());
							startActivity(new Intent(SplashActivity.this, InAppDeepLinkingActivity.class).putExtras(getIntent()));
							finish();
						}
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						Log.w("SplashActivity", "getDynamicLink:onFailure", e);
					}
				});
	}

	/*
	 * __________________________________________________________ Called when
	 * you touch the screen
	 * __________________________________________________________
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touch only clears _active; nothing here reads it, so the timer still runs.
			_active = false;
		}
		return true;
	}

	/********************************************************************
	 * Calculates device's width & height for initializing Global Values
	 ********************************************************************/
	private void GetDeviceSize() {
		MyCommunityUtils.CalculateDeviceDimensions(getWindowManager());

	}
}
