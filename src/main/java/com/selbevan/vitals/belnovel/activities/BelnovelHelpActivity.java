package com.selbevan.vitals.belnovel.activities;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinevio.ichframework.BaseFrameworkActivity;

/**
 * Help for connecting a Bluetooth device.
 */
public class BelnovelHelpActivity extends BaseFrameworkActivity {

    private static final String HELP = "Connecting your device\n\n"
            + "1. Make sure Bluetooth is turned on and the app may use Bluetooth and your location.\n\n"
            + "2. Put fresh batteries in the device and keep it within a few feet of your phone.\n\n"
            + "3. Start pairing on the device as its manual describes, then tap Pair. If the device "
            + "asks for a PIN, it is shown on the device or printed in its manual.\n\n"
            + "4. If pairing fails, remove the device from your phone's Bluetooth settings, turn the "
            + "device off and on, and try again.\n\n"
            + "5. To take a reading, start the measurement on the device. The reading is sent when "
            + "the measurement is done.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(padding, padding, padding, padding);
        text.setText(HELP);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        setTitle("Help");
    }
}
