package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.PopupWindows;

/**
 * Purpose: small pop-up by a tapped point of the body map that names the body part picked.
 */
public class HumanBodyPointActionPopup extends PopupWindows {

    public HumanBodyPointActionPopup(Context context, String pointName) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        TextView text = new TextView(context);
        text.setText(pointName);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(Color.WHITE);
        setContentView(text);
    }

    /** Shows the pop-up just below the tapped point. */
    public void show(View anchor) {
        preShow();
        mWindow.showAsDropDown(anchor);
    }
}
