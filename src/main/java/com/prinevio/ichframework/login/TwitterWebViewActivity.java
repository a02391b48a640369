/*
 * Hosts the Twitter sign-in page in a WebView and returns the OAuth verifier to the caller. The
 * caller passes the start URL under EXTRA_URL; without it the activity logs an error and finishes.
 * When the page navigates to a URL containing the configured callback string, the verifier query
 * parameter is put into the result intent under the same string resource key. The result is then
 * set to OK and the activity closes.
 */
package com.prinevio.ichframework.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;

public class TwitterWebViewActivity extends BaseFrameworkActivity {

    private WebView webView;
    public static String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_twitter_webview);

        setTitle("Login");

        String url = getIntent().getStringExtra(EXTRA_URL);

        if (url == null) {
            Log.e("Twitter", "URL cannot be null");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Tablets are locked to landscape and phones to portrait, each still following the sensor
        // within that orientation.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for any other URL lets the WebView load it itself.
            if (url.contains(getResources().getString(R.string.twitter_callback))) {
                Uri uri = Uri.parse(url);

                // Get the OAuth verifier
                String oAuthVerifier = uri.getQueryParameter(getString(R.string.twitter_oauth_verifier));

                // Add the verifier to the intent
                Intent data = new Intent();
                // getQueryParameter gives null when the verifier is absent, so the result can
                // carry a null extra.
                data.putExtra(getString(R.string.twitter_oauth_verifier), oAuthVerifier);

                setResult(RESULT_OK, data);
                finish();

                return true;
            }

            // Not the callback, don't override anything
            return false;
        }
    }
}
