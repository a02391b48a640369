/*
 * Shows a fragment supplied by the caller as a child inside a dialog with no title bar, using its
 * own theme and layout. It has no onStart override, so the window's size and background are left
 * to that theme and layout. The title and close-icon settings live in fields and are applied when
 * the view is created, after the header is hidden, so the setters may run before the dialog is
 * shown. The close icon and the listener from getDialogFragmentListener both dismiss the dialog.
 */
package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;

public class CustomizeDialogFragmentWrap extends DialogFragment {
    private String title = "";
    Fragment fragment1;
    private boolean isCloseIcon;
    FrameLayout viewLayout;
    TextView txtTitle, txtTitle2;
    ImageView imgClose;
    public CustomizeDialogFragmentWrap()
    {

    }

    /**
     * Only this constructor sets fragment1. After the system re-creates the dialog through the
     * empty constructor, fragment1 is null and the child restored by the system is kept instead.
     */
    public CustomizeDialogFragmentWrap(Fragment  fragment){
        fragment1 = fragment;
    }



    @Override
    public int getTheme() {
        // DialogFragment uses getTheme when it creates the dialog, so this theme shapes the dialog
        // window.
        return R.style.DialogThemeAssignee;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_dialog_custom_fragment_view_wrap, container);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before DialogFragment sets the content view, since window features cannot be
        // requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return  dialog;
    }


    /**
     * Shows the icon only: false never hides it once the view exists. Before that, only the flag
     * is kept.
     */
    public CustomizeDialogFragmentWrap setCloseIcon(boolean flag) {
        isCloseIcon = flag;
        if(txtTitle != null && txtTitle2 != null && imgClose != null) {
            if (isCloseIcon) {
                imgClose.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    /**
     * An empty title keeps the header hidden; calls made before the view is created only store the
     * text for onViewCreated.
     */
    public CustomizeDialogFragmentWrap setTitle(String title) {
        this.title = title;
        if (txtTitle != null) {
            if (!title.equalsIgnoreCase("")) {
                txtTitle.setVisibility(View.VISIBLE);
                txtTitle.setText(title);
                txtTitle2.setText(title);

            }
        }
        return this;
    }




    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTitle =  view.findViewById(R.id.txtTitle);
        txtTitle2 =  view.findViewById(R.id.txtTitle2);
        viewLayout =  view.findViewById(R.id.viewLayout);
        imgClose =  view.findViewById(R.id.close);
        final FragmentManager fragmentManager = getChildFragmentManager();
        // The child is added only once; when one is already present it is kept.
        if(fragmentManager != null && fragment1 != null && fragmentManager.findFragmentById(R.id.viewLayout) == null) {
            fragmentManager.beginTransaction().add(R.id.viewLayout, fragment1).commit();
        }
        // Reset to hidden so that only the stored title and flag, applied next, can make the
        // header or icon visible.
        txtTitle.setVisibility(View.GONE);
        txtTitle2.setVisibility(View.GONE);
        imgClose.setVisibility(View.GONE);
        setTitle(title);
        setCloseIcon(isCloseIcon);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Any holder of this interface can close the dialog by calling onDismis.
     */
    CustomDialogFragmentInteraction listener = new CustomDialogFragmentInteraction() {
        @Override
        public void onDismis() {
            dismiss();
        }
    };
    public interface CustomDialogFragmentInteraction {
        void onDismis();
    }


    public CustomDialogFragmentInteraction getDialogFragmentListener() {
        return listener;
    }

}
