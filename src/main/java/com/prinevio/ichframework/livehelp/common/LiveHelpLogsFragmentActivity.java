/*
 * Hosts a LogsFragment in the activity's container, sliding it in and out with custom animations.
 */
package com.prinevio.ichframework.livehelp.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;

public class LiveHelpLogsFragmentActivity extends FragmentActivity {

	private LogsFragment lFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_help_logs_fragment_activty_layout);
		// After recreation the fragment manager restores LogsFragment, so it is added only on
		// first creation and lFrag stays null.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(
					R.anim.my_community_slide_in_up,
					R.anim.my_community_slide_out_up);
			lFrag = new LogsFragment();
			fragmentTransaction.replace(
					R.id.live_help_logs_fragment_container, lFrag).commit();
		}
	}

}
