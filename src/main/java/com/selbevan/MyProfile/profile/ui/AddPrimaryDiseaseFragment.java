/*
 * Lets the user pick one primary disease from a grid of lookup entries and save it. onCreateView
 * first wires the controls, routes and context, then reads the arguments, then builds the grid, so
 * the grid code sees the lookup map, the current key and the context. The done button builds the
 * updated JSON and saves it through the inherited save path. secondaryDiseaseCallback handles the
 * reply by refreshing the registered listener and going back. onResume sets the header and tablet
 * title to primary disease, and onDestroyView puts the medical history header back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.edit.fragments.PrimaryDiseaseBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class AddPrimaryDiseaseFragment extends PrimaryDiseaseBaseFragment {
    private GridView grid;
    private View view;
    private LinkedHashMap<String, LookupModel> lookupHashMap;
    private RefreshDetailsListener listener;// reference for refresh call back

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Getting view of fragment
        view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        // get all ui controls
        getUiControl(view);
        // Must run after getUiControl, which sets ctx and grid, and before setChronicGrid, which
        // reads lookupHashMap and primaryDiseaseKey.
        getBundleData();
        setChronicGrid();
        return view;
    }

    private void getBundleData() {

        // Throws if the fragment was created without arguments; any key that is absent leaves the
        // matching inherited field as it was.
        if (Objects.requireNonNull(getArguments()).getString("primaryDisease") != null) {
            primaryDiseaseKey = getArguments().getString("primaryDisease");
        }
        if (getArguments().getSerializable("additional") != null) {
            LinkedHashMap adChronicHashMap;
            adChronicHashMap = (LinkedHashMap) getArguments().getSerializable("additional");
            // Only the map's values are kept, in the map's insertion order, as the additional
            // condition list.
            additonalChronicModelList = new ArrayList<>(Objects.requireNonNull(adChronicHashMap).values());
        }
        if (getArguments().getSerializable("lookup") != null) {
            lookupHashMap = new LinkedHashMap<>();
            lookupHashMap = (LinkedHashMap<String, LookupModel>) getArguments().getSerializable("lookup");
        }

    }

    /**
     * Optional; when it is unset, a successful save still shows the toast and goes back, and only
     * the refresh is skipped.
     */
    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the medical history header when this view goes away, undoing the header set in
        // onResume.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    /**
     * Method to get all ui control
     *
     * @param view
     *         : reference for view
     */
    private void getUiControl(View view) {
        Button done = (Button) view.findViewById(R.id.save_button);
        TextView chronicConditionText = (TextView) view.findViewById(R.id.checkallthatapply);
        chronicConditionText.setText(getString(R.string.select_disease));
        setBackButton(view);
        primaryDiseaseRoute = this.getResources().getString(R.string.mp_primary_disease_v2_route);
        secondaryDiseaseRoute = this.getResources().getString(R.string.mp_chronic_v2_get_route);
        ctx = getActivity();
        grid = (GridView) view.findViewById(R.id.gridview);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without a lookup map the grid was never filled, so there is nothing to save and
                // only a toast is shown.
                if (lookupHashMap != null) {
                    // create chronic condition json
                    JSONObject chronicObject = getUpdatedChronicJson();
                    // call web service api to post the data to the server
                    saveChanges(chronicObject);
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        setProgressBarLayout(this.view);
    }

    /**
     * Method to set chronic grid
     */
    private void setChronicGrid() {
        try {


            // With no lookup map the adapter is never set and the grid stays empty.
            if (lookupHashMap != null) {

                chronicModel = new ArrayList<>(lookupHashMap.values());
                // mark only the current primary disease as selected
                for (int i = 0; i < chronicModel.size(); i++) {
                    chronicModel.get(i).setIsSelected(false);
                    // Every flag is cleared first so that no earlier selection stays on the
                    // models. An empty key leaves all entries unselected; otherwise each entry
                    // whose JSON key matches ignoring case is selected, so "Asthma" matches
                    // "asthma".
                    if (primaryDiseaseKey.length() > 0) {
                        if (chronicModel.get(i).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                            chronicModel.get(i).setIsSelected(true);
                        }
                    }
                }
                ChronicConditionsAdapter adapter = new ChronicConditionsAdapter(ctx, chronicModel);
                //setting grid adapter to grid view
                grid.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void secondaryDiseaseCallback(JSONObject JSON) {
        try {
            String status = JSON.optString("success");
            // optString turns a numeric 1 into "1", so both {"success":1} and {"success":"1"}
            // count; a missing key gives an empty string and nothing happens.
            if (status.equalsIgnoreCase("1")) {
                // show saved message
                Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                if (listener != null) {
                    listener.resetData();
                }
                // call the back handler to go back to the details fragment

                backHandler();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.primary_disease), getActivity());
        changeTitle(getString(R.string.primary_disease));
    }

    private void changeTitle(String title) {
        // Only on tablets; there the parent must be a MedicalHistoryChildViewFragment, or the cast
        // fails, and a missing parent throws.
        if(Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

}
