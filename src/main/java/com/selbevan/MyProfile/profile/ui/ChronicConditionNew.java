/*
 * Shows a grid of selectable chronic (comorbid) conditions, built from the "lookup" and
 * "additional" maps passed as fragment arguments, and sends the chosen names to the server.
 * onCreateView inflates the layout, and getUiControl wires the save button and progress bar.
 * setChronicGrid then reads the arguments into chronicModel and hands a new list of the same
 * entries to a ChronicAdapter. Pressing save turns the selected entries into a "secondaryDisease"
 * list and PUTs it. On a "success" of "1", postCallback shows a toast, asks the optional
 * RefreshDetailsListener to reset its data and goes back. The header, and on tablets the parent's
 * title, is set on resume and put back to the medical history header when the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ChronicConditionNew extends ProfileBaseFragment {

    private GridView grid;
    private Context ctx;
    private View view;
    /**
     * Stays null unless the "additional" argument is present, and is passed to returnSelectedModel
     * either way.
     */
    private LinkedHashMap<String, String> additionalHashMap;
    /**
     * JSON key of the primary disease; an entry whose key matches it is dropped from the grid.
     */
    private String primaryDiseaseKey;
    /**
     * Optional; when it is not set before a save succeeds, the reset after saving is skipped.
     */
    private RefreshDetailsListener listener;
    /**
     * Backs both the grid and the save payload; it is null until setChronicGrid assigns it, which
     * the save button checks.
     */
    private List<LookupModel> chronicModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        // getUiControl must run first because setChronicGrid uses grid and ctx, which getUiControl
        // assigns.
        getUiControl(view);
        setChronicGrid();
        return view;
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getUiControl(View view) {
        Button saveButton = (Button) view.findViewById(R.id.save_button);
        setBackButton(view);
        ctx = getActivity();
        grid = (GridView) view.findViewById(R.id.gridview);
        saveButton.setOnClickListener(v -> {
            // If setChronicGrid failed before assigning chronicModel, saving shows "no data found"
            // instead of sending anything.
            if (chronicModel != null) {
                saveChanges(getUpdatedChronicJson(chronicModel));
            } else {
                Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
            }
        });
        setProgressBarLayout(view);
    }

    private void setChronicGrid() {
        try {

            LinkedHashMap<String, LookupModel> chronicHashMap = new LinkedHashMap<>();
            // requireNonNull throws when the fragment has no arguments; the catch below takes it,
            // and the grid is left with no adapter.
            if(Objects.requireNonNull(getArguments()).getSerializable("lookup") != null){
                chronicHashMap = (LinkedHashMap<String, LookupModel>) getArguments()
                        .getSerializable("lookup");
                if (chronicHashMap != null) {
                    // Values come out in the LinkedHashMap's insertion order.
                    chronicModel = new ArrayList<LookupModel>(chronicHashMap.values());
                }
            }


            if (getArguments().getSerializable("additional") != null) {
                additionalHashMap = new LinkedHashMap<>();
                additionalHashMap = (LinkedHashMap<String, String>) getArguments()
                        .getSerializable("additional");
            }
            if (getArguments().getString("primaryDisease") != null) {
                primaryDiseaseKey = getArguments().getString("primaryDisease");
            }

            // The list is rebuilt from both maps, replacing the one made above; when "lookup" was
            // absent, the empty map created at the top is passed.
            chronicModel = returnSelectedModel(chronicHashMap, additionalHashMap);

            // The primary disease is not offered as a secondary condition
            for (int i = 0; i < chronicModel.size(); i++) {
                // primaryDiseaseKey is only set when "primaryDisease" is present; if it is absent
                // no entry is removed.
                if (primaryDiseaseKey != null && primaryDiseaseKey.length() > 0) {
                    if (chronicModel.get(i).getJsonKey().equals(primaryDiseaseKey)) {
                        chronicModel.remove(i);
                    }
                }
            }

            // The adapter gets its own list, so later changes to which entries chronicModel holds
            // do not reach the grid, though both lists share the same LookupModel objects.
            ChronicAdapter chronicAdapter = new ChronicAdapter(ctx, new ArrayList<LookupModel>
                    (chronicModel), false);
            grid.setAdapter(chronicAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void saveChanges(HashMap<String, Object> hashMap) {
        if (hashMap != null) {
            String API = getResources().getString(R.string.mp_chronic_v2_get_route);
            String authToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            // The progress bar is hidden in postCallback, and only while the fragment is still
            // added.
            showProgressBar();
            MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).putData(false, postCallback, authToken,
                    getActivity(), API, hashMap);
        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds {"secondaryDisease": [names of selected entries]}; for example, with three entries of
     * which only the second is selected, the list holds just that entry's name. When nothing is
     * selected, an empty list is still sent.
     */
    private HashMap<String, Object> getUpdatedChronicJson(List<LookupModel>
                                                                  chronicModelList) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        List<String> selectedChronic = new ArrayList<>();
        for (int i = 0; i < chronicModelList.size(); i++) {
            if (chronicModelList.get(i).isSelected()) {
                selectedChronic.add(chronicModel.get(i).getName());
            }
        }
        jsonMap.put("secondaryDisease", selectedChronic);
        return jsonMap;
    }

    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // A response that arrives after the fragment has left its activity is ignored
            // entirely, including hiding the progress bar.
            if (isAdded()) {
                hideProgressBar();
                JSONObject jsonObject = result;
                try {
                    // optString gives "" when "success" is missing, so any reply other than "1"
                    // ends silently, with no message and no navigation.
                    String success = jsonObject.optString("success");
                    LogUtils.LOGD("success", jsonObject.toString());
                    if (success.equalsIgnoreCase("1")) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                ctx.getResources().getString(R.string.record_saved));
                        // The opener is told to reload before backHandler leaves this screen.
                        if (listener != null) {
                            listener.resetData();
                        }
                        backHandler();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.comorbid_conditions), getActivity());
        changeTitle(getString(R.string.comorbid_conditions));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.medical_history), getActivity());
    }


    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment: the cast throws for any
        // other parent, and requireNonNull throws when there is none.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }
}
