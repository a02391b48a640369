/*
 * Builds a three-option attachment menu (photo, video, library) inside a CustomPopup and reports
 * the chosen option through OnClickListener. The constructor inflates the layout and wires the
 * rows at once, so the title setters and show methods can be used right after construction. Each
 * row calls the listener and then dismisses the popup.
 */
package com.prinevio.ichframework.Utills.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;

public class AddAttachmentPopup {
    private OnClickListener listener;
    private Context context;
    private View anchor;
    private CustomPopup customPopup;
    private TextView tvTakePhoto, tvTakeVideo, tvChooseFromLib;

    public AddAttachmentPopup(Context context, OnClickListener listener, View anchor) {
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means layout params on the root element are not resolved
        // against a parent; the lint warning for that is suppressed.
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.add_attachment_view, null);
        initView(popupView);
    }

    private void initView(View view) {
        customPopup = new CustomPopup(context, view, null);
        LinearLayout takePhotoContainer = view.findViewById(R.id.ll_take_photo);
        tvTakePhoto = view.findViewById(R.id.tvTakePhoto);
        tvTakeVideo = view.findViewById(R.id.tvTakeVideo);
        tvChooseFromLib = view.findViewById(R.id.tvChooseFromLib);

        // Clicks are caught on the row containers, while the TextView fields are kept only so
        // their titles can be changed.
        takePhotoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the click is ignored and the popup stays open; otherwise the
                // callback runs before the dismiss.
                if(listener != null){
                    listener.takePhotoClickListener();
                    customPopup.dismiss();
                }
            }
        });

        view.findViewById(R.id.ll_choose_from_lib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.chooseFromLibrary();
                    customPopup.dismiss();
                }
            }
        });

        view.findViewById(R.id.ll_take_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.takeVideoClickListener();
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

    /**
     * Passes the given view first and the constructor's anchor second; the stored anchor field is
     * left unchanged.
     */
    public void show(View anchor) {
        customPopup.showAtLocation(anchor, this.anchor);
    }

    /**
     * Title setters return this for chaining, such as
     * setTakePhotoViewTitle(a).setTakeVideoViewTitle(b).show().
     */
    public AddAttachmentPopup setTakePhotoViewTitle(String tackPhotoTitle) {
        tvTakePhoto.setText(tackPhotoTitle);
        return this;
    }
    public AddAttachmentPopup setTakeVideoViewTitle(String tackVideoTitle) {
        tvTakeVideo.setText(tackVideoTitle);
        return this;
    }

    public AddAttachmentPopup setChooseFromLibraryTilte(String chooseFromLibraryTilte) {
        tvChooseFromLib.setText(chooseFromLibraryTilte);
        return this;
    }


    public interface OnClickListener {
        void takePhotoClickListener();
        void takeVideoClickListener();
        void chooseFromLibrary();
    }
}
