package com.zendesk.sdk.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Zendesk Support SDK's SupportActivity, its Help Center screen (the SDK is served
 * by no registry).
 * Purpose: the base screen that the app's FAQMainActivity extends; it is a plain AppCompat
 * activity with the SDK's Help Center articles left out.
 */
public class SupportActivity extends AppCompatActivity {
}
