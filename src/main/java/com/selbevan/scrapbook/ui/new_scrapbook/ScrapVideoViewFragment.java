/*
 * Shows one video item in a pager slide and plays it in an embedded WebView only after the user
 * taps the play button. The MediaModel arrives from newInstance as a Serializable argument under
 * "msg" and is read in onViewCreated, after the layout exists. The tap handler checks the media
 * type, swaps the button for the WebView and calls playVideoInWebView, whose page callbacks drive
 * the progress bar. When the view is torn down, destroyMedia releases the WebView and clears the
 * field.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;

public class ScrapVideoViewFragment extends Fragment {
    MediaModel mediaModel;
    Context mContext;
    ImageView btnVideo;
    WebView webView;
    View v;
    ProgressBar progressBar = null;


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in v, and initLayout later binds against this field rather
        // than the view passed to onViewCreated.
        v = inflater.inflate(R.layout.scrap_video_view_slide, container, false);

        return v;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mediaModel = (MediaModel) getArguments().get("msg");
        mContext = getActivity();
        initLayout(v);
    }


    public static ScrapVideoViewFragment newInstance(MediaModel mediaModel) {
        ScrapVideoViewFragment f = new ScrapVideoViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("msg", mediaModel);
        f.setArguments(args);
        return f;
    }


    void initLayout(View view) {
        btnVideo = view.findViewById(R.id.btnVideo);
        progressBar = view.findViewById(R.id.progressbar);
        webView = view.findViewById(R.id.webView);
        // The WebView and the spinner both stay hidden until the play button is tapped, so a slide
        // that is never tapped loads nothing.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        videoPlayListener(btnVideo);
    }

    public void videoPlayListener(View btnVideo) {
        btnVideo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                String type = mediaModel.getType();
                String mediaURL = mediaModel.getURL();
                // Playback starts for types equal to or starting with "video", and also for an
                // empty type. Any other type shows a short toast instead.
                if (type.equalsIgnoreCase("video") | type.startsWith("video") | type.equalsIgnoreCase("")) {
                    webView.setVisibility(View.VISIBLE);
                    ScrapVideoViewFragment.this.btnVideo.setVisibility(View.GONE);
                    playVideoInWebView(webView, mediaURL);


                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.newScrap_not_video_type_media), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    public void playVideoInWebView(WebView webView, String mediaURL) {
        // The spinner appears at once and is hidden again by onPageFinished when the page has
        // loaded.
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets media start when the page loads, without a further tap inside the page.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
            }

        });


        // This client replaces the one set above, and it keeps the progress bar in step with each
        // page load.
        this.webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(android.view.View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(android.view.View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                progressBar.setVisibility(android.view.View.VISIBLE);
                return true;
            }
        });
        webView.loadUrl(mediaURL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both log calls read the media name, so mediaModel must already be set. It is assigned in
        // onViewCreated, which runs before pause or resume.
        Log.e("Video Pause", mediaModel.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Video onResume", mediaModel.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyMedia();
    }


    public void destroyMedia() {
        Log.e("Video onDestroyView", mediaModel.getName());
        // The null check and the reset to null make a second call do nothing.
        if (webView != null) {
            webView.destroy();
            webView.loadUrl("about:blank");
            webView = null;
        }

    }
}
