/*
 * Shows a two-choice download menu (all participants or patient only) in a CustomPopup and reports
 * the choice through OnClickListener. It follows the attachment popup's pattern: the constructor
 * inflates cdr_download_view and wires the rows, show delegates to CustomPopup, and a click calls
 * the listener and then dismisses.
 */
package com.prinevio.ichframework.Utills.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;

public class CDRDownloadPopup {
    private OnClickListener listener;
    private Context context;
    private View anchor;
    private CustomPopup customPopup;
    /**
     * These field names match the attachment popup's. Here they hold the TextViews found by those
     * same ids in the download layout.
     */
    private TextView tvTakePhoto, tvTakeVideo, tvChooseFromLib;

    public CDRDownloadPopup(Context context, OnClickListener listener, View anchor) {
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.cdr_download_view, null);
        initView(popupView);
    }

    private void initView(View view) {
        customPopup = new CustomPopup(context, view, null);
        LinearLayout allParticipantsContainer = view.findViewById(R.id.allParticipantsDownload);
        tvTakePhoto = view.findViewById(R.id.tvTakePhoto);
        tvTakeVideo = view.findViewById(R.id.tvTakeVideo);
        tvChooseFromLib = view.findViewById(R.id.tvChooseFromLib);

        // Only two rows are wired. tvChooseFromLib can be retitled but has no click handler.
        allParticipantsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the row inert and leaves the popup showing.
                if(listener != null){
                    listener.allParticipantsClickListener();
                    customPopup.dismiss();
                }
            }
        });

        view.findViewById(R.id.patientOnlyDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.patientOnlyClickListener();
                    customPopup.dismiss();
                }
            }
        });

    }

    public void show() {
        customPopup.showAtLocation(anchor);
    }

    public void show(int gravity) {
        customPopup.showAtLocation(anchor, gravity);
    }

    public void show(View anchor) {
        customPopup.showAtLocation(anchor, this.anchor);
    }

    /**
     * Writes the all-participants title into the view held as tvTakePhoto, and the next setter
     * writes into tvTakeVideo. Each returns this for chaining.
     */
    public CDRDownloadPopup setallParticipantsDownloadTitle(String allParticipantsTitle) {
        tvTakePhoto.setText(allParticipantsTitle);
        return this;
    }
    public CDRDownloadPopup setpatientOnlyDownloadTitle(String patientOnlyTitle) {
        tvTakeVideo.setText(patientOnlyTitle);
        return this;
    }

    public CDRDownloadPopup setChooseFromLibraryTilte(String chooseFromLibraryTilte) {
        tvChooseFromLib.setText(chooseFromLibraryTilte);
        return this;
    }


    /**
     * Each callback runs from a click handler on the UI thread, before the popup is dismissed.
     */
    public interface OnClickListener {
        void allParticipantsClickListener();
        void patientOnlyClickListener();
    }
}
