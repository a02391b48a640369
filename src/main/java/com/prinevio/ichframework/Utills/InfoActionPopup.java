package com.prinevio.ichframework.Utills;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;

/**
 * Purpose: pop-up under a module's info icon that shows the module's info text and, when the module
 * has a training video, a "watch now" link that plays it.
 */
public class InfoActionPopup extends PopupWindows {

    public InfoActionPopup(final FragmentActivity activity, String info, final String videoUrl) {
        super(activity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText(info);
        box.addView(text);
        if (videoUrl != null && !videoUrl.trim().isEmpty()) {
            TextView watch = new TextView(activity);
            watch.setText(R.string.watch_now);
            watch.setTextColor(Color.BLUE);
            watch.setPadding(0, pad, 0, 0);
            watch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(videoUrl), "video/*"));
                    } catch (ActivityNotFoundException e) {
                        LogUtils.LOGE("InfoActionPopup", "no player for " + videoUrl);
                    }
                }
            });
            box.addView(watch);
        }
        setContentView(box);
    }

    /** Shows the pop-up just below the anchor. */
    public void show(View anchor) {
        preShow();
        mWindow.showAsDropDown(anchor, 0, 0, Gravity.START);
    }
}
