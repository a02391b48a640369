/*
 * Hosts a ManageInviteFragment created with no destroy listener, in a single container.
 */
package com.prinevio.ichframework.livehelp.common;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;

public class ManageInvitesFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_invites_fragment_layout);
		// The fragment is added only on first creation, because after recreation the fragment
		// manager restores it and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.manage_invites_fragment_container, ManageInviteFragment.newInstance()).commit();
        }

	}
}
