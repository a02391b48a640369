/*
 * Loads and edits the user's contact details. onCreateView binds the fields and then starts the
 * country lookup. countryCallback's countryList fills the country and state spinners and records
 * the USA's position, and its countryLinkedMap starts the GET of contact information, whose
 * contactCallback fills the fields. The state is shown as a spinner over Utils.stateArr for the
 * USA and as free text otherwise; firstTimeCheck and the late attachment of OnSelectedItem stop
 * the code's own country selection from resetting the loaded state. Save builds a map from the
 * fields and PUTs it only when all three phone numbers pass validation.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.model.ContactModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformationFragment extends ProfileBaseFragment {

    private EditText emailEt;
    private EditText userNameEt;
    private EditText address1Et;
    private EditText address2Et;
    private EditText cellNumber;
    private Spinner countrySpinner;
    private EditText phoneEt;
    private EditText emergencyName;
    private EditText emergencyNumber;
    private EditText city;
    private Spinner state;
    private EditText stateTv;
    private LinearLayout stateContainer;
    private EditText zipEt;
    private Context context;
    /**
     * Country names shown in the spinner, replaced by countryCallback; setContactInformationData
     * matches the loaded country against this list, so it relies on countryList having been
     * delivered first.
     */
    private List<String> countryList = new ArrayList<>();
    /**
     * State from the last server response, used to select it in the state spinner when the country
     * is the USA.
     */
    private String stateName;
    /**
     * Counts country selections at positions above zero; OnSelectedItem only changes the state
     * widgets from the second one on. It is reset to 0 in getUiControls and set to 1 when the
     * server sends no country, so that the user's first pick already counts.
     */
    private int firstTimeCheck;
    /**
     * Position of the USA in countryList; it starts at -2 and is replaced when countryCallback
     * delivers the list.
     */
    private int indexOfUSA = -2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mp_contactinformation_view, container, false);
        // getUiControls must come first: it sets context, which setCountryLookup passes to
        // CountryContainer.
        getUiControls(view);
        setCountryLookup();
        return view;
    }

    private void setCountryLookup() {
        // The progress bar stays up through both the lookup and the contact GET; only
        // contactCallback hides it.
        showProgressBar();
        new CountryContainer().getCountryLookup(context, countryCallback);
    }

    private void getContactInformationData() {
        String API = getString(R.string.mp_contact_information_v2_get_route);
        String authToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).getData
                (false, contactCallback, authToken, getActivity(), API);
    }

    private void getUiControls(View view) {
        // Reset on each view creation, so the skip in OnSelectedItem applies again to the new
        // spinner.
        firstTimeCheck = 0;
        context = getActivity();
        emailEt = (EditText) view.findViewById(R.id.email_et);
        userNameEt = (EditText) view.findViewById(R.id.username_et);
        address1Et = (EditText) view.findViewById(R.id.addres1_et);
        address2Et = (EditText) view.findViewById(R.id.addres2_et);
        cellNumber = (EditText) view.findViewById(R.id.cell_number_et);
        city = (EditText) view.findViewById(R.id.city_et);
        countrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        zipEt = (EditText) view.findViewById(R.id.zip_et);
        phoneEt = (EditText) view.findViewById(R.id.home_phone_et);
        emergencyName = (EditText) view.findViewById(R.id.emergency_et);
        emergencyNumber = (EditText) view.findViewById(R.id.emergency_number_et);
        state = (Spinner) view.findViewById(R.id.state_spinner);
        stateTv = (EditText) view.findViewById(R.id.state_tv);
        stateContainer = (LinearLayout) view.findViewById(R.id.ll_state_container);
        Button save = (Button) view.findViewById(R.id.saveButton);
        save.setOnClickListener(saveClickListener);
        // The three phone fields are formatted as typed; saveChanges strips that formatting with
        // phoneUnFormatter before sending.
        Utils.setPhoneNumberFormatter(phoneEt);
        Utils.setPhoneNumberFormatter(cellNumber);
        Utils.setPhoneNumberFormatter(emergencyNumber);
        setProgressBarLayout(view);
    }

    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter<String> countryArrayAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_select_one_item, countryList);
        countryArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter spinnerAdapter = new CustomSpinnerAdapter(countryArrayAdapter, R.layout.spinner_select_one_item, context);
        countrySpinner.setAdapter(spinnerAdapter);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().
                getString(R.string.select_one));

        // The states come from Utils.stateArr, the same array that setSpinner later searches when
        // a state is selected.
        List<String> stateOneList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateArrayAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_select_one_item, stateOneList);
        stateArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter stateSpinnerAdapter = new CustomSpinnerAdapter(stateArrayAdapter, R.layout.spinner_select_one_item, context);
        state.setAdapter(stateSpinnerAdapter);
        state.setPrompt(getActivity().getResources().
                getString(R.string.select_one));
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    // getInt throws JSONException when "success" is missing or not a number; that
                    // is printed, and as with any value other than 1, no message is shown.
                    if (result != null && result.getInt("success") == 1) {
                        Utils.showCustomToast(Objects.requireNonNull(getActivity()),
                                Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    /**
     * Sends the values under the server's field names. The phones are checked in turn (home, then
     * emergency, then cell), and the first invalid one stops the save with nothing sent.
     */
    private void saveChanges() {
        HashMap<String, Object> editedContact = new HashMap<>();
        editedContact.put("city", city.getText().toString());
        // An empty string is sent when no country is selected.
        editedContact.put("country", countrySpinner.getSelectedItem() != null ? countrySpinner.getSelectedItem().toString() : "");
        editedContact.put("address1", address1Et.getText().toString());
        editedContact.put("address2", address2Et.getText().toString());
        // The code makes the state row visible only for the USA or when no usable country was
        // loaded; otherwise the state comes from the free-text field.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (countrySpinner.getSelectedItem() != null)
                editedContact.put("state", state.getSelectedItem());
            else
                editedContact.put("state", "");
        } else {
            editedContact.put("state", stateTv.getText().toString());
        }
        editedContact.put("postalCode", zipEt.getText().toString());
        editedContact.put("emergencyContactName", emergencyName.getText().toString());
        // Only the email is trimmed; the other text fields are sent as typed.
        editedContact.put("emailAddress", emailEt.getText().toString().trim());
        if (Utils.isValidPhoneNo(context, phoneEt)) {
            editedContact.put("homePhone", Utils.phoneUnFormatter(phoneEt));
            if (Utils.isValidPhoneNo(context, emergencyNumber)) {
                editedContact.put("emergencyContactPhone", Utils.phoneUnFormatter(emergencyNumber));
                if (Utils.isValidPhoneNo(context, cellNumber)) {
                    editedContact.put("cellPhone", Utils.phoneUnFormatter(cellNumber));
                    String API = getResources().getString(R.string.mp_contact_v2_put_route);
                    String authToken = UserPreference.getUserData(context).getSessionToken();
                    MyProfileWebService.destroy();
                    showProgressBar();
                    MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).putData(false, saveCallback,
                            authToken, getActivity(), API, editedContact);
                }
            }
        }
    }

    private void setContactInformationData(JSONObject response) {
        if (response != null) {
            try {
                // The record sits under "message". A missing key throws JSONException, which is
                // caught below, leaving the fields empty and no listener attached to the country
                // spinner.
                JSONObject userObject = response.getJSONObject("message");
                // Gson maps the JSON onto ContactModel, and each field is copied only when it is
                // non-null, so a missing value leaves that field's current text.
                ContactModel contactModel = new Gson().fromJson(userObject.toString(), ContactModel.class);
                if (contactModel.getEmergencyContactName() != null) {
                    emergencyName.setText(contactModel.getEmergencyContactName());
                }
                if (contactModel.getEmergencyContactPhone() != null) {
                    emergencyNumber.setText(contactModel.getEmergencyContactPhone());
                }
                if (contactModel.getHomePhone() != null) {
                    String homePhone = contactModel.getHomePhone();
                    phoneEt.setText(Utils.phoneFormatter(homePhone));
                }
                if (contactModel.getEmailAddress() != null) {
                    emailEt.setText(contactModel.getEmailAddress());
                }
                if (contactModel.getCellPhone() != null) {
                    cellNumber.setText(Utils.phoneFormatter(contactModel.getCellPhone()));
                }
                if (contactModel.getUserName() != null) {
                    userNameEt.setText(contactModel.getUserName());
                }
                if (contactModel.getAddress1() != null) {
                    address1Et.setText(contactModel.getAddress1());
                }
                if (contactModel.getAddress2() != null) {
                    address2Et.setText(contactModel.getAddress2());
                }
                if (contactModel.getPostalCode() != null) {
                    zipEt.setText(contactModel.getPostalCode());
                }
                if (contactModel.getCity() != null) {
                    city.setText(contactModel.getCity());
                }

                if (contactModel.getCountry() != null) {
                    // Last entry of the country map holds the lookup key and display name
                    String countryLookup = "";
                    String countryValue = "";
                    for (Map.Entry<String, String> entry : contactModel.getCountry().entrySet()) {
                        countryLookup = entry.getKey();
                        countryValue = entry.getValue();
                    }
                    // A display name of at most one character, including the empty default when
                    // the map has no entries, counts as no country: the spinner goes to indexOfUSA
                    // and the state spinner is set with an empty name.
                    if (countryValue.length() > 1) {
                        setSpinner(countrySpinner, countryList, countryValue);
                        if (contactModel.getState() != null) {
                            // stateName keeps any earlier value when the response carries no
                            // state.
                            stateName = contactModel.getState();
                        }
                        // The lookup key, not the display name, decides between spinner and text
                        // field. For example, the key "unitedStatesOfAmerica" shows the spinner
                        // and selects stateName in it when stateName has more than one non-blank
                        // character.
                        if (countryLookup.equalsIgnoreCase("unitedStatesOfAmerica")) {
                            stateContainer.setVisibility(View.VISIBLE);
                            stateTv.setVisibility(View.GONE);
                            if (stateName != null && stateName.trim().length() > 1) {
                                setSpinner(state, Utils.stateArr, stateName.trim());
                            }
                        } else {
                            stateContainer.setVisibility(View.GONE);
                            stateTv.setVisibility(View.VISIBLE);
                            // For any other country, the server's state is shown as free text.
                            stateTv.setText(contactModel.getState());
                        }
                    } else {
                        countrySpinner.setSelection(indexOfUSA);
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        setSpinner(state, Utils.stateArr, "");
                    }
                    // The listener is attached only now, after the selection made in code: the host
                    // tells a listener of setSelection at once and again when it lays the spinner
                    // out, and only that later notice is the one firstTimeCheck skips.
                    countrySpinner.setOnItemSelectedListener(OnSelectedItem);
                } else {
                    // No selection is made in code here, so the first selection is already the user's.
                    firstTimeCheck = 1;
                    countrySpinner.setOnItemSelectedListener(OnSelectedItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
        }

    }

    private final WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null) {
                    setContactInformationData(result);
                }
            }
        }
    };

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is neither counted nor allowed to change the state widgets.
            if (position > 0) {

                // For example, after the loaded country is selected in code, the layout's notice
                // raises the count from 0 to 1 and is skipped; the user's next pick makes it 2 and
                // switches the widgets.
                firstTimeCheck = firstTimeCheck + 1;
                if (firstTimeCheck > 1) {

                    // Picking the USA shows the state spinner with an empty selection; any other
                    // country shows the text field and clears it, discarding the earlier state.
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        setSpinner(state, Utils.stateArr, "");
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setVisibility(View.VISIBLE);
                        stateTv.setText("");
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryMap) {
            if (isAdded()) {
                getContactInformationData();
            }
        }

        @Override
        public void countryList(List<String> countryNameList, int indexOfUSA) {
            // Both values are stored even when the fragment is no longer added, but the adapters
            // are only built while it is added.
            ContactInformationFragment.this.indexOfUSA = indexOfUSA;
            countryList = countryNameList;
            if (isAdded()) {
                setCountrySpinnerAdapter(countryList);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Uses the context saved in getUiControls.
        setHeaderName(getString(R.string.contact_information), context);
    }
}
