/*
 * Edits a patient's contact details and address, sends them through MyProfileWebService.putData,
 * and returns the edited values to the hosting activity. getUiControl binds the views and starts a
 * country lookup. Its countryList callback fills both spinners, and only then copies the passed-in
 * Contact into the fields, so the contact's country can be matched against the loaded list.
 * Choosing the US entry swaps the free-text state field for a spinner of states, and the save
 * handler reads whichever of the two is visible. On save the same values go into a request map for
 * the server and into responseJson, which the save callback hands back as the activity result once
 * the server reports success.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.model.Contact;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays contact information
 */
public class ContactInformationEditFragment extends MedicalSummaryBaseFragment {

    Spinner countrySpinner;
    Spinner stateSpinner;
    EditText streetEt;
    EditText cityEt;
    EditText stateEt;
    EditText postalCodeEt;
    EditText mobileEt;
    EditText emailEt;
    EditText homeEt;
    EditText emergencyContactNameEt;
    EditText emergencyContactNumberEt;
    Button saveBtn;
    LinearLayout stateContainer;
    /**
     * Rebuilt on every save click and read later by saveCallback. If two saves overlap, the
     * callback returns whatever the latest click built.
     */
    JSONObject responseJson = null;
    Context ctx;
    String stateName;
    List<String> countryList = new ArrayList<String>();
    /**
     * Holds -2 until the country lookup reports the real position. Because onItemSelected only
     * acts on positions above 0, the placeholder can never match a selection.
     */
    int indexOfUSA = -2;
    /**
     * Written only by the save handler. The local of the same name in setDataInView shadows it, so
     * loading a contact never changes this field.
     */
    String countryName;
    /**
     * Counts country selections at positions above 0, so the listener can tell the first,
     * programmatic one apart from later ones.
     */
    int firstTimeCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_contact_info_edit, container, false);
        getUiControl(view);

        return view;
    }

    /**
     * The contact travels as a Serializable argument under "contact" and is read back in
     * setDataInView. A null contact is accepted and simply leaves every field empty.
     */
    public static ContactInformationEditFragment newInstance(Contact contact) {
        ContactInformationEditFragment contactInfoFrag = new ContactInformationEditFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        contactInfoFrag.setArguments(bundle);
        return contactInfoFrag;
    }

    /**
     * Gets the references to all the UI elements, sets listeners and populate them
     * with data.
     */
    public void getUiControl(View v) {
        // Reset here so that a re-created view again ignores its first country selection.
        firstTimeCheck = 0;
        ctx = getActivity();
        setProgressBarLayout(v);
        hideKeyboard(v,getActivity());
        streetEt = (EditText) v.findViewById(R.id.streetEt);
        cityEt = (EditText) v.findViewById(R.id.cityEt);
        stateContainer = (LinearLayout) v.findViewById(R.id.ll_state_container);
        countrySpinner = (Spinner) v.findViewById(R.id.country_spinner);
        stateSpinner = (Spinner) v.findViewById(R.id.state_spinner);
        stateEt = (EditText) v.findViewById(R.id.state_tv);
        postalCodeEt = (EditText) v.findViewById(R.id.postalCodeEt);
        mobileEt = (EditText) v.findViewById(R.id.mobileEt);
        emailEt = (EditText) v.findViewById(R.id.emailEt);
        homeEt = (EditText) v.findViewById(R.id.homePhoneEt);
        emergencyContactNameEt = (EditText) v.findViewById(R.id.emergencyContactNameEt);
        emergencyContactNumberEt = (EditText) v.findViewById(R.id.emergencyContactNumberEt);
        saveBtn = (Button) v.findViewById(R.id.saveChanges);
        saveBtn.setOnClickListener(saveClickListener);
        // Everything that fills the spinners and fields waits for the lookup's countryList
        // callback.
        setCountryLookup();
    }

    private void setCountryLookup() {
        // Stays visible until setCountrySpinnerAdapter runs from the countryList callback.
        showProgressBar();
        CountryContainer countryContainer = new CountryContainer();
        countryContainer.getCountryLookup(ctx, countryCallback);
    }

    CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {

        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryHashMap) {
            ContactInformationEditFragment.this.countryHashMap = countryHashMap;

        }

        @Override
        public void countryList(List<String> countryList, int indexOfUSA) {

            // Stored before the adapter is built, because setCountrySpinnerAdapter selects this
            // position at once and the listener compares positions against it.
            ContactInformationEditFragment.this.indexOfUSA = indexOfUSA;
            ContactInformationEditFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(ContactInformationEditFragment.this.countryList);
        }
    };

    LinkedHashMap<String, LookupModel> countryHashMap = new LinkedHashMap<String, LookupModel>();

    /**
     * This method sets the countries spinner adapter
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {
        hideProgressBar();
        ArrayAdapter countryAdapter = new ArrayAdapter(ctx,
                R.layout.spinner_select_one_item,
                countryList);
        countryAdapter
                .setDropDownViewResource(R.layout.spinner_item_layout);
        final CustomSpinnerAdapter countryAdapters = new CustomSpinnerAdapter(
                countryAdapter, R.layout.spinner_select_one_item, ctx);
        countrySpinner.setAdapter(countryAdapters);
        countrySpinner.setOnItemSelectedListener(OnseletedItem);
        countrySpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        // Defaults the country to the US entry. The resulting selection event is the first one
        // counted, so the listener leaves the state field visibility alone and setDataInView
        // decides it.
        countrySpinner.setSelection(indexOfUSA);
        // Copies the array into an ArrayList, giving the adapter a resizable list instead of the
        // fixed-size view that Arrays.asList returns.
        ArrayList<String> sl = new ArrayList<String>(
                Arrays.asList(Utils.stateArr));
        ArrayAdapter stateAdapter = new ArrayAdapter(ctx,
                R.layout.spinner_select_one_item,
                sl);
        stateAdapter
                .setDropDownViewResource(R.layout.spinner_item_layout);
        final CustomSpinnerAdapter stateAdapters = new CustomSpinnerAdapter(
                stateAdapter, R.layout.spinner_select_one_item, ctx);
        stateSpinner.setAdapter(stateAdapters);
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        // Runs after both adapters are set, so setSpinner has entries to select among.
        setDataInView();

    }

    private void setDataInView() {
        // Runs only after countryList has been filled by the lookup callback, because setSpinner
        // matches countryName against that list. Calling it earlier would find no match.
        // A contact without an address object leaves the address fields empty.
        if ((Contact) getArguments().getSerializable("contact") != null) {
            Contact contact = (Contact) getArguments().getSerializable("contact");
            if (contact != null) {
                if (contact.getAddress() != null) {
                if (contact.getAddress().getStreet() != null) {
                    streetEt.setText(contact.getAddress().getStreet());
                }
                if (contact.getAddress().getCity() != null) {
                    cityEt.setText(contact.getAddress().getCity());
                }
                // The state text is set for every country here. The US branch below hides this
                // field and uses the state spinner instead.
                if (contact.getAddress().getState() != null) stateEt.setText(contact.getAddress().getState());
                if (contact.getAddress().getPostalCode() != null) postalCodeEt.setText(contact.getAddress().getPostalCode());
                }
                if (contact.getCell() != null) mobileEt.setText(contact.getCell());
                if (contact.getHomePhone() != null) homeEt.setText(contact.getHomePhone());
                if (contact.getEmail() != null) emailEt.setText(contact.getEmail());
                if (contact.getEmergencyContactName() != null) emergencyContactNameEt.setText(contact.getEmergencyContactName());
                if (contact.getEmergencyContactNumber() != null) emergencyContactNumberEt.setText(contact.getEmergencyContactNumber());
                if (contact.getAddress() != null && contact.getAddress().getCountry() != null) {
                    String countryName = "";
                    String countryKey = "";
                    // Keeps the last entry of the map. With the usual single entry, the key
                    // identifies the country and the value is the display name matched against the
                    // spinner.
                    for (Map.Entry<String, String> entry : contact.getAddress().getCountry().entrySet()) {
                        countryKey = entry.getKey();
                        countryName = entry.getValue();
                    }
                    // An empty or one-character name skips the spinner and the state handling, so
                    // both state controls keep the visibility the layout gives them.
                    if (countryName.length() > 1) {
                        setSpinner(countrySpinner, countryList, countryName);
                        if (contact.getAddress().getState() != null)
                            stateName = contact.getAddress().getState();
                        // Chooses the US layout by comparing the key, ignoring case, rather than
                        // by spinner position. A contact keyed "unitedStatesOfAmerica" gets the
                        // state spinner even if indexOfUSA points elsewhere.
                        if (countryKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                            stateContainer.setVisibility(View.VISIBLE);
                            stateEt.setVisibility(View.GONE);
                            // The stored state is trimmed because setSpinner matches it by text
                            // against Utils.stateArr.
                            if (stateName != null && stateName.length() > 1)
                                setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                        } else {
                            stateContainer.setVisibility(View.GONE);
                            stateEt.setVisibility(View.VISIBLE);
                            stateEt.setText(contact.getAddress().getState());
                        }

                    }
                }
            }
        }
    }

    private AdapterView.OnItemSelectedListener OnseletedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Positions of 0 or less neither count toward firstTimeCheck nor change the state
            // controls.
            if (position > 0) {
                firstTimeCheck++;
                // the first selection comes from setting up the spinner, not from the user
                if (firstTimeCheck > 1) {
                    // Example: if the lookup reported indexOfUSA as 5, picking position 5 shows
                    // the state spinner and resets it with an empty name. Any other position above
                    // 0 shows the text field and clears it, so a state typed for one country does
                    // not carry over to another.
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateEt.setVisibility(View.GONE);
                        setSpinner(stateSpinner, Utils.stateArr, "");
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateEt.setVisibility(View.VISIBLE);
                        stateEt.setText("");
                    }

                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // objParam is what the server receives, while responseJson is returned to the calling
            // activity. Both carry the same keys and values.
            HashMap<String, Object> objParam = new HashMap<>();
            responseJson = new JSONObject();
            try {
                responseJson.put("cell", mobileEt.getText().toString());
                responseJson.put("email", emailEt.getText().toString());
                responseJson.put("homePhone", homeEt.getText().toString());
                responseJson.put("emergencyContactName", emergencyContactNameEt.getText().toString());
                responseJson.put("emergencyContactNumber", emergencyContactNumberEt.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            objParam.put("cell", mobileEt.getText().toString());
            objParam.put("email", emailEt.getText().toString());
            objParam.put("homePhone", homeEt.getText().toString());
            objParam.put("emergencyContactName", emergencyContactNameEt.getText().toString());
            objParam.put("emergencyContactNumber", emergencyContactNumberEt.getText().toString());
            JSONObject jsonAddress = new JSONObject();

            try {
                jsonAddress.put("street", streetEt.getText().toString());
                jsonAddress.put("city", cityEt.getText().toString());
                jsonAddress.put("state", stateEt.getText().toString());
                // The visible control decides the final "state" value, replacing the put just
                // above under the same key. A visible spinner with nothing selected sends an empty
                // string.
                if (stateContainer.getVisibility() == View.VISIBLE) {
                    if (stateSpinner.getSelectedItem() != null)
                        jsonAddress.put("state", stateSpinner.getSelectedItem().toString());
                    else jsonAddress.put("state", "");
                } else {
                    jsonAddress.put("state", stateEt.getText().toString());

                }
                jsonAddress.put("postalCode", postalCodeEt.getText().toString());
                // Sends the country's displayed text from the spinner, not a lookup key. With no
                // selection it sends an empty string.
                if (countrySpinner.getSelectedItem() != null)
                    countryName = countrySpinner.getSelectedItem().toString();
                else countryName = "";
                jsonAddress.put("country", countryName);
                responseJson.put("address", jsonAddress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            objParam.put("address", jsonAddress);
            MedicalSummaryWebServices.destroy();
            // The route resource is a format string filled with the value
            // AppSharedPref.getDoctorPatient returns.
            String patho_url = String.format(getResources().getString(R.string.ms_edit_contact_info_route), AppSharedPref.getDoctorPatient(getActivity()));
            String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
            // Hidden again in saveCallback whenever any response arrives.
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), patho_url, objParam);
        }
    };
    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Any response hides the progress bar, including a null one. Only a reported success
            // closes the screen; otherwise the user stays on the form.
            hideProgressBar();
            if (response != null) {
                // optInt gives 0 when "success" is missing or not a number, so such responses
                // count as failures. isAdded keeps getActivity from being used after the fragment
                // has been detached.
                if (response.optInt("success") == 1 && isAdded()) {
                    Intent data = new Intent();
                    // Sends the JSON built by the most recent save click back to the caller as a
                    // string under "result".
                    data.putExtra("result", responseJson.toString());
                    getActivity().setResult(Activity.RESULT_OK, data);
                    Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    getActivity().finish();
                }
            }
        }
    };

    private TextWatcher mobileTextWatcher = new TextWatcher() {

        private int mAfter;
        // Guards against re-entry, since setText inside afterTextChanged fires this watcher again.
        private boolean mFormatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // after is the number of characters being inserted. It is 0 for a pure deletion, so
            // deleting text does not trigger reformatting.
            mAfter = after;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!mFormatting) {
                mFormatting = true;
                if (mAfter != 0) {
                    // The two-argument formatNumber, which takes an ISO country code, needs API
                    // 21. Older devices fall back to the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String num = "5550100199";
                        String formattedNumber = PhoneNumberUtils.formatNumber(num, Locale.getDefault().getCountry());
                        mobileEt.setText(formattedNumber);
                    } else {
                        String num = "5550100199";
                        String formattedNumber = PhoneNumberUtils.formatNumber(num);
                        mobileEt.setText(formattedNumber);
                    }

                }
                // Cleared only after setText has returned, so the nested callback that setText
                // triggers sees the flag still set and does nothing.
                mFormatting = false;
            }
        }
    };
}
