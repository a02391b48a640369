package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.AllergyAdapter;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class loads the details page for allergies.
 */
public class AllergyFragmentNew extends ProfileBaseFragment implements AllergyInterface, RefreshDetailsListener {
    private ListView allergiesList;
    private AllergyAdapter allergyAdapter;
    private ArrayList<AllergiesModel> allergyList;
    private View view;
    private Context ctx;
    /**
     * Position of the row a pending delete or deactivate applies to; the response callbacks remove
     * this row when the call succeeds.
     */
    private int index;
    private MedicalHistroyInterface listener;
    /**
     * Holds only the state of the last allergy parsed, and the adapter receives that single value
     * for the whole list.
     */
    private boolean isNoKnownAllergy;
    /**
     * Mode flags passed to the add/edit allergy screen. Only editTag puts the name, symptoms and
     * id into the arguments.
     */
    public static final int editTag = 2;
    private static final int addTag = 1;
    private AllergyHistoryFragment allergyHistoryFragment = null;
    private TextView noDataAvailable;

    /**
     * Instantiate allergy fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Finding XML layout.
        view = inflater.inflate(R.layout.mp_allergies_frament_new, container, false);
        //Initialize all UI component
        getUiControls(view);
        // Get allergies data.
        getAllergiesDataFromWebService();
        return view;
    }

    /**
     * Get allergies data from web service
     */
    private void getAllergiesDataFromWebService() {
        // Get allergies url.
        String url = this.getString(R.string.mp_allergies_v2_get_route);

        // Needs an attached activity; called when detached, this throws.
        String accessToken = UserPreference.getUserData(Objects.requireNonNull(getActivity()))
                .getSessionToken();
        showProgressBar();

        MyProfileWebService.getInstance(getActivity()).getData(false, callback, accessToken, getActivity(),
                url);

    }

    /**
     * request response callback for getting all allergies.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        /**
         * on response received.
         */

