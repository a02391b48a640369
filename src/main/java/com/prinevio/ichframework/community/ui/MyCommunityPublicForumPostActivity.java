/*
 * Shows a full-screen post form by placing MyCommunityPublicForumPostFragment, built from the
 * launching intent's extras, in its container.
 */
package com.prinevio.ichframework.community.ui;

import android.os.Bundle;
import android.view.Window;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;

public class MyCommunityPublicForumPostActivity extends BaseFrameworkActivity {
	
	private Bundle mExtras;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_community_public_forum_post_layout);
        
        mExtras = getIntent().getExtras();
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
        	getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MyCommunityPublicForumPostFragment.newInstance(mExtras))
                    .commit();
        }
	}

}
