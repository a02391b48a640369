/*
 * Profile screen that colors its header through the shared base helper, adds a MyProfileFragment
 * to its container and closes on the back button. Each onStart also locks the orientation:
 * landscape when the IS_TABLET resource is true, portrait otherwise.
 */
package com.prinevio.ichframework.community.ui.phone;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.MyProfileFragment;

public class MyProfileActivity extends CommunityBaseActivity {

	/**
	 * lock rotation to landscape on tablets and portrait on phones
	 */
	@Override
	public void onStart() {
		super.onStart();

		boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
		if (isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_profile_activity_layout);

		RelativeLayout headerRelativeLayout = (RelativeLayout) findViewById(R.id.headerRelativeLayout);
		setHeaderColor(headerRelativeLayout);

		// The check matters because add, unlike replace, would stack a second profile fragment on
		// top of the one the fragment manager restores after recreation.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.my_profile_activity_container, new MyProfileFragment())
					.commit();
		}

		/** Set Listener for 'Back' Button */
		ImageView backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
