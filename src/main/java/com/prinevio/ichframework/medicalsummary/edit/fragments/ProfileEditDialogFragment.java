package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.edit.adapter.ProfileEditAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.LanguageInterface;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Purpose: the multiple-choice popup of the profile edit screen (race, languages, ethnicity).
 * Save hands the checked entries (key to name, and the names joined) to the screen for the field
 * given by the tag, then asks for the dialog to close.
 */
public class ProfileEditDialogFragment extends DialogFragment {

    public interface ProfileDialogEventListner {
        void closeDialog();
    }

    private List<LookupModel> lookupList;
    private LanguageInterface languageInterface;
    private int tag;
    private ProfileDialogEventListner eventListener;

    public static ProfileEditDialogFragment newInstance(List<LookupModel> lookupList, ProfileInformationBaseFragment languageInterface,
                                                        int tag, ProfileDialogEventListner eventListener) {
        ProfileEditDialogFragment fragment = new ProfileEditDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("lookupList", new ArrayList<>(lookupList));
        args.putInt("tag", tag);
        fragment.setArguments(args);
        fragment.languageInterface = languageInterface;
        fragment.eventListener = eventListener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lookupList = (List<LookupModel>) getArguments().getSerializable("lookupList");
        tag = getArguments().getInt("tag");
        // Rebuilt after a recreation, the popup answers the screen that shows its dialog (its
        // parent, shown in the screen's child manager) and closes that dialog itself.
        if (languageInterface == null) {
            languageInterface = (LanguageInterface) getParentFragment().getParentFragment();
            eventListener = ((DialogFragment) getParentFragment())::dismiss;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getActivity());
        final ProfileEditAdapter adapter = new ProfileEditAdapter(getActivity(), lookupList);
        listView.setAdapter(adapter);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button saveButton = new Button(getActivity());
        saveButton.setText(R.string.save);
        layout.addView(saveButton);
        saveButton.setOnClickListener(v -> {
            Map<String, String> selected = new LinkedHashMap<>();
            for (LookupModel model : adapter.getModifiedList()) {
                if (model.isSelected()) {
                    selected.put(model.getJsonKey(), model.getName());
                }
            }
            languageInterface.getDiseaseJSONArray(selected, tag);
            languageInterface.getDiseaseString(TextUtils.join(", ", new ArrayList<>(selected.values())), tag);
            eventListener.closeDialog();
        });
        return layout;
    }
}
