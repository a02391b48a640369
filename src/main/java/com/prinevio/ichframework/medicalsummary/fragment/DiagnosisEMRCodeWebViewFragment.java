/*
 * Shows a web page whose URL comes from the "weburl" argument, with JavaScript enabled. The base
 * class progress bar is shown before loading starts. The chrome client hides it once load progress
 * reaches 100, and the view client keeps every followed link inside this WebView.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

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

import com.prinevio.ichframework.R;

public class DiagnosisEMRCodeWebViewFragment  extends MedicalSummaryBaseFragment {

    /**
     * Log tag used by the view client's messages.
     */
    private static final String TAG = "Main";

    public DiagnosisEMRCodeWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.ms_diagnosis_emr_webview_screen , container, false);
        getUiControl(baseView);
        return baseView;
    }

    private void getUiControl(final View baseView) {
        WebView webView = baseView.findViewById(R.id.webview);
        setProgressBarLayout(baseView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Shown before loadUrl so that it covers the whole first load.
        showProgressBar();

        // handle progress bar
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only the final value 100 hides the bar; intermediate values leave it visible.
                if(progress == 100){
                    hideProgressBar();
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " +url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // The URL comes from the "weburl" argument, the same key DiagnosisFragment puts into the
        // intent for an EMR code.
        webView.loadUrl(getArguments().getString("weburl"));
    }

}
