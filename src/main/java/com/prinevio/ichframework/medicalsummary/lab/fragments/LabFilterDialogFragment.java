/*
 * Dialog that lets the user choose between all labs and only alertable labs with two radio
 * buttons. The caller sets the current filter and the listener before the view is created. The
 * matching radio is checked first, and the change listeners are attached after that. Picking the
 * other option reports it through LabsFragment.onFilterChange and closes the dialog.
 */
package com.prinevio.ichframework.medicalsummary.lab.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

public class LabFilterDialogFragment extends DialogFragment {
    private LabsFragment.AlertFilter filterSelected;
    private LabsFragment.onFilterChange refreshListener;
    private RadioButton btnAllLabs, btnAlertableLabs;
    private Context ctx;

    public LabFilterDialogFragment() {
        //empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ms_lab_filter_popup, container, false);
        // The title bar is removed here, before the dialog's content is set, because a window
        // feature cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //Wire widgets
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        //Wire btns
    btnAllLabs = (RadioButton)view.findViewById(R.id.rdAllLabs);
    btnAlertableLabs = (RadioButton)view.findViewById(R.id.rdAlertableLabs);

    // Any value other than AllLabs, including null when setFilterSelected was never called,
    // preselects the alertable option.
    if(filterSelected == LabsFragment.AlertFilter.AllLabs) {
        btnAllLabs.setChecked(true);
    } else {
        btnAlertableLabs.setChecked(true);
    }


    // Listeners are attached after the initial check, so presetting a radio neither reports a
    // change nor dismisses the dialog.
    btnAllLabs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only the button becoming checked reacts; without a listener, the choice neither
            // reports nor closes the dialog.
            if(isChecked) {
                if(refreshListener != null) {
                    refreshListener.onFilterAllLabs();
                    dismiss();
                }
            }
        }
    });

    btnAlertableLabs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked) {
                if(refreshListener != null) {
                    refreshListener.onFilterAlertableLabs();
                    dismiss();
                }
            }
        }
    });
    }

    @Override
    public void onAttach(final Context ctx) {
        super.onAttach(ctx);
        this.ctx = ctx;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so a reused dialog needs setFilterListener again
        // before it can report a choice.
        this.refreshListener = null;
    }

    /**
     * Callback for a save button click in the dialog.
     */
    interface SaveClickListener {
        void saveButtonClick();


    }

    public void setFilterListener(LabsFragment.onFilterChange listener) {
        this.refreshListener = listener;
    }

    public void setFilterSelected(LabsFragment.AlertFilter filter) {
        this.filterSelected = filter;
    }
}
