/*
 * Base dialog fragment that gives health-tracker screens shared helpers for the header, the close
 * and back controls, and a progress overlay. A subclass inflates its own layout and passes the
 * root to setDialogDismiss, which sets the header title. On tablets it also wires the close
 * control, and optionally a back control, to dismissFragmentDialog. On tablets, onStart sizes the
 * dialog window from dimension resources. The progress helpers share the progressBarLayout field,
 * so setProgressBarLayout must run before showProgressBar or hideProgressBar.
 */
package com.prinevio.ichframework.notes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

public class HealthTrackerBaseFragment extends DialogFragment {

    TextView mHeaderTitle;
    TextView closeTextView;
    Context mContext;
    TextView backButton;

    /**
     * Shared by the close control and the optional back control, so both just dismiss this dialog.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissFragmentDialog();
        }
    };

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sets the title on every device, so header_title_text must exist in any layout passed in. The
     * close control is only looked up and wired when the IS_TABLET resource is true.
     */
    public void setDialogDismiss(View view, Context context, String title){
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        mHeaderTitle = (TextView) view.findViewById(R.id.header_title_text);
        mHeaderTitle.setText(title);
        if (isTablet){
            mContext = context;
            View headerView = (View) view.findViewById(R.id.header_view);
            closeTextView = (TextView) headerView.findViewById(R.id.close);
            closeTextView.setOnClickListener(dismissListener);
        }
    }
    
    /**
     * Works like the three-argument form. On tablets with isAddBackButton true, it also shows
     * back_btn_text and makes it dismiss the dialog, just as close does. On phones the flag has no
     * effect.
     */
    public void setDialogDismiss(View view, Context context, String title, boolean isAddBackButton){
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        mHeaderTitle = (TextView) view.findViewById(R.id.header_title_text);
        mHeaderTitle.setText(title);
        if (isTablet){
            mContext = context;
            View headerView = (View) view.findViewById(R.id.header_view);
            closeTextView = (TextView) headerView.findViewById(R.id.close);
            closeTextView.setOnClickListener(dismissListener);
            if (isAddBackButton){
                TextView backButton = headerView.findViewById(R.id.back_btn_text);
                backButton.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(dismissListener);
            }
        }
    }
    /**
     * Hides all of header_view, including its title and controls.
     */
    public void hideHeader(View view){
        View headerView = (View) view.findViewById(R.id.header_view);
        headerView.setVisibility(View.GONE);
    }

    public void dismissFragmentDialog(){
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tablets get a fixed-size window that closes on an outside touch; phones keep the
        // default dialog layout. getDialog() returns null when the fragment is not shown as a
        // dialog, and sizing is skipped then.
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        if (isTablet) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                int width = getResources().getDimensionPixelSize(R.dimen.ht_popup_width);
                int height = getResources().getDimensionPixelSize(R.dimen.ht_popup_height);
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
            }
        }
    }

    /**
     * Unlike close, this button pops the hosting activity's fragment back stack instead of
     * dismissing the dialog.
     */
    public void setBackButton(View view){
        backButton = (TextView) view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
    LinearLayout progressBarLayout;
    public void setProgressBarLayout(View v) {

        progressBarLayout = (LinearLayout) v.findViewById(R.id.common_layout);
    }
    public void showProgressBar() {

        // The visibility check skips setting a value that is already in place. Both this method
        // and hideProgressBar dereference progressBarLayout, which stays null until
        // setProgressBarLayout runs.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgressBar() {

        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }
    public boolean isTablet(){
        return getResources().getBoolean(R.bool.IS_TABLET);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