        @Override
        public void onResponseRecieved(JSONObject JSON) {
            // check if fragment is attached.
            if (isAdded()) {
                // Hiding progress bar
                hideProgressBar();
                // check if JSON null.
                if (JSON != null && JSON.has("message")) {
                    // Getting all allergies data.
                    allergyList = getAllergyList(JSON.optJSONArray("message"));
                    // check if allergyList null.
                    if (allergyList != null) {

                        // getAllergyList never returns null, so an empty reply still shows an
                        // empty list here, not the no-data text.
                        allergyAdapter = new AllergyAdapter(ctx, allergyList, AllergyFragmentNew.this, isNoKnownAllergy);
                        allergiesList.setAdapter(allergyAdapter);

                        allergiesList.setVisibility(View.VISIBLE);
                        noDataAvailable.setVisibility(View.GONE);
                    } else {
                        allergiesList.setVisibility(View.GONE);
                        noDataAvailable.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Sets the listener used to load medical history fragments on the parent layout.
     */
    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    /**
     * Processing JSONArray to get all allergies data.
     *
     * @param JSON
     *         , JSON data.
     * @return allergy list array.
     */
    private ArrayList<AllergiesModel> getAllergyList(JSONArray JSON) {
        // Create allergy list
        ArrayList<AllergiesModel> allergyList = new ArrayList<>();
        // Declare allergiesModel instance.
        AllergiesModel allergiesModel;
        // Declare tempJsonObject.
        JSONObject tempJsonObject;
        // Declaring symptomArray.
        JSONArray symptomArray;
        // check for null.
        if (JSON != null) {
            try {
                // Iterating JSON to get all allergies.
                for (int i = 0; i < JSON.length(); i++) {
                    // Initialize allergiesModel.
                    allergiesModel = new AllergiesModel();
                    // Get allergy information.
                    tempJsonObject = JSON.getJSONObject(i);
                    allergiesModel.setAllergyId(tempJsonObject.optString("id"));
                    // Set allergiesModel name.
                    allergiesModel.setAllergyName(tempJsonObject.optString("name"));
                    // A plain string in "symptom" is treated as "no known allergy". It is swapped
                    // for an empty array so the loop below shows no symptoms.
                    if (tempJsonObject.get("symptom") instanceof String) {
                        tempJsonObject.put("symptom", new JSONArray());
                        JSON.put(i, tempJsonObject);
                        isNoKnownAllergy = true;
                    } else {
                        isNoKnownAllergy = false;
                    }
                    symptomArray = tempJsonObject.getJSONArray("symptom");
                    StringBuilder symptomList = new StringBuilder();
                    for (int j = 0; j < symptomArray.length(); j++) {
                        // Each symptom is followed by ", ". For example, ["a","b"] builds "a, b, "
                        // before the tail is trimmed.
                        symptomList.append(symptomArray.getString(j)).append(", ");
                    }
                    String symptom = symptomList.toString();
                    symptom = removeCommaFromLastIndex(symptom);

                    // Adding symptomList to allergiesModel.
                    allergiesModel.setAllergySymptomList(symptom);
                    // Add allergiesModel to allergy list.
                    allergyList.add(allergiesModel);
                }
            } catch (JSONException e) {
                // One bad entry stops parsing, but the allergies already read are still returned.
                e.printStackTrace();
            }
        }
        // Return allergy list
        return allergyList;

    }

    /**
     * Method to getting all ui controls
     *
     * @param view
     *         reference for view
     */
    private void getUiControls(View view) {
        // Getting activity context for showing dialog
        ctx = getActivity();
        // Finding allergiesList .
        noDataAvailable = (TextView) this.view.findViewById(R.id.noDataAvailable);
        // noDataAvailable is found through the field view and the list through the parameter; both
        // are the same layout only because onCreateView assigns the field first.
        allergiesList = (ListView) view.findViewById(R.id.allergiesList);
        // Finding addMoreAllergies.
        TextView addAllergies = (TextView) view.findViewById(R.id.addMoreAllergies);
        // Set on clicklistener(addMoreAllergiesClickListener)
        addAllergies.setOnClickListener(addMoreAllergiesClickListener);
        // TextView for showing history text
        TextView allergyHistoryButton = (TextView) view.findViewById(R.id.allergyHistoryButton);
        allergyHistoryButton.setOnClickListener(historyAllergiesClickListener);
        setProgressBarLayout(view);
    }

    /**
     * adding click on add allergies text.
     */
    private final View.OnClickListener addMoreAllergiesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(Utils.isTablet(getActivity())) {
                loadAddAllergyFragment(addTag,null,null,null);
            } else {
                // On phones, the listener set through setMedicalHistoryListener must be present
                // before any click, or this throws.
                listener.loadAddAllergyFragment(addTag, null, null, null, AllergyFragmentNew.this);
            }
        }

    };

    /**
     * Listener for adding allergy history fragment.
     */
    private final View.OnClickListener historyAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calling method to load allergy history fragment.
            if(Utils.isTablet(getActivity())) {
                openAllergiesHistoryFragment();
            } else {
                listener.loadAllergyHistoryFragment(AllergyFragmentNew.this);
            }
        }
    };

    /**
     * @param index
     *         : for passing index of allergy.
     * @param id
     *         : passing id to show delete alert dialog.
     */
    @Override
    public void deleteAllergies(String id, int index) {
        // Getting index of allergy item removed.
        this.index = index;
        // getting allergy id to show alert.
        showDeleteAllergyDialog(id);
    }

    /**
     * Edit allery sympton.
     */
    @Override
    public void editAllergySymptoms(int index, String allergyName, String symptomList, String allergyId) {

        if(Utils.isTablet(getActivity())) {
            loadAddAllergyFragment(editTag, allergyName, symptomList, allergyId);
        } else {
            listener.loadAddAllergyFragment(editTag, allergyName, symptomList, allergyId, this);
        }
    }

    @Override
    public void deactivateAllergy(int index, String allergyId) {
        this.index = index;
        showDeactivateAllergyDialog(allergyId);
    }

