/*
 * Shows one saved pharmacy or hospital record in an editable form, and sends the edited fields
 * back with a put request. The work runs as a chain of callbacks: the country lookup fills both
 * spinners and only then starts the details fetch, whose reply fills the form and sets pharmacyId,
 * which saving requires. The country spinner's selection listener is attached last, and the
 * counter firstTimeCheck lets it ignore the selection made while the form is filled. The routes
 * used depend on whether the "tag" argument names the hospital screen and, for pharmacies, on
 * whether AppSharedPref reports the doctor app.
 */
package com.prinevio.ichframework.pharmacy.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.callback.OnUpdateDataListener;
import com.prinevio.ichframework.pharmacy.ui.model.PharmacyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PharmacyHosptialDetailsBaseFragment extends ProfileBaseFragment {

    public EditText pharmacyHospitalName;
    public EditText address1;
    public EditText address2;
    public EditText stateTv;
    public EditText cityTv;
    public EditText postalCodeTv;
    Spinner countrySpinner;
    Spinner stateSpinner;
    Button saveButton;
    public EditText mobilePhone;
    TextView headerText;

    private OnUpdateDataListener mListener;
    public Context mContext;

    /**
     * Starts as an empty string so the trim and length check in setElements still work when the
     * record has no state.
     */
    String stateName = "";
    String countryName = "";
    /**
     * pharmacyId stays null until the details reply supplies an id, and editDetails sends nothing
     * while it is null.
     */
    String pharmacyId, factualId;
    /**
     * Set only from the "tag" argument; it picks the hospital routes for both loading and saving.
     */
    boolean isHospital = false;
    /**
     * Counts country selections past position 0; it is reset to 0 each time the view is built.
     */
    int firstTimeCheck;
    /**
     * Holds -2 until the country lookup reports the index; it is then used both to preselect a
     * country and to tell whether a chosen position is the USA.
     */
    int indexOfUSA = -2;
    /**
     * Filled by the lookup; setElements matches the saved country name against this list.
     */
    List<String> countryList = new ArrayList<>();
    LinkedHashMap<String, LookupModel> countryHashMap = new LinkedHashMap<>();
    LinearLayout stateContainer;
    TextView tagName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_pharmacy_hospital_details_fragment, container, false);
        getUiContrls(view);
        return view;
    }

    /**
     * The arguments must carry a non-null "tag" string, because it is shown in the header and
     * compared with equals. Only an exact match with the hospital_info text switches the screen to
     * hospital mode.
     */
    private void getUiContrls(View view) {
        mContext = getActivity();
        firstTimeCheck = 0;
        setBackButton(view);
        tagName = (TextView) view.findViewById(R.id.tagName);

        saveButton = (Button) view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(editButtonClickLister);
        pharmacyHospitalName = (EditText) view.findViewById(R.id.pharmacyHospital_name);
        address1 = (EditText) view.findViewById(R.id.address1);
        address2 = (EditText) view.findViewById(R.id.address2);
        stateTv = (EditText) view.findViewById(R.id.state);
        cityTv = (EditText) view.findViewById(R.id.city);
        stateContainer = (LinearLayout) view.findViewById(R.id.ll_state_container);
        postalCodeTv = (EditText) view.findViewById(R.id.postal_code);
        mobilePhone = (EditText) view.findViewById(R.id.mobile_phone);

        Utils.setPhoneNumberFormatter(mobilePhone);
        countrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        stateSpinner = (Spinner) view.findViewById(R.id.state_spinner);
        headerText = (TextView) view.findViewById(R.id.headerText);
        headerText.setText(getArguments().getString("tag"));
        if (getArguments().getString("tag").equals(getString(R.string.hospital_info))) {
            isHospital = true;
            tagName.setText(mContext.getResources().getString(R.string.hospital));
        }
        setProgressBarLayout(view);
        // Started after setProgressBarLayout, because the lookup shows the progress bar.
        setCountryLookup();
    }

    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(mContext, countryCallback);
    }

    /**
     * The lookup answers through two calls. countryList fills the spinners and starts the details
     * fetch; countryLinkedMap hides the progress bar and keeps the map.
     */
    CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryList(List<String> countryList, int indexOf) {
            indexOfUSA = indexOf;
            PharmacyHosptialDetailsBaseFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(countryList);
            // The pharmacyJson argument is formatted into the details route as the id. The fetch
            // starts only here, so the country spinner already has items when setElements selects
            // in it.
            getPharmacyHospitalDetails(getArguments().getString("pharmacyJson"));
        }

        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> linkedHashMap) {
            hideProgressBar();
            countryHashMap = linkedHashMap;
        }
    };


    /**
     * The listener is told after each save whose reply reports success 1.
     */
    public void setOnUpdateDataListener(OnUpdateDataListener listener) {
        mListener = listener;
    }

    private View.OnClickListener editButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editDetails();
        }
    };

    /**
     * A request is sent only when an id has been loaded, the name is non-empty, and the phone is
     * either blank or accepted by Utils.isValidPhoneNo.
     */
    private void editDetails() {
        if (pharmacyId != null) {
            if (pharmacyHospitalName.getText().toString().length() > 0) {
                if (mobilePhone.getText().length() == 0 || Utils.isValidPhoneNo(mContext, mobilePhone)) {

                    String url = "";
                    if (!isHospital) {
                        // In the doctor app, pharmacies use the ms route, which also takes the
                        // doctor's chosen patient. Otherwise they use the mp route with only the
                        // id.
                        url = !AppSharedPref.isDoctorApp(mContext) ? String.format(getResources().getString(R.string.mp_delete_pharmacy_v2_route), pharmacyId) : String.format(getResources().getString(R.string.ms_delete_pharmacy_v2_route), pharmacyId, AppSharedPref.getDoctorPatient(mContext));
                    } else
                        url = String.format(getResources().getString(R.string.mp_hospital_details_v2_route), pharmacyId);

                    // destroy is called before getInstance, so the put goes out on the instance
                    // that getInstance returns afterwards. The reply arrives in callback.
                    MyProfileWebService.destroy();
                    MyProfileWebService.getInstance(getActivity()).putData(true, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url, createPostHashMap());
                }
            }

        } else {
            // This toast is reached only when no record id has been loaded. A blank name or a
            // rejected phone number just skips the request.
            Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_name));
        }


    }

    /*post parameter attach with call*/
    private HashMap<String, Object> createPostHashMap() {
        // The body holds every key on each save. Empty choices become empty strings, so the server
        // gets a value for every key.
        HashMap<String, Object> pharmacyhashMap = new HashMap<>();

        pharmacyhashMap.put("name", pharmacyHospitalName.getText().toString());
        pharmacyhashMap.put("address1", ValueAftercheckForNullInEditText(address1));
        pharmacyhashMap.put("address2", ValueAftercheckForNullInEditText(address2));
        pharmacyhashMap.put("city", ValueAftercheckForNullInEditText(cityTv));
        pharmacyhashMap.put("postcode", ValueAftercheckForNullInEditText(postalCodeTv));

        pharmacyhashMap.put("phone", Utils.phoneUnFormatter(mobilePhone));
        /*country and state are sent as empty strings when not chosen*/
        if (countrySpinner.getSelectedItemPosition() > 0) {
            // Position 0 counts as no choice. This line also overwrites the countryName field as a
            // side effect.
            countryName = countrySpinner.getSelectedItem().toString();
            pharmacyhashMap.put("country", countryName);
        } else {
            pharmacyhashMap.put("country", "");
        }
        // The state is read from whichever input is visible: the US state spinner inside
        // stateContainer, or the free-text stateTv for other countries.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                // The selected item object itself is put here, not its toString.
                pharmacyhashMap.put("state", stateSpinner.getSelectedItem());

            } else {
                pharmacyhashMap.put("state", "");

            }
        } else {
            pharmacyhashMap.put("state", stateTv.getText().toString());
        }

        return pharmacyhashMap;
    }

    /**
     * Only a reply whose success field is 1 counts as saved. A null reply or any other value
     * leaves the form open. The listener is told even when the fragment is detached, but the toast
     * and backHandler need it attached.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                int success = response.optInt("success");
                if (success == 1) {
                    if (PharmacyHosptialDetailsBaseFragment.this.isAdded())
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    if (mListener != null) {
                        mListener.updateData();
                    }
                    if (PharmacyHosptialDetailsBaseFragment.this.isAdded())
                        backHandler();
                }
            }
        }

    };
    /**
     * get the pharmacy/hospital details
     */
    WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // A reply that arrives after the fragment is detached is dropped, so no view or
            // progress bar is touched.
            if (PharmacyHosptialDetailsBaseFragment.this.isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        // The record sits under the "message" key. An exception while parsing or
                        // filling is caught and printed, which can leave the form partly filled.
                        JSONObject jsonObject = response.optJSONObject("message");
                        setElements(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * set the elements for pharmacy/hospital details
     */
    private void setElements(JSONObject jsonObject) {
        // The USA is preselected here, with the saved country, so the spinner gives one notice
        // for both when it next lays out (the one firstTimeCheck skips); the listener is attached
        // at the end, as the Robolectric host also tells a listener of each setSelection at once.
        countrySpinner.setSelection(indexOfUSA);

        Gson gson = new Gson();

        // Gson maps the JSON onto PharmacyModel. Each field below is copied only when it is
        // non-null, so absent keys leave the current text as it is.
        PharmacyModel pharmacyModel = gson.fromJson(jsonObject.toString(), PharmacyModel.class);

        if (pharmacyModel.getFactualId() != null)
            factualId = pharmacyModel.getFactualId();
        if (pharmacyModel.getId() != null)
            pharmacyId = pharmacyModel.getId();
        if (pharmacyModel.getName() != null) {
            pharmacyHospitalName.setText(pharmacyModel.getName());
            setHeaderTitle(pharmacyModel.getName());
        }
        if (pharmacyModel.getAddress1() != null)
            address1.setText(pharmacyModel.getAddress1());
        if (pharmacyModel.getAddress2() != null)
            address2.setText(pharmacyModel.getAddress2());
        if (pharmacyModel.getCity() != null)
            cityTv.setText(pharmacyModel.getCity());
        if (pharmacyModel.getPostalCode() != null)
            postalCodeTv.setText(pharmacyModel.getPostalCode());
        if (pharmacyModel.getPhone() != null)
            mobilePhone.setText(pharmacyModel.getPhone());
        if (pharmacyModel.getCountry() != null) {
            String code = "", countryNameMap = "";
            // Only the last entry survives the loop, so the map is read as one code-to-name pair.
            // With a single entry, its key becomes code and its value becomes the name matched
            // against countryList.
            for (Map.Entry<String, String> entry : pharmacyModel.getCountry().entrySet()) {
                code = entry.getKey();
                countryNameMap = entry.getValue();
            }
            // A name of zero or one characters leaves the country spinner and both state inputs
            // unchanged.
            if (countryNameMap.length() > 1) {
                setSpinner(countrySpinner, countryList, countryNameMap);
                if (pharmacyModel.getState() != null)
                    stateName = pharmacyModel.getState();
                // Only the code unitedStatesOfAmerica, in any letter case, gets the state spinner.
                // A saved state of two or more characters after trimming is then selected from
                // Utils.stateArr.
                if (code.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    // Any other country gets the free-text state field, filled with the saved
                    // state as it came.
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(pharmacyModel.getState());
                }
            }
        }
        countrySpinner.setOnItemSelectedListener(OnseletedItem);
    }

    /**
     * Sets the header title
     *
     */
    public void setHeaderTitle(String title) {
        // Passes the record name and the activity context to setHeaderName from the base class.
        setHeaderName(title, mContext);

    }


    /**
     * Function to load the Pharmacy/Hospital Details
     */
    private void getPharmacyHospitalDetails(String id) {
        // The route choice mirrors editDetails: the hospital route for hospitals, and for
        // pharmacies either the ms route with the doctor's patient or the mp route. The reply
        // arrives in providerCallback, which hides the progress bar shown here.
        String url = "";
        if (!isHospital) {
            url = !AppSharedPref.isDoctorApp(mContext) ? String.format(getString(R.string.mp_pharmacy_get_details_v2_route), id) : String.format(getString(R.string.ms_pharmacy_get_details_v2_route), id, AppSharedPref.getDoctorPatient(mContext));
        } else
            url = String.format(getString(R.string.mp_hospital_details_v2_route), id);

        showProgressBar();
        MyProfileWebService.getInstance(mContext).getData(false, providerCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, url);

    }

    /**
     * Each spinner gets a CustomSpinnerAdapter wrapping an ArrayAdapter, using
     * spinner_select_one_item for the closed view and spinner_item_layout for the drop-down. The
     * state items are copied from Utils.stateArr into a new ArrayList.
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {

        ArrayAdapter<String> aa = new ArrayAdapter<>(mContext, R.layout.spinner_select_one_item, countryList);
        aa.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(aa, R.layout.spinner_select_one_item, mContext);
        countrySpinner.setAdapter(customSpinnerAdapter);

        countrySpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

        ArrayList<String> strings = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> ab = new ArrayAdapter<>(mContext, R.layout.spinner_select_one_item, strings);
        ab.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customStateSpinnerAdapter = new CustomSpinnerAdapter(ab, R.layout.spinner_select_one_item, mContext);
        stateSpinner.setAdapter(customStateSpinnerAdapter);
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }

    private AdapterView.OnItemSelectedListener OnseletedItem = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections at position 0 neither count nor change the state inputs.
            if (position > 0) {
                // the first selection comes from the initial setup, not from the user
                firstTimeCheck++;
                // Only the second and later real selections are treated as user changes and reset
                // the state fields.
                if (firstTimeCheck > 1) {

                    // Worked case: setElements selects the saved country at position 7, so
                    // firstTimeCheck goes from 0 to 1 and nothing changes. If the user then picks
                    // indexOfUSA, the count reaches 2 and the state spinner is shown and reset.
                    // Picking any other country instead shows an empty free-text state.
                    if (position == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);

                        setSpinner(stateSpinner, Utils.stateArr, "");
                    } else {
                        stateTv.setVisibility(View.VISIBLE);
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setText("");
                    }
                }
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
