/*
 * Shows a full-screen, untitled, transparent dialog holding the loader layout, with an optional
 * text line for upload progress. onCreate applies the transparent style, onCreateView inflates the
 * layout and looks up the progress text, and onStart stretches the window to fill the screen.
 * updateProgress depends on that lookup, so calls made before the view exists change nothing.
 */
package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.font.CustomFontTextView;

public class CustomLoaderFragment extends DialogFragment {

    private Context mContext;
    private CustomFontTextView progressStatus;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps the dialog's other window settings, so
            // only size and gravity change.
            params.copyFrom(d.getWindow().getAttributes());

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;

            // The transparent background lets whatever is behind the dialog show around the loader
            // content.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.getWindow().setAttributes(params);

        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the style for fragment
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.TransparentStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Get rootView Layout from fragment dialog xml file
        View rootView = inflater.inflate(R.layout.loader, container,
                false);
        mContext = getActivity();
        // A window feature must be requested before the dialog's content is set, which is why this
        // happens while the view is being created.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        progressStatus = (CustomFontTextView) rootView.findViewById(R.id.progress_status);
    }

    /**
     * Updating the progress of uploading
     * @param progress percentage sent so far
     */
    public void updateProgress(int progress) {
        // The view is null before onCreateView runs, and the call is then ignored. Example:
        // progress 45 shows Sending on one line and 45% on the next, and the view stays visible
        // once shown.
        if (progressStatus != null) {
            progressStatus.setVisibility(View.VISIBLE);
            StringBuilder builder;
            builder =
                    new StringBuilder("Sending").append('\n').append(progress).append("%");
            progressStatus.setText(builder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
