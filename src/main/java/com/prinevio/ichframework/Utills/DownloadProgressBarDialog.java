package com.prinevio.ichframework.Utills;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Purpose: dialog with a horizontal progress bar and a percentage text for a running download. The
 * downloader gets both views through the listener once the dialog's view exists.
 */
public class DownloadProgressBarDialog extends DialogFragment {

    public interface ProgressBarAttachListener {
        void onProgressBarAttached(ProgressBar progressBar, TextView tvPercentage);
    }

    private ProgressBarAttachListener listener;
    private ProgressBar progressBar;
    private TextView percentage;

    public void setOnProgressBarAttachListener(ProgressBarAttachListener listener) {
        this.listener = listener;
        if (progressBar != null) listener.onProgressBarAttached(progressBar, percentage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        percentage = new TextView(getContext());
        percentage.setGravity(Gravity.END);
        percentage.setText("0%");
        box.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(percentage);
        if (listener != null) listener.onProgressBarAttached(progressBar, percentage);
        return box;
    }
}