    private void showDeactivateAllergyDialog(final String allergyId) {

        new CustomizeAlertDialog(ctx,
                new CustomizeAlertDialog.OnDialogClickListener() {

                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                        dialog.dismiss();
                        // The negative button is labelled "yes", so the confirm action lives in
                        // the negative callback and "no" only closes the dialog.
                        callDeactivateAllergy(allergyId);
                    }
                }).setTitle(getString(R.string.deactivate))
                .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery))
                .setPositiveButton(getString(R.string.no))
                .setNegativeButton(getString(R.string.yes)).showDialog();
    }

    /**
     * Method to show alert while removing record.
     *
     * @param id
     *         the id
     */
    private void showDeleteAllergyDialog(final String id) {
        new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {

            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                // As in the deactivate dialog, the "yes" label is on the negative button, so
                // deletion runs here.
                deleteAllergiesWebService(id);
            }
        }).setTitle(getString(R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes)).showDialog();
    }

    /**
     * Calling web service to process delete allergy.
     *
     * @param id,
     *         Allery id.
     */
    private void deleteAllergiesWebService(String id) {
        // Getting url to remove selected allergy
        String url = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), id);

        // Getting access token.
        String accessToken = UserPreference.getUserData(
                Objects.requireNonNull(getActivity())).getSessionToken();
        // Removing controller from stack.
        MyProfileWebService.destroy();
        // Setting progress bar visibility.
        showProgressBar();
        // Calling web service to delete allery record.
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteMemberCallback,
                accessToken, getActivity(), url);
    }

    /**
     * Callback for delete allery web service.
     */
    private final WebServiceV2.WebServiceCallback deleteMemberCallback = new WebServiceV2.WebServiceCallback() {
        /**
         * on response received.
         */
        @Override
        public void onResponseRecieved(JSONObject JSON) {
            // check if fragment is attached.
            if (isAdded()) {
                // Hiding progress bar.
                hideProgressBar();
                // JSON is null-checked here, as in the deactivate callback. The row removed
                // is the one saved in index when the dialog opened.
                if (JSON != null && JSON.optInt("success") == 1) {

                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));

                    // Removing allery from allergyList.
                    allergyList.remove(index);
                    // Notify changes.
                    allergyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Method to open all allergies history fragment
     */
    private void openAllergiesHistoryFragment() {
        // The history fragment is created once and then reused on every later open.
        if (allergyHistoryFragment == null) {
            allergyHistoryFragment = new AllergyHistoryFragment();
        }
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), allergyHistoryFragment, R.id.fl_my_profile_child_container);
    }

    /**
     * Method to load add allergy fragment
     *
     * @param tag
     *         : addTag to add or editTag to edit allergy.
     * @param allergyName
     *         : passing allery name for edit case.
     * @param symptomList
     *         : passing sympton list for edit case as arguments.
     * @param alleryId
     *         : allergy id to pass for editing case.
     */
    private void loadAddAllergyFragment(int tag, String allergyName,
                                        String symptomList, String alleryId) {
        AddAllergyFragment addAllergyFragment = new AddAllergyFragment();
        Bundle bundle = new Bundle();
        // In add mode the arguments bundle stays empty.
        if (tag == editTag) {
            bundle.putString("name", allergyName);
            bundle.putString("symptom", symptomList);
            bundle.putString("id", alleryId);
        }
        addAllergyFragment.setArguments(bundle);
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), addAllergyFragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.allergies), getActivity());
        changeTitle(getString(R.string.allergies));
    }

    private void changeTitle(String title) {
        if(Utils.isTablet(getActivity())){
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    /**
     * Call deactivate allergy.
     *
     * @param allergyId    : AllergyId
     */
    private void callDeactivateAllergy(String allergyId) {
        String sessionToken = UserPreference.getSessionToken(ctx);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).deactivateAllery(true, deactivateCallback, sessionToken, ctx, allergyId);
    }

    /**
     * Request response callback for deactivating an allergy.
     */
    private final WebServiceV2.WebServiceCallback deactivateCallback = new WebServiceV2.WebServiceCallback() {
        /**
         * On response received.
         */
        @Override
        public void onResponseRecieved(JSONObject JSON) {

            // The toasts and row removal below happen only when "success" is 1.
            if (JSON != null && isAdded()) {
                if (JSON.optInt("success") == 1) {
                    Toast.makeText(ctx, R.string.deactivated_allergy, Toast.LENGTH_SHORT).show();
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));

                    // Removing allery from allergyList.
                    allergyList.remove(index);
                    // Notify changes.
                    allergyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        getAllergiesDataFromWebService();
    }

}
