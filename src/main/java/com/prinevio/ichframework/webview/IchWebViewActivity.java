/*
 * Dialog-styled variant of the web view screen: the window is set up as a dialog before
 * super.onCreate, then given a toolbar title and an IchWebViewFragment for the requested URL.
 */
package com.prinevio.ichframework.webview;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class IchWebViewActivity extends BaseToolBarActivity {
    public static String INTENT_URL = "url";
    public static String INTENT_TITLE = "intent_title";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        // With false, a touch outside the dialog window does not finish the activity.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addWebViewFragment();
    }

    /**
     * Does nothing when the Intent lacks the url extra, leaving the dialog without content or
     * title.
     */
    private void addWebViewFragment() {
        Intent extras = getIntent();
        if (extras != null) {
            if (extras.hasExtra(INTENT_URL)) {
                IchWebViewFragment webViewFragment = new IchWebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(INTENT_URL, extras.getStringExtra(INTENT_URL));
                webViewFragment.setArguments(bundle);
                setToolbarTitle(extras.getStringExtra(INTENT_TITLE));
                addFragment(webViewFragment);

            }
        }
    }
}
