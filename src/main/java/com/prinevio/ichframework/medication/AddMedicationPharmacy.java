package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditMedicationModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

/**
 * Last step of the add/edit medication flow: the Rx refill information and special instructions.
 * Saving sends the medication held by AddMedicationHelper (POST when adding, PUT to
 * v2/medication/{id} when editing), then reloads the screen the flow came from and closes it.
 */
public class AddMedicationPharmacy extends Fragment {
    private boolean isEditMode;
    private EditText edtRx, edtSpecialInstructions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEditMode = getArguments() != null && getArguments().getBoolean("isEditMode");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mednew_add_medication_pharmacy, container, false);
        setHasOptionsMenu(true);
        edtRx = root.findViewById(R.id.edtRx);
        edtSpecialInstructions = root.findViewById(R.id.edtSpecialInstructions);
        EditMedicationModel model = AddMedicationHelper.getEditMedication();
        edtRx.setText(model.getRx());
        edtSpecialInstructions.setText(model.getSpecialInstructions());
        root.findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return root;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * In the doctor app the request is made for the selected patient, as the edit screen's load
     * request is.
     */
    private void save() {
        EditMedicationModel model = AddMedicationHelper.getEditMedication();
        model.setRx(edtRx.getText().toString());
        model.setSpecialInstructions(edtSpecialInstructions.getText().toString());
        String url = isEditMode ? "v2/medication/" + AddMedicationDetailFragment.medicationId : "v2/medication";
        if (AppSharedPref.isDoctorApp(getActivity())) {
            url = url + "?id=" + AppSharedPref.getDoctorPatient(getActivity());
        }
        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        MedicationWebservices.destroy();
        if (isEditMode) {
            MedicationWebservices.getInstance(getActivity()).putEditMedication(true, token, saveCallback, AddMedicationDetailFragment.medicationId, model, url);
        } else {
            MedicationWebservices.getInstance(getActivity()).postAddMedication(true, token, saveCallback, model, url);
        }
    }

    /**
     * On success the medication in progress is dropped, the pillbox (or, after an edit, the
     * screen the edit started from) is reloaded and the hosting activity finishes with RESULT_OK.
     */
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null || getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
            if (!response.optString("success").equals("1")) {
                return;
            }
            AddMedicationHelper.clearData();
            if (getParentFragment() instanceof AddMedicationContainer) {
                AddMedicationContainer container = (AddMedicationContainer) getParentFragment();
                if (isEditMode && MyMedicationFragmentContainerNew.editMedicationFrom != null) {
                    container.loadLastFragment();
                } else {
                    container.loadPillbox();
                }
            }
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    };
}
