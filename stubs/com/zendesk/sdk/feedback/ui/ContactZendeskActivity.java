package com.zendesk.sdk.feedback.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Zendesk Support SDK's ContactZendeskActivity (the SDK is served by no registry).
 * Purpose: the base screen that the app's AppContactZendeskActivity extends; it is a plain
 * AppCompat activity with the SDK's contact form left out.
 */
public class ContactZendeskActivity extends AppCompatActivity {
}
