/*
 * Shows a check icon played with the belnovel_check_animation resource: onViewCreated binds the
 * icon and loads the animation once, onResume starts it on the icon and onPause cancels it, so the
 * animation replays on each resume. It extends the platform android.app.Fragment rather than the
 * AndroidX one.
 */
package com.selbevan.vitals.belnovel.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selbevan.patientapp.R;

/**
 * Shows a success animation after a reading is captured with VitalSnap.
 */
public class VitalSnapSuccessFragment extends Fragment {

    public static final String FRAGMENT_ID = "vitalsnap_success";

    private ImageView icon;
    /**
     * Loaded with the application context in onViewCreated, so the animation does not keep a
     * reference to the activity.
     */
    private Animation animation;

    public VitalSnapSuccessFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.belnovel_fragment_vitalsnap_success, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bind resources
        this.icon = (ImageView) view.findViewById(R.id.fragment_vitalsnap_succes_icon);

        // prepare animation
        this.animation = AnimationUtils.loadAnimation(view.getContext().getApplicationContext(), R.anim.belnovel_check_animation);
    }

    @Override
    public void onResume() {
        super.onResume();

        // start animation
        if (this.icon != null) {
            // The icon is null only if onViewCreated has not bound it, in which case nothing
            // starts.
            this.icon.startAnimation(this.animation);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.animation != null) {
            // Cancelling on pause stops the animation while the fragment is not visible; onResume
            // starts it again from the beginning.
            this.animation.cancel(); // stop animation
        }
    }

}
