/*
 * Base dialog for care plan screens; it applies CustomDialogFragmentTheme and offers progress
 * overlay helpers. Subclasses must assign the public progressBarLayout before calling either
 * helper, because nothing here sets it.
 */
package com.prinevio.ichframework.careplan2.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

public class CarePlanBaseDialogFragment extends DialogFragment {

    public LinearLayout progressBarLayout;
    public LinearLayout containerAttachment;

    public CarePlanBaseDialogFragment() {

        containerAttachment = null;
    }

    @Override
    public int getTheme() {

        return R.style.CustomDialogFragmentTheme;
    }

    public void showProgressBarLayout() {

        progressBarLayout.setVisibility(View.VISIBLE);
        // The background is set each time the overlay is shown, so a layout without its own dim
        // color still gets one.
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
    }

    public void hideProgressBar() {

        // INVISIBLE keeps the overlay's layout space, unlike the GONE used by
        // BaseCarePlanFragment.
        progressBarLayout.setVisibility(View.INVISIBLE);
    }
}
