/*
 * Shows a set of CDR images full screen inside a CDRImagesFragment. Callers hand the images over
 * through the static cdrImages field before starting the activity. On first creation the array is
 * copied into the fragment's static images field. onDestroy clears the activity's reference. The
 * fragment can change the top-bar text through udpateTitle.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.CDRImagesFragment;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;

public class CDRImageFragmentActivity extends FragmentActivity {

    /**
     * Static hand-off slot read in onCreate. It must be filled before launch or the fragment
     * receives null, and onDestroy resets it to null.
     */
    public static CDRImage[] cdrImages;
    private TextView screen_title_textview;

    @Override
    public void onStart() {
        super.onStart();
        // The orientation is locked by device class on every start: sensor landscape on tablets
        // and sensor portrait on phones.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_fragment_activity_container_layout);
        RelativeLayout topbarRelativeLayout = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);
        topbarRelativeLayout.setBackgroundColor(getResources().getColor(R.color.doctor_livehelp_save_bg));

        // On recreation the fragment manager restores the existing fragment, so the images are
        // copied and the fragment added only on first creation.
        if (savedInstanceState == null) {
            CDRImagesFragment.images = cdrImages;
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new CDRImagesFragment()).commit();
        }
        screen_title_textview = (TextView) findViewById(R.id.screen_title_textview);
        // The title starts empty until udpateTitle supplies text.
        screen_title_textview.setText("");
        ImageView testFragmentContainer_backButton = (ImageView) findViewById(R.id.backButton);
        testFragmentContainer_backButton.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // Dropping the static reference before destruction keeps the image array from outliving
        // the screen.
        cdrImages = null;
        super.onDestroy();
    }

    /**
     * This works only after onCreate has looked up screen_title_textview; an earlier call would
     * hit a null field.
     */
    public void udpateTitle(String title) {
        screen_title_textview.setText(title);
    }
}
