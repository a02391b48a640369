/*
 * Shows a popup anchored to a given view that offers two ways to get an image: taking a photo or
 * choosing one from the library. The constructor inflates the layout and wires both rows. A tap
 * calls the matching OnClickListener method and then dismisses the popup; with a null listener a
 * tap does nothing and the popup stays open. The show overloads pass the stored anchor to
 * CustomPopup, and the title setters return this so they can be chained before showing.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

public class SelectImageTypePopup {

    private CustomPopup customPopup;
    private View anchor;
    private Context context;
    private TextView tvTakePhoto;
    private TextView tvChooseFromLib;

    private OnClickListener onClickListener;

    /**
     * The view is inflated with a null parent, so layout params from its root element are not
     * applied until CustomPopup places it.
     */
    public SelectImageTypePopup(Context context, OnClickListener listener, View anchor) {

        this.context = context;
        this.onClickListener = listener;
        this.anchor = anchor;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.select_image_view, null);
        initView(view);

    }

    private void initView(View view) {
        customPopup = new CustomPopup(context, view, null);

        LinearLayout takePhotoView = view.findViewById(R.id.ll_take_photo);
        tvTakePhoto=view.findViewById(R.id.tvTakePhoto);
        tvChooseFromLib=view.findViewById(R.id.tvChooseFromLib);

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.takePhotoClickListener();
                    customPopup.dismiss();
                }

            }
        });

        LinearLayout chooseFromLibraryView = view.findViewById(R.id.ll_choose_from_lib);
        chooseFromLibraryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.chooseFromLibrary();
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


    public void show(View parent) {
        customPopup.showAtLocation(parent, anchor);
    }


    /**
     * Returns this, so a call like setTakePhotoViewTitle(a).setChooseFromLibraryTilte(b).show()
     * sets both labels and shows the popup in one chain.
     */
    public SelectImageTypePopup setTakePhotoViewTitle(String title) {
        tvTakePhoto.setText(title);

        return this;
    }


    public SelectImageTypePopup setChooseFromLibraryTilte(String title) {
        tvChooseFromLib.setText(title);

        return this;
    }

    public interface OnClickListener {
        void takePhotoClickListener();

        void chooseFromLibrary();
    }


}
