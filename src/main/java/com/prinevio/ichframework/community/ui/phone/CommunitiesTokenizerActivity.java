/*
 * Shows the communities tokenizer screen: it inflates a layout and, only on a fresh start, puts a
 * new CommunitiesTokenizerFragment into the frame container, since after recreation the fragment
 * manager restores it.
 */
package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;

import java.util.ArrayList;

/**
 * This activity initiates CommunitiesTokenizerFragment.
 */

public class CommunitiesTokenizerActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tokenizer_fragment_activity_layout);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frag_container, new CommunitiesTokenizerFragment()).commit();
		}
	}

	/**
	 * Callback contract: onOptionsButtonListener receives the chosen search communities, and
	 * onCanceled reports that the choice was dropped.
	 */
	public interface OptionsDoneButtonPressedListener {
		public void onOptionsButtonListener(ArrayList<Community> chosenSearchCommunities);

		public void onCanceled();
	}
}
