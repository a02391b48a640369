package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;

/**
 * Phone screen for setting up a conference: hosts SetupConferenceFragment. The static instance
 * lets the call service close it when the call ends.
 */
public class SetupConferenceFragmentActivity extends AppCompatActivity {

    public static SetupConferenceFragmentActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragmentContainer);
        setContentView(container);
        if (savedInstanceState == null) {
            SetupConferenceFragment fragment = new SetupConferenceFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
