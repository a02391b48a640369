/*
 * Dialog base for the care plan dialogs that applies a custom theme and toggles a progress
 * overlay.
 */
package com.prinevio.ichframework.newcareplan.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

public class CarePlanBaseDialogFragment extends DialogFragment {
    /**
     * progressBarLayout is not assigned here, so a subclass must set it before either progress
     * method is called.
     */
    public LinearLayout progressBarLayout, containerAttachment = null;

    @Override
    public int getTheme() {
        return R.style.CustomDialogFragmentTheme;
    }

    public void showProgressBarLayout(){
        progressBarLayout.setVisibility(View.VISIBLE);
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
    }

    public void hideProgressBar(){
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
        progressBarLayout.setVisibility(View.INVISIBLE);
    }
}
