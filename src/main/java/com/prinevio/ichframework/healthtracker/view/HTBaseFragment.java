/*
 * Fragment base on ModuleContainer with shared helpers: a back button that pops the back stack, a
 * progress panel toggled by visibility, spinner selection by text, and EditText reading.
 * setProgressBarLayout must be given the inflated view before the show and hide methods run,
 * because both read the field it sets.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class HTBaseFragment extends ModuleContainer {

    LinearLayout progressBarLayout;
    TextView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The view must contain a TextView with id backButton; tapping it pops the activity's fragment
     * back stack.
     */
    public void setBackButton(View view){

        backButton =(TextView)view.findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void setProgressBarLayout(View view) {

        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    @Override
    public void showProgressBar() {

        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {

        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first case-insensitive match of mStringValue and selects its index plus one; with
     * no match the index stays -1 and selection 0 is used. For example, {"Stage I","Stage II"}
     * with "stage ii" matches at 1 and selects 2. A null array throws inside the try and is only
     * logged.
     */
    public void setSpinner(Spinner spinner, String[] mAtlasStageArray, String mStringValue) {

        int mSelectedItem = -1;
        try {
            for (int i = 0; i < mAtlasStageArray.length; i++) {
                if (mAtlasStageArray[i].equalsIgnoreCase(mStringValue)) {
                    mSelectedItem = i;
                    break;
                } else {
                    mSelectedItem = -1;
                }
            }
            spinner.setSelection(mSelectedItem + 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the field's text, or an empty string when it has none.
     */
    public String ValueAftercheckForNullInEditText(EditText editText) {

        String strValue = "";
        if (editText.getText().toString().length() > 0) {
            strValue = editText.getText().toString();
        } else {
            strValue = "";
        }
        return strValue;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
