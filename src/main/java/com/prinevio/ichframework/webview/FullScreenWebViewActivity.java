/*
 * Full-screen activity that shows a web page by placing an IchWebViewFragment in
 * R.id.webViewContainer, passing along the URL and using the title extra for the action bar.
 */
package com.prinevio.ichframework.webview;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;

public class FullScreenWebViewActivity extends BaseFrameworkActivity {

    public static String INTENT_URL = "url";
    public static String INTENT_TITLE = "intent_title";


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent extras = getIntent();
        if (extras != null) {
            if (extras.hasExtra(INTENT_URL)) {
                IchWebViewFragment webViewFragment = new IchWebViewFragment();
                Bundle bundle = new Bundle();
                // The fragment reads its URL from the same url key the launching Intent uses;
                // without that extra no fragment is added and the screen stays empty.
                bundle.putString(INTENT_URL, extras.getStringExtra(INTENT_URL));
                webViewFragment.setArguments(bundle);
                getSupportActionBar().setTitle(extras.getStringExtra(INTENT_TITLE));
                FragmentUtils.addFragment(this, webViewFragment, R.id.webViewContainer);
            }
        }
    }

    /**
     * The up arrow enabled in onCreate simply finishes the activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
