package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;

/**
 * Tablet dialog for picking conference participants from the contact list; Done adds the picked
 * contacts and tells onDoneButtonClickListener.
 */
public class SelectConfParticipantsDialogFragment extends DialogFragment {

    public static OnChooseContactsDoneButtonClickListener onDoneButtonClickListener;

    private ContactListFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout list = new FrameLayout(getActivity());
        list.setId(R.id.frame_layout);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button done = new Button(getActivity());
        done.setText("Done");
        done.setOnClickListener(v -> {
            if (fragment != null) {
                fragment.doneButtonClicked();
            }
            if (onDoneButtonClickListener != null) {
                onDoneButtonClickListener.onDoneButtonClicked();
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        Bundle args = new Bundle();
        args.putBoolean("isForContactSelection", true);
        fragment = ContactListFragment.newInstance(args);
        getChildFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        return content;
    }
}
