package com.prinevio.ichframework.restcomm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.restcomm.RestcommUtils;

import org.restcomm.android.sdk.RCDevice;

/**
 * Opened by the Restcomm device for an incoming message (RCDevice.ACTION_INCOMING_MESSAGE): shows
 * who it came from and offers to call them back.
 */
public class CallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String from = getIntent().getStringExtra(RCDevice.EXTRA_DID);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView sender = new TextView(this);
        sender.setText("Message from " + from);
        Button callBack = new Button(this);
        callBack.setText("Call back");
        callBack.setEnabled(from != null);
        callBack.setOnClickListener(v -> {
            RestcommUtils.makeCall(from, from, false, this);
            finish();
        });
        content.addView(sender);
        content.addView(callBack);
        setContentView(content);
    }
}
