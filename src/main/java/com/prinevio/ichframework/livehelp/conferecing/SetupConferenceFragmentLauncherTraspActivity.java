package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * 
 * This activity is used in Add participant in call functionality; it shows the
 * Setup Conference dialog and finishes when the dialog is dismissed.
 *
 */

public class SetupConferenceFragmentLauncherTraspActivity extends FragmentActivity implements SetupConferenceDialogFragment.OnDismissListener{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetupConferenceDialogFragment restoredFragment = (SetupConferenceDialogFragment) getSupportFragmentManager().findFragmentByTag("setupconf");
		if (savedInstanceState != null && restoredFragment != null) {
			restoredFragment.setOnDismissListner(this);
			return;
		}
		// Clears any earlier participant list so only people chosen here are added to the call.
		ConferenceManager.dispose();
		Bundle b = new Bundle();
		// Puts the setup screen into add-to-existing-call mode.
		b.putBoolean("AddPartiesToCall", true);
		SetupConferenceDialogFragment setupConferenceDialogFragment = SetupConferenceDialogFragment.newInstance(b);
		setupConferenceDialogFragment.setOnDismissListner(this);
		setupConferenceDialogFragment.show(getSupportFragmentManager(), "setupconf");
	}
	
	@Override
	public void onDialogDissmiss() {
		// This activity has no UI of its own, so it ends together with the dialog.
		finish();
		
	}
}
