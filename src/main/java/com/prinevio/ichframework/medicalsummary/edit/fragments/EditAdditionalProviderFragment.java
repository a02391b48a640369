/*
 * Edits one additional provider record: it loads the record, fills a form, then validates and
 * posts the edited fields, or deletes the record after a confirmation dialog. Two requests start
 * with the fragment: the country lookup from getUiControls, whose callback builds both spinners,
 * and the provider details from onActivityCreated, whose callback fills the form. Filling the
 * country depends on the lookup, since the record's country name is matched against countryList.
 * The chosen country decides the state input: the state spinner for the USA row, the free-text
 * state field for any other row. createPostHashMap reads whichever of the two is visible. A
 * successful save or delete returns the response JSON to the activity as its result and finishes
 * it.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.edit.model.ProviderDetails;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditAdditionalProviderFragment extends MedicalSummaryBaseFragment {

    /**
     * Form fields. All are bound in getUiControls, so they are null until onCreateView has run.
     */
    private EditText firstName, lastName, mainPractice, address1, address2,
            stateTv, cityTv, postalCodeTv, mobilePhone;
    private Spinner countrySpinner, stateSpinner;
    /**
     * State from the loaded record. It keeps its empty default when the record has no state, and
     * then the state spinner is left unset.
     */
    private String stateName = "";
    /**
     * The host activity, taken in getUiControls. Requests, toasts and adapters all use it.
     */
    private Context ctx;
    private LinearLayout stateContainer;
    /**
     * Country names from the lookup. setProvidersDetails matches the record's country against this
     * list, so the list stays empty until countryCallback has delivered it.
     */
    private List<String> countryList = new ArrayList<>();
    /**
     * indexOfUSA stays -2 until countryCallback replaces it with the position the lookup reports.
     * firstTimeCheck counts country selections above row 0, so the listener leaves the form alone
     * on the first one.
     */
    private int indexOfUSA = -2, firstTimeCheck;
    /**
     * The provider this instance loads, saves and deletes. It is read from the fragment arguments
     * set by newInstance.
     */
    private String id_2;

    /**
     * Stores the id under "id", and onActivityCreated reads it back. Creating the fragment here is
     * how it learns which provider it edits.
     */
    public static EditAdditionalProviderFragment newInstance(String id) {
        EditAdditionalProviderFragment fragment = new EditAdditionalProviderFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_provider_view, container, false);
        getUiControls(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            id_2 = getArguments().getString("id");
        }
        // This runs after onCreateView, so the views that setProvidersDetails fills already exist
        // when the details arrive.
        getProviderInfo(id_2);
    }

    /**
     * Fetches one provider by id. The reply goes to detailsCallback, which hides the progress bar
     * again.
     */
    private void getProviderInfo(String id) {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).getProviderDetails(false, detailsCallback,
                UserPreference.getSessionToken(ctx),
                AppSharedPref.getDoctorPatient(ctx), id);
    }

    /**
     * Binds the views, wires the buttons and starts the country lookup. ctx is assigned first
     * because setCountryLookup and the spinner adapters use it.
     */
    private void getUiControls(View v) {

        ctx = getActivity();
        setProgressBarLayout(v);

        countrySpinner = v.findViewById(R.id.country_spinner);
        stateSpinner = v.findViewById(R.id.state_spinner);
        stateContainer = v.findViewById(R.id.ll_state_container);

        Button saveButton = v.findViewById(R.id.save_button);
        saveButton.setOnClickListener(saveClickListener);
        Button deleteButton = v.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(deleteClickListener);
        deleteButton.setVisibility(View.VISIBLE);

        firstName = v.findViewById(R.id.first_name);
        lastName = v.findViewById(R.id.last_name);
        mainPractice = v.findViewById(R.id.mainpractice);
        address1 = v.findViewById(R.id.address1);
        address2 = v.findViewById(R.id.address2);
        countrySpinner = v.findViewById(R.id.country_spinner);
        stateSpinner = v.findViewById(R.id.state_spinner);
        stateTv = v.findViewById(R.id.state);
        cityTv = v.findViewById(R.id.city);
        postalCodeTv = v.findViewById(R.id.postal_code);
        mobilePhone = v.findViewById(R.id.mobile_phone);

        /**
         * Calling save call back listener
         */
        saveButton.setOnClickListener(saveClickListener);

        setCountryLookup();
    }

    /**
     * Shows the progress bar. countryLinkedMap in countryCallback is where it is hidden again.
     */
    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    /**
     * Asks before deleting. Only the positive button calls deleteProvider, and both buttons
     * dismiss the dialog.
     */
    private void showProcedureDeleteConfirmationDialog() {
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                deleteProvider();
                customizeAlertDialog.dismiss();

            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }
        });
        dialog.setTitle(getString(R.string.delete));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?");
        dialog.setPositiveButton();
        dialog.setNegativeButton();

        dialog.showDialog();
    }

    /**
     * Deletes the provider whose id came from the arguments. deleteCallback handles the reply.
     */
    private void deleteProvider() {
        showProgressBar();
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).deleteAdditionalProvider(ctx,
                deleteCallback, id_2, AppSharedPref.getDoctorPatient(ctx),
                UserPreference.getSessionToken(ctx));
    }

    /**
     * Showing spinner with state ,country list
     *
     * @param countryList list of country names
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {
        //Creating the ArrayAdapter instance having the country list
        ArrayAdapter spAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, countryList);
        spAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter spinnerAdapter1 = new CustomSpinnerAdapter(spAdapter, R.layout.spinner_select_one_item, ctx);
        countrySpinner.setAdapter(spinnerAdapter1);
        countrySpinner.setOnItemSelectedListener(onItemSelectedListener);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // Preselects the USA row reported by the lookup. The listener sees this selection, which
        // is why firstTimeCheck lets the first call pass without clearing any fields.
        countrySpinner.setSelection(indexOfUSA);

        /**
         * State adapter
         */
        ArrayList<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter stateAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, stateList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, ctx);
        stateSpinner.setAdapter(customSpinnerAdapter);
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }


    /**
     * Acts only when success is 1, and then reads just the first object of the "message" array.
     * Any other reply only hides the progress bar.
     */
    final WebServiceV2.WebServiceCallback detailsCallback = (object) -> {
        hideProgressBar();
        if (object != null) {
            if (object.optInt("success") == 1) {
                JSONArray data = object.optJSONArray("message");
                JSONObject object1 = data.optJSONObject(0);
                setProvidersDetails(object1);
            }
        }
    };

    /**
     * Save reply. On success 1 it returns the whole response as the "result" extra with RESULT_OK,
     * shows the saved toast and finishes the activity. If getActivity is null, it returns before
     * any of that. A reply without success 1 only hides the progress bar.
     */
    final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            hideProgressBar();
            if (object != null) {
                if (object.optInt("success") == 1) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", object.toString());
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                    activity.finish();
                }
            }
        }
    };

    /**
     * onClickListener
     * for save button
     */
    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    if (address1.getText().length() > 0 && address1.getText().length() > 0) {
                        if (countrySpinner.getSelectedItem() != null) {
                            if (cityTv.getText().length() > 0) {
                                if (postalCodeTv.getText().length() > 0) {
                                    if (mobilePhone.getText().length() > 0) {

                                        // Posts the edit for id_2 with the fields from
                                        // createPostHashMap. callback handles the reply.
                                        showProgressBar();
                                        MedicalSummaryWebServices.destroy();
                                        MedicalSummaryWebServices.getInstance(ctx).editAdditionalProvider(false, callback, id_2,
                                                AppSharedPref.getDoctorPatient(ctx), UserPreference.getSessionToken(ctx), ctx, createPostHashMap());
                                    } else {
                                        Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter phone no");
                                    }
                                } else {
                                    Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter postal code");
                                }
                            } else {
                                Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter city");
                            }
                        } else {
                            Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please select country");
                        }
                    } else {
                        Utils.showCustomToast(ctx, ctx.getString(R.string.error), "Please enter address");
                    }
                } else {
                    Utils.showCustomToast(ctx, ctx.getString(R.string.error), ctx.getString(R.string.enter_last_name));

                }
            } else {
                Utils.showCustomToast(ctx, ctx.getString(R.string.error), ctx.getString(R.string.enter_first_name));
            }
        }
    };

    /**
     * onClickListener
     * for delete button
     */
    private final View.OnClickListener deleteClickListener = v -> showProcedureDeleteConfirmationDialog();

    /**
     * onItemSelected
     * listener for country spinner
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view1, int position, long l) {
            // Row 0 is ignored and not counted. Example: the row set by setSelection brings
            // firstTimeCheck to 1 and changes nothing. The next pick brings it to 2, switches the
            // state input and clears city and postal code.
            if (position > 0) {
                ++firstTimeCheck;
                if (firstTimeCheck > 1) {
                    // The USA row shows the state spinner, reset with an empty value. Any other
                    // country shows the free-text state field, emptied.
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        setSpinner(stateSpinner, Utils.stateArr, "");
                    } else {
                        stateTv.setVisibility(View.VISIBLE);
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setText("");
                    }
                    cityTv.setText("");
                    postalCodeTv.setText("");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the body for the edit request. Text fields are sent as typed, and empty ones as empty
     * strings. Country row 0 is sent as an empty string, and other rows as their text.
     */
    private HashMap<String, Object> createPostHashMap() {

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("firstName", ValueAfterCheckForNullInEditText(firstName));
        hashMap.put("lastName", ValueAfterCheckForNullInEditText(lastName));
        hashMap.put("mainPractice", ValueAfterCheckForNullInEditText(mainPractice));
        hashMap.put("address1", ValueAfterCheckForNullInEditText(address1));
        hashMap.put("address2", ValueAfterCheckForNullInEditText(address2));
        hashMap.put("city", ValueAfterCheckForNullInEditText(cityTv));
        hashMap.put("postalCode", ValueAfterCheckForNullInEditText(postalCodeTv));
        hashMap.put("phone", ValueAfterCheckForNullInEditText(mobilePhone));

        if (countrySpinner.getSelectedItemPosition() > 0) {
            hashMap.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            hashMap.put("country", "");
        }

        // Chooses the state source by visibility: the spinner value when its container is
        // visible, otherwise the free-text field. Row 0 of the spinner counts as no state.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                // The spinner item itself is stored here, not its toString as for country.
                hashMap.put("state", stateSpinner.getSelectedItem());
            } else {
                hashMap.put("state", "");
            }

        } else {
            hashMap.put("state", stateTv.getText().toString());
        }

        return hashMap;
    }

    /**
     * Returns the field's text, or an empty string when the field has no characters.
     */
    public String ValueAfterCheckForNullInEditText(EditText field) {
        return field.getText().toString().length() > 0 ? field.getText().toString() : "";
    }


    /**
     * countryLinkedMap only hides the progress bar. countryList stores the list and the USA
     * position before building the spinners, because setCountrySpinnerAdapter selects indexOfUSA.
     */
    final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> modelLinkedHashMap) {
            hideProgressBar();
        }

        @Override
        public void countryList(List<String> countryList, int indexOfUSA) {
            EditAdditionalProviderFragment.this.indexOfUSA = indexOfUSA;
            EditAdditionalProviderFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(countryList);
        }
    };

    /**
     * Fills the form from the reply through Gson. Each field is set only when the record has a
     * value for it, so absent fields keep their current text. Main practice is joined with ", ",
     * so ["A", "B"] becomes "A, B, " before removeCommaFromLastIndex.
     */
    private void setProvidersDetails(JSONObject object) {

        Gson gson = new Gson();
        ProviderDetails providerDetails = gson.fromJson(object.toString(), ProviderDetails.class);
        if (providerDetails != null) {
            if (providerDetails.getFirstName() != null) {
                firstName.setText(providerDetails.getFirstName());
            }
            if (providerDetails.getLastName() != null) {
                lastName.setText(providerDetails.getLastName());
            }
            if (providerDetails.getAddress1() != null) {
                address1.setText(providerDetails.getAddress1());
            }
            if (providerDetails.getAddress2() != null) {
                address2.setText(providerDetails.getAddress2());
            }
            if (providerDetails.getMainPractice() != null) {
                StringBuilder mainPracticeBuilder = new StringBuilder();
                for (int i = 0; i < providerDetails.getMainPractice().length; i++) {
                    mainPracticeBuilder.append(providerDetails.getMainPractice()[i]);
                    mainPracticeBuilder.append(", ");
                }
                mainPractice.setText(removeCommaFromLastIndex(mainPracticeBuilder.toString()));
            }

            if (providerDetails.getCountry() != null) {
                String key = "";
                String valueOfCountry = "";
                // Only the last entry the loop visits is kept, as key and value. A country value
                // of one character or less skips both country and state.
                for (Map.Entry<String, String> entry : providerDetails.getCountry().entrySet()) {
                    key = entry.getKey();
                    valueOfCountry = entry.getValue();
                }

                if (valueOfCountry.length() > 1) {
                    // Comparing the position before and after setSpinner shows whether the country
                    // row changed.
                    int previousCountry = countrySpinner.getSelectedItemPosition();
                    setSpinner(countrySpinner, countryList, valueOfCountry);
                    if (countrySpinner.getSelectedItemPosition() != previousCountry) {
                        // This selection is made in code, so the listener skips it as well.
                        firstTimeCheck = 0;
                    }
                    if (providerDetails.getState() != null) {
                        stateName = providerDetails.getState();
                    }
                    // The key, not the displayed value, picks the state input. The USA key gets
                    // the spinner, which is set only when the trimmed state is longer than one
                    // character. Any other key gets the text field.
                    if (key.equalsIgnoreCase("unitedStatesOfAmerica")) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        if (stateName.trim().length() > 1) {
                            setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                        }
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setVisibility(View.VISIBLE);
                        stateTv.setText(providerDetails.getState());
                    }
                }
            }

            if (providerDetails.getCity() != null) {
                cityTv.setText(providerDetails.getCity());
            }

            if (providerDetails.getPostalCode() != null) {
                postalCodeTv.setText(providerDetails.getPostalCode());
            }

            if (providerDetails.getPhone() != null) {
                mobilePhone.setText(providerDetails.getPhone());
            }
        }
    }

    /**
     * Delete reply, handled like the save reply. It returns the response as "result" with
     * RESULT_OK, shows the same saved toast text and finishes the activity.
     */
    final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            hideProgressBar();
            if (object != null) {
                if (object.optInt("success") == 1) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", object.toString());
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.setResult(Activity.RESULT_OK, returnIntent);

                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                    activity.finish();
                }
            }
        }
    };
}
