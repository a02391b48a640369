package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Purpose: base of the profile and medical summary edit screens: back navigation, header name,
 * keyboard and form helpers on top of the medical summary helpers.
 */
public class ProfileBaseFragment extends MedicalSummaryBaseFragment {

    /**
     * The US states, in the order of the state spinners (Utils.stateArr).
     */
    public List<String> stateList = Arrays.asList(Utils.stateArr);

    /**
     * Goes back one step: first inside this fragment's or its parent's child back stack (tablet
     * panes), otherwise through the host activity.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else if (getParentFragment() != null && getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else if (getActivity() instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity) getActivity()).backHandler();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Makes the back button of the given layout, where it has one, go back.
     */
    public void setBackButton(View view) {
        View backButton = view.findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(v -> backHandler());
        }
    }

    /**
     * Shows the name in the toolbar of the host activity; on tablets the pane shows its own title.
     */
    public void setHeaderName(String headerName, Context context) {
        setHeaderName(headerName, context, !Utils.isTablet(context));
    }

    public void hideKeyBoard(Activity activity) {
        hideKeyboard(activity.getCurrentFocus(), activity);
    }

    public String ValueAftercheckForNullInEditText(EditText editText) {
        return editText.getText().toString().length() > 0 ? editText.getText().toString() : "";
    }
}
