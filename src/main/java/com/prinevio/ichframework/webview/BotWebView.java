package com.prinevio.ichframework.webview;

import android.os.Bundle;

import com.prinevio.ichframework.Utills.Constants;

/**
 * Purpose: The chatbot, a page of the backend shown in the web view dialog.
 */
public class BotWebView extends IchWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(INTENT_URL, Constants.BASE_URL + "chatbot");
        super.onCreate(savedInstanceState);
    }
}
