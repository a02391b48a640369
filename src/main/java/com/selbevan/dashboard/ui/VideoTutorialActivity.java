/*
 * Shows a menu of app modules and, when one is tapped, hands this activity plus a fixed module key
 * to ModuleTutorialUtils.startTrainingVideo. onCreate inflates the layout, records the activity in
 * a static field and the application context, then wires every menu row and the close icon. The
 * live-help row is hidden unless the stored live-help flag is set. TutorialWebService.destroy()
 * runs on every resume and on destroy.
 */
package com.selbevan.dashboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.TutorialWebService;
import com.selbevan.patientapp.BaseActivity;
import com.selbevan.home.ui.header.ModuleTutorialUtils;
import com.selbevan.patientapp.R;

public class VideoTutorialActivity extends BaseActivity {

	LinearLayout healthView,medicationView,nutritionView,scrapbookView,inboxView,diaryView,helpView,calendarView,
		communityView,educationView,profileView,settingsView;

	ImageView closeView;

	/**
	 * Reassigned on each onCreate, so every click listener passes whichever VideoTutorialActivity
	 * instance was created most recently, not necessarily the one that owns the clicked view.
	 */
	private static VideoTutorialActivity instance = null;
	/**
	 * Holds the application context rather than the activity; it is read by the live-help check at
	 * the end of getControls, so it must be set before that method runs.
	 */
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorialmenu);
		instance = this;
		// Must precede getControls, which reads context through AppSharedPref.getLiveHelpFlag.
		context = getApplicationContext();
		// Runs after setContentView because every findViewById here needs the inflated
		// tutorialmenu layout; called earlier, the lookups would return null and the first
		// setOnClickListener would throw.
		getControls();
	}

	/**
	 * Finds each menu row and attaches a listener that builds a fresh ModuleTutorialUtils and
	 * starts a video with a module key and a last argument of 0. The scrapbook and diary rows both
	 * pass "medicaldiary".
	 */
	private void getControls() {
		healthView = (LinearLayout) findViewById(R.id.healthNavMenu);

		healthView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "healthcheck", 0);
			}
		});

		medicationView = (LinearLayout) findViewById(R.id.medicationNavMenu);

		medicationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "mymedication", 0);
			}
		});


		nutritionView = (LinearLayout) findViewById(R.id.nutritionNavMenu);

		nutritionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "nutrition", 0);
			}
		});

        scrapbookView = (LinearLayout) findViewById(R.id.scrapbookNavMenu);

		scrapbookView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "medicaldiary", 0);
			}
		});


		inboxView = (LinearLayout) findViewById(R.id.inboxNavMenu);

		inboxView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "inbox", 0);
			}
		});

		diaryView = (LinearLayout) findViewById(R.id.diaryNavMenu);

		diaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "medicaldiary", 0);
			}
		});

		helpView = (LinearLayout) findViewById(R.id.helpNavMenu);

		helpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "video", 0);
			}
		});

		calendarView = (LinearLayout) findViewById(R.id.calendarNavMenu);

		calendarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "calendar", 0);
			}
		});


		communityView = (LinearLayout) findViewById(R.id.communityNavMenu);

		communityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "community", 0);
			}
		});


		educationView = (LinearLayout) findViewById(R.id.educationNavMenu);

		educationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "education", 0);
			}
		});

		profileView = (LinearLayout) findViewById(R.id.profileNavMenu);

		profileView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "myprofile", 0);
			}
		});

		settingsView = (LinearLayout) findViewById(R.id.settingsNavMenu);

		settingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ModuleTutorialUtils mObj = new ModuleTutorialUtils();
				mObj.startTrainingVideo(instance, "settings", 0);
			}
		});

		// The close icon only finishes this activity; it starts no tutorial.
		closeView = (ImageView)findViewById(R.id.closeImage);
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs after the help row has its listener, so the row keeps its listener but is removed
		// from layout (GONE) when the flag is false.
		if(!AppSharedPref.getLiveHelpFlag(context)) {
			helpView.setVisibility(View.GONE);
		}

	}


	@Override
	public void onResume(){
		// Called before super.onResume, so the tutorial service is torn down each time the menu
		// comes back to the foreground, e.g. after returning from a video.
		TutorialWebService.destroy();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		TutorialWebService.destroy();
		super.onDestroy();
	}
}
