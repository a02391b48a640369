/*
 * Shows a contact list for choosing conference participants in its own screen, locking orientation
 * to landscape on tablets and portrait otherwise. The Done button hands the choice to the hosted
 * list fragment and then closes. Back and Cancel just close. The live activity is exposed through
 * a static field that is set on creation and cleared on destroy.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;

public class SelectConfParticipantsFragmentActivity extends FragmentActivity {
    /**
     * Holds the running activity between onCreate and onDestroy, and null otherwise.
     */
    public static SelectConfParticipantsFragmentActivity instance = null;

    private ContactListFragment fragment;

    @Override
    public void onStart() {
        super.onStart();
        // Orientation is re-applied on every start from a resource boolean, so a tablet layout
        // always uses sensor landscape and any other device uses sensor portrait.
        if(getResources().getBoolean(R.bool.IS_TABLET)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.select_participants_fragment_activity_layout);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; otherwise the restored fragment is looked up into the field.
        if(savedInstanceState==null){
            Bundle bun = new Bundle();
            // Tells the list fragment to run in selection mode rather than plain browsing.
            bun.putBoolean("isForContactSelection", true);
            fragment  = ContactListFragment.newInstance(bun);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        }else {
            fragment = (ContactListFragment) getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        }
        ImageView back = (ImageView)findViewById(R.id.backButton);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button buttonCancel = (Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button buttonDone = (Button)findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the fragment lookup after recreation found nothing, the field is null and
                // Done does nothing, leaving the screen open.
                if(fragment!=null){
                    fragment.doneButtonClicked();
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
