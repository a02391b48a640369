package com.prinevio.ichframework.livehelp.conferecing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

/**
 * Tablet dialog for setting up a conference (or adding parties to a call): hosts
 * SetupConferenceFragment as a child and reports its dismissal.
 */
public class SetupConferenceDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void onDialogDissmiss();
    }

    private OnDismissListener onDismissListener;

    public static SetupConferenceDialogFragment newInstance(Bundle args) {
        SetupConferenceDialogFragment fragment = new SetupConferenceDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDismissListner(OnDismissListener listener) {
        onDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.fragmentContainer);
        if (savedInstanceState == null) {
            SetupConferenceFragment fragment = new SetupConferenceFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
        return content;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDialogDissmiss();
        }
    }
}
