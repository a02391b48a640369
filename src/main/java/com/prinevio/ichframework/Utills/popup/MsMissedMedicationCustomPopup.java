/*
 * Makes CustomPopup wider: once the base constructor has built the popup, it gives the inflated
 * container a fixed width from the popup_view_large_width dimension and keeps its height wrapping
 * the content.
 */
package com.prinevio.ichframework.Utills.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prinevio.ichframework.R;

public class MsMissedMedicationCustomPopup extends CustomPopup {

    public MsMissedMedicationCustomPopup(final Context c, final View customView, final OnPopupClickListener listener) {
        super(c, customView, listener);
        View container = view.findViewById(R.id.container);
        int width = (int) c.getResources().getDimension(R.dimen.popup_view_large_width);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
