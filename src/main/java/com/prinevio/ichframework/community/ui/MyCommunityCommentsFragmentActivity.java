/*
 * Hosts the comments screen for a public forum message, a question or an event. The three create
 * methods each build an intent with the item, a tab type of "public", "question" or "event", and a
 * list position. onCreate passes all of these extras unchanged to MyCommunityComments.newInstance.
 * On tablets the activity uses a dialog theme and is pinned to the top right in landscape; on
 * phones it uses the base theme in portrait.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;

public class MyCommunityCommentsFragmentActivity extends CommunityBaseActivity {

	public final static int START_ACTIVITY_CODE = 1002;
	private MyCommunityComments myCommunityComments;

	/**
	 * Messages go in as Serializable under "communityOrignalMessage"; the events variant uses a
	 * Parcelable under "eventSideFragment" instead.
	 */
	public static Intent createIntentForPublicForumComments(Context context, CommunityMessage msg, int position){
		Bundle extras = new Bundle();
		// pass my_community_tab_type ( event, public, question ) & CommunityMessage data
		extras.putSerializable("communityOrignalMessage", msg);
		extras.putString("myCommunityTabType", "public");
		extras.putInt("position", position);
		Intent intent = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		intent.putExtras(extras);
		return intent;
	}

	public static Intent createIntentForQuestionsComments(Context context, CommunityMessage msg, int position){
		Bundle extras = new Bundle();
		extras.putSerializable("communityOrignalMessage", msg);
		extras.putString("myCommunityTabType", "question");
		extras.putInt("position", position);
		Intent intent = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		intent.putExtras(extras);
		return intent;
	}

	public static Intent createIntentForEventsComments(Context context, CommunityEvent event, int position){
		Bundle extras = new Bundle();
		extras.putParcelable("eventSideFragment", event);
		extras.putString("myCommunityTabType", "event");
		extras.putInt("position", position);
		Intent intent = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		intent.putExtras(extras);
		return intent;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start. On phones this replaces the fixed portrait set in setAsDialog with
		// sensor portrait; tablet detection here uses a resource flag, while setAsDialog uses
		// Utils.isTablet.
		if(getResources().getBoolean(R.bool.IS_TABLET)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}


	public void setAsDialog(){

		// Sets the theme, so it must run before super.onCreate and setContentView to take effect.
		if(Utils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) ;
			super.setTheme(R.style.DialogActivity);
		} else {
			super.setTheme(R.style.BaseTheme);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;
		}

	}
	
	public void setRightToDialog()
	{
		if(Utils.isTablet(this)) {
			WindowManager.LayoutParams wmlp = getWindow().getAttributes();
			// Anchors the dialog window to the top-right corner with a transparent background.
			wmlp.gravity = Gravity.RIGHT | Gravity.TOP; 
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Lets the window receive outside-touch events when the user taps outside the dialog.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setAsDialog();

		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, once the window whose attributes it changes exists.
		setRightToDialog(); 
		setContentView(R.layout.my_community_comments_fragment_activity_layout);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Bundle extras = getIntent().getExtras();
		RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);
		setHeaderColor(topBarLayout);

		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// myCommunityComments stays null.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.my_community_slide_in_right,
					R.anim.my_community_slide_out_left);
			myCommunityComments = MyCommunityComments.newInstance(extras);
			ft.add(R.id.comments_fragment_container, myCommunityComments)
					.commit();
		}

		ImageView cancelImageButton = (ImageView) findViewById(R.id.backButton);
		cancelImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Drops the reference to the fragment when the activity is destroyed.
		myCommunityComments = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}

}
