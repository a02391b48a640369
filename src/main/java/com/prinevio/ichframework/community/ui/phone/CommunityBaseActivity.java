package com.prinevio.ichframework.community.ui.phone;

import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;

/**
 * Base Activity for all activities in community. How to use? Any other activity
 * class in community extends this base activity class as follows
 * ex:"public class MyProfileActivity extends CommunityBaseActivity" now in the
 * onCreate method of MyProfileActivity, a method called setHeaderColor needs to
 * be called, a RelativeLayout that represents the toolbar at the top of the
 * screen needs be passed to this method.
 * 
 */

public class CommunityBaseActivity extends BaseFrameworkActivity {

	/**
	 * This method sets the toolbar color according to app type. The parameter;
	 * 'headerRelativeLayout' represents a RelativeLayout, usually at the top of the screen
	 */
	protected void setHeaderColor(RelativeLayout headerRelativeLayout) {
		// Only the doctor app recolors the header; otherwise the background set in the layout is
		// left as it is.
		if (AppSharedPref.isDoctorApp(this)) {
			// Callers must pass a non-null layout, because it is dereferenced here without a
			// check.
			headerRelativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.app_color));
		}
	}
}
