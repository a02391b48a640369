/*
 * Loads a fixed SAML login page in a WebView and checks every URL the page navigates to or
 * finishes loading. The first URL that contains "token" has its token query parameter put into a
 * "result" extra, which is set as the host activity's RESULT_OK result before that activity
 * finishes. A progress overlay is shown before the load starts and hidden once progress reaches
 * 100.
 */
package com.selbevan.patientapp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.selbevan.patientapp.R;

public class CignaSSOFragment extends Fragment {

    /**
     * Stays null until setProgressBarLayout runs, which is why showProgressBar and hideProgressBar
     * return early on null.
     */
    private LinearLayout progressBarLayout;

    private final String CIGNA_SSO_URL = "https://saml.login-portal.example/login?provider=Partner-Customers";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cigna_sso_web_view, container, false);
        setProgressBarLayout(view);
        setUpWebView(view);
        return view;
    }

    public void setProgressBarLayout(View view) {
        // The id comes from the framework's R class, so the inflated layout must include that
        // shared progress layout.
        progressBarLayout = (LinearLayout) view.findViewById(com.prinevio.ichframework.R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        // Changes visibility only when it differs, so repeated calls do nothing.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setUpWebView(View view) {
        WebView webView = view.findViewById(R.id.webview);

        // The login page runs with JavaScript, a wide viewport and overview mode, so it fits the
        // screen width and can be zoomed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus(View.FOCUS_DOWN);

        // Shown before loading; it is hidden only when a page reports 100 percent progress.
        showProgressBar();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    hideProgressBar();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Query is left out so the token never reaches the log
                Log.d("Url:", Uri.parse(url).buildUpon().clearQuery().build().toString());
                // getActivity is null once the fragment is detached, and returnToken dereferences
                // it, so a late callback is skipped.
                if (getActivity() != null) {
                    returnToken(url);
                }
                // Returning the default result lets the WebView keep loading the URL after the
                // token check.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getActivity() != null) {
                    // Checks again after each page finishes, so a token URL is still caught if it
                    // never went through shouldOverrideUrlLoading.
                    returnToken(url);
                }
            }
        });

        webView.loadUrl(CIGNA_SSO_URL);
    }


    private void returnToken(String url) {
        // Matches "token" anywhere in the URL. For ".../done?token=abc" the result is "abc". If
        // the word appears only in the path, getQueryParameter returns null, and
        // CignaPreSignInActivity treats that as a failed sign-in.
        if (url.contains("token")) {
            Uri uri = Uri.parse(url);
            String token = uri.getQueryParameter("token");
            Log.d("url", "final token received");
            Intent intent = new Intent();
            intent.putExtra("result", token);
            // The result is set before finish so the launching activity's onActivityResult
            // receives the token.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
