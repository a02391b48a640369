/*
 * Shows a fragment supplied by the caller as a child inside a full-screen, transparent dialog with
 * no title bar, plus an optional title and close icon. The title and close-icon settings are
 * stored in fields, so they may be set before the dialog is shown. onViewCreated binds the views,
 * adds the child once, hides the header, then reapplies the stored values. The close icon and the
 * listener from getDialogFragmentListener both call dismiss.
 */
package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class CustomizeDialogFragment extends DialogFragment {
    private String title = "";
    Fragment fragment1;
    private boolean isCloseIcon;
    FrameLayout viewLayout;
    TextView txtTitle, txtTitle2;
    ImageView imgClose;
    public CustomizeDialogFragment()
    {

    }

    /**
     * Only this constructor sets fragment1. After the system re-creates the dialog through the
     * empty constructor, fragment1 is null and the child restored by the manager is kept instead.
     */
    public CustomizeDialogFragment(Fragment  fragment){
        fragment1 = fragment;
    }



    @Override
    public int getTheme() {
        return R.style.CustomDialogFragmentTheme;
    }

    @Override
    public void onStart() {
        // Resizing is done in onStart, once the dialog's window is set up, so the window fills the
        // screen with a transparent background around the layout.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_dialog_custom_fragment_view, container);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested before DialogFragment adds the content view, because window features must be
        // set before content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return  dialog;
    }


    /**
     * This only ever shows the icon: passing false after the view exists records the flag but
     * leaves the icon's visibility unchanged. Before the view is created, only the flag is stored.
     */
    public CustomizeDialogFragment setCloseIcon(boolean flag) {
        isCloseIcon = flag;
        if(txtTitle != null && txtTitle2 != null && imgClose != null) {
            if (isCloseIcon) {
                imgClose.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }


    /**
     * An empty title is stored but never shows the header. Before the view is created, only the
     * field is set, and onViewCreated applies it.
     */
    public CustomizeDialogFragment setTitle(String title) {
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
        if(fragmentManager != null && fragment1 != null && fragmentManager.findFragmentById(R.id.viewLayout) == null) {
            // Adds fragment1 only when no child is hosted yet; a restored child is kept as is.
            fragmentManager.beginTransaction().add(R.id.viewLayout, fragment1).commit();
        }
        // Hiding first lets the stored title and flag decide visibility; for example, a title of
        // "" with false leaves both the header and the icon hidden.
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
     * Lets any holder of this interface close the dialog without a reference to the fragment
     * class.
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
