/*
 * Runs a form screen for adding a pharmacy or, when the "tag" argument names a hospital, a
 * hospital. Typing a name sends a nearby search with the last known location, and the results fill
 * the name field's dropdown. Picking a result fetches its details, which fill the address, phone,
 * country and state fields. Saving posts those fields to a route chosen by hospital mode and app
 * type. A country lookup fills the country spinner, and whichever country is selected decides
 * whether the state comes from a spinner of US states or from a free-text field.
 */
package com.prinevio.ichframework.pharmacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Google API client listener, so the location read in onConnected is ready before
 * the searches that send it.
 */
public class AddPharmacyHospitalBaseFragment extends ProfileBaseFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public Context ctx;
    /**
     * Holds the id of the place last picked from the search dropdown; the details response can
     * overwrite it with its own factual id.
     */
    public String factualId = "";
    String stateName = "";
    public TextView tagName;
    ArrayAdapter<String> adapter;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Both coordinates stay 0.0 until onConnected reads a last location, so a search before that
     * sends "0.0" for each.
     */
    private double mCurrentLocationLat;
    private double mCurrentLocationLng;
    String lat, lon;
    TextView headerText;
    LinearLayout stateContainer;
    Spinner countrySpinner, stateSpinner;
    AutoCompleteTextView pharmacyHospitalName;
    Button saveButton;
    EditText address1, address2, cityTv, stateTv, postalCodeTv, mobilePhone;
    /**
     * Request code handed to Utils.isServicesOK when it checks that Play services are available.
     */
    private static final int GPS_ERRORDIALOG_REQUEST = 9001;
    private OnUpdateDataListener mListener;
    /**
     * Both stay at their pharmacy defaults unless getUiContrls finds the hospital tag, and
     * searchType becomes the first value in the search route.
     */
    boolean isHospital = false;
    String searchType = "pharmacy";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_add_pharmacy_fragment, container, false);
        getUiContrls(view);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is null when setGoogleApiClient found Play services unavailable, so start and
        // stop skip it then.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    /**
     * Builds the location client only when the Play services check passes; otherwise no location
     * is read and searches keep sending 0.0 coordinates.
     */
    private void setGoogleApiClient() {
        Utils.checkGPSSettings(getActivity());
        if (Utils.isServicesOK(getActivity(), GPS_ERRORDIALOG_REQUEST)) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }

    }

    /**
     * Called from the country lookup callback once indexOfUSA is set, so the initial selection can
     * point at the United States entry.
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter dataAdapter = new ArrayAdapter(ctx, R.layout.spinner_select_one_item, countryList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter, R.layout.spinner_select_one_item, ctx));
        countrySpinner.setOnItemSelectedListener(OnseletedItem);
        countrySpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        // Selecting this index fires OnseletedItem, which shows the state spinner instead of the
        // free-text state field.
        countrySpinner.setSelection(indexOfUSA);

        // The state spinner is always filled from Utils.stateArr, whichever country ends up
        // selected.
        ArrayList<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter stateAdapter = new ArrayAdapter(ctx, R.layout.spinner_select_one_item, stateList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

    }

    /**
     * Dropdown names from the latest non-empty search, kept in the same order as pharmacyList.
     */
    String[] item = {};
    /**
     * Must match the code checked in onRequestPermissionsResult so that a grant retries
     * onConnected.
     */
    private final int PERMISSION_REQUEST_CODE = 45;

    /**
     * Wires every view and listener before the location client and country lookup start, since
     * their callbacks write into these views.
     */
    private void getUiContrls(View view) {
        ctx = getActivity();
        setBackButton(view);
        saveButton = (Button) view.findViewById(R.id.save_button);
        tagName = (TextView) view.findViewById(R.id.tagName);
        saveButton.setOnClickListener(saveClickListener);
        pharmacyHospitalName = (AutoCompleteTextView) view.findViewById(R.id.pharmacyHospital_name);
        pharmacyHospitalName.setOnItemClickListener(pharmacyItemClickListener);
        // Each change of the typed name asks the nearby search for matching places.
        pharmacyHospitalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends no search, so the dropdown keeps the previous results.
                if (s.length() > 0)
                    getPharamacyHospitalDataFromServices(s.toString());
            }
        });
        address1 = (EditText) view.findViewById(R.id.address1);
        address2 = (EditText) view.findViewById(R.id.address2);
        countrySpinner = (Spinner) view.findViewById(R.id.country_spinner);
        stateSpinner = (Spinner) view.findViewById(R.id.state_spinner);
        stateTv = (EditText) view.findViewById(R.id.state);
        cityTv = (EditText) view.findViewById(R.id.city);
        postalCodeTv = (EditText) view.findViewById(R.id.postal_code);
        mobilePhone = (EditText) view.findViewById(R.id.mobile_phone);
        Utils.setPhoneNumberFormatter(mobilePhone);
        headerText = (TextView) view.findViewById(R.id.headerText);
        stateContainer = (LinearLayout) view.findViewById(R.id.ll_state_container);

        // The "tag" argument must be present, since it is used as the header and compared with
        // equals just below.
        headerText.setText(getArguments().getString("tag"));
        setProgressBarLayout(view);
        // Only an exact match with the add_hospital string switches to hospital mode; any other
        // tag keeps pharmacy mode.
        if (getArguments().getString("tag").equals(getResources().getString(R.string.add_hospital))) {
            isHospital = true;
            searchType = "hospital";
            tagName.setText(getResources().getString(R.string.hospital));
        }

        // The nearby search sends the last known location.
        setGoogleApiClient();
        setCountryLookup();
    }
    List<String> countryList = new ArrayList<>();
    /**
     * Starts at -2, so no spinner position can match it before the country list arrives.
     */
    int indexOfUSA = -2;

    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    /**
     * Receives the country lookup in two parts: the map only hides the progress bar and stores
     * itself, while the list and the US index build the spinners.
     */
    CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryList) {
            hideProgressBar();
            countryHashMap = countryList;
        }

        @Override
        public void countryList(List<String> countryList, int indexUSA) {
            indexOfUSA = indexUSA;
            AddPharmacyHospitalBaseFragment.this.countryList = countryList;
            setCountrySpinnerAdapter(AddPharmacyHospitalBaseFragment.this.countryList);
        }
    };
    private AdapterView.OnItemSelectedListener OnseletedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is skipped, so choosing it leaves the state views as they were.
            if (pos > 0) {
                if (pos == indexOfUSA) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // For the US the state spinner is reset from Utils.stateArr with an empty
                    // preselection; for other countries the free-text state is cleared.
                    setSpinner(stateSpinner, Utils.stateArr, "");
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText("");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            //do nothing
        }
    };
    LinkedHashMap<String, LookupModel> countryHashMap = new LinkedHashMap<>();

    /**
     * The listener is told to update after a save succeeds.
     */
    public void setOnUpdateDataListener(OnUpdateDataListener mListener) {
        this.mListener = mListener;
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty name shows an error toast; a phone number that is filled in but fails
            // Utils.isValidPhoneNo stops the save with no request.
            if (pharmacyHospitalName.getText().toString().length() > 0) {
                if (mobilePhone.getText().length() != 0 && !Utils.isValidPhoneNo(ctx, mobilePhone)) {
                    return;
                }
                // Hospitals always use the hospital route; pharmacies use the patient route, or in
                // the doctor app a route formatted with the selected doctor patient.
                String url;
                if (!isHospital) {
                    if (!AppSharedPref.isDoctorApp(ctx))
                        url = ctx.getString(R.string.mp_pharmacy_v2_route);
                    else {
                        url = String.format(ctx.getString(R.string.ms_pharmacy_v2_route), AppSharedPref.getDoctorPatient(ctx));
                    }
                } else {
                    url = ctx.getString(R.string.mp_hospital_v2_route);
                }
                // Each request in this class destroys the shared web service instance and gets it
                // again before sending.
                MyProfileWebService.destroy();
                showProgressBar();
                MyProfileWebService.getInstance(getActivity()).postData(false, callback,
                        UserPreference.getUserData(ctx).getSessionToken(), getActivity(),
                        url, createPostHashMap(factualId));
            } else {
                Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_name));
            }

        }
    };
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // A response can arrive after the fragment is detached, and getString would then
            // throw, so the whole handler is skipped.
            if (isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    // Only success equal to 1 counts; optInt gives 0 when the key is missing, so
                    // the progress bar just hides with no message.
                    if (jsonObject.optInt("success") == 1) {
                        Utils.showCustomToast(ctx, getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                        if (mListener != null)
                            mListener.updateData();
                        // In the doctor app the screen stays open after saving; elsewhere it goes
                        // back.
                        if (!AppSharedPref.isDoctorApp(ctx))
                            backHandler();
                    }
                }
            }
        }
    };

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    private void HideKeyboard(AutoCompleteTextView edt) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    private AdapterView.OnItemClickListener pharmacyItemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            HideKeyboard(pharmacyHospitalName);
            // The click position indexes the filtered list, so the picked name is looked up in
            // pharmacyList.
            String picked = String.valueOf(adapterView.getItemAtPosition(i));
            // When several results share a name, the first one in the list is the one whose
            // details are fetched.
            for (Pharmacy pharmacy : pharmacyList) {
                if (picked.equals(pharmacy.name)) {
                    getPharmacyDoctorDetails(pharmacy.id);
                    break;
                }
            }
        }
    };

    /**
     * Null until the first non-empty search, and replaced by each later one.
     */
    ArrayList<Pharmacy> pharmacyList;

    public class Pharmacy {
        public String id;
        public String name;
    }

    /**
     * Each keystroke reaches here, so one request goes out per change of text in the name field.
     */
    private void getPharamacyHospitalDataFromServices(String pharmacyName) {
        // String concatenation of a double, so with no location the route gets "0.0" for both
        // coordinates.
        lat = mCurrentLocationLat + "";
        lon = mCurrentLocationLng + "";
        // Encodes the name for the query, for example "St Mary" becomes "St+Mary".
        String encodedString = URLEncoder.encode(pharmacyName);
        String url = String.format(ctx.getString(R.string.mp_pharmacy_search_v2_route),
                searchType, encodedString, lat, lon);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, searchCallback,
                UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url);
    }

    /**
     * Handles the details response: only a "message" that is a JSON object fills the form;
     * anything else leaves the fields unchanged.
     */
    WebServiceV2.WebServiceCallback pharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONObject ms = jsonObject.optJSONObject("message");
                if (ms != null)
                    setElements(ms);
            }
        }
    };

    WebServiceV2.WebServiceCallback searchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    // getJSONArray throws when "message" is missing or not an array, and the catch
                    // below only logs it.
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    // An empty result array keeps the previous list and adapter, so the dropdown
                    // still offers the old names.
                    if (jsonArray.length() > 0) {
                        pharmacyList = new ArrayList<>();
                        item = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            Pharmacy pharmacy = new Pharmacy();
                            pharmacy.id = json.optString("id");
                            pharmacy.name = json.optString("name");

                            // Unlike optString just above, getString throws when "name" is
                            // missing, which jumps to the catch before the new adapter is set.
                            item[i] = json.getString("name");

                            pharmacyList.add(pharmacy);
                        }

                        // A new adapter is built on every result set, from the same names in the
                        // same order as pharmacyList.
                        adapter = new ArrayAdapter<String>(ctx,
                                R.layout.spinner_select_one_item, item);

                        pharmacyHospitalName.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * factualId is stored before the request, so a save sent before the details arrive still
     * carries the picked id.
     */
    private void getPharmacyDoctorDetails(String factual_id) {
        factualId = factual_id;
        String url = String.format(getString(R.string.mp_pharmacy_details_v2_route), factual_id);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, pharmacyCallback,
                UserPreference.getUserData(ctx).getSessionToken(),
                ctx, url);
    }

    /**
     * Maps the details JSON to PharmacyModel with Gson and copies each non-null value into its
     * field; null values leave the current text as it is.
     */
    private void setElements(JSONObject jsonObject) {
        Gson gson = new Gson();
        PharmacyModel pharmacyModel = gson.fromJson(jsonObject.toString(), PharmacyModel.class);
        if (pharmacyModel.getFactualId() != null)
            factualId = pharmacyModel.getFactualId();
        if (pharmacyModel.getName() != null) {
            // Setting this text fires the name field's TextWatcher, which sends a new search for
            // the filled-in name.
            pharmacyHospitalName.setText(pharmacyModel.getName());
            setHeaderName(pharmacyModel.getName(), ctx);
        }

        if (pharmacyModel.getAddress1() != null) {
            address1.setText(pharmacyModel.getAddress1());
        }
        if (pharmacyModel.getAddress2() != null) {
            address2.setText(pharmacyModel.getAddress2());
        }
        if (pharmacyModel.getCity() != null) {
            cityTv.setText(pharmacyModel.getCity());
        }
        if (pharmacyModel.getPostalCode() != null) {
            postalCodeTv.setText(pharmacyModel.getPostalCode());
        }
        if (pharmacyModel.getPhone() != null) {
            mobilePhone.setText(pharmacyModel.getPhone());
        }
        String countryName = "";
        String countryKey = "";

        if (pharmacyModel.getCountry() != null) {
            // the last entry of the country map wins
            for (Map.Entry<String, String> entry : pharmacyModel.getCountry().entrySet()) {
                countryKey = entry.getKey();
                countryName = entry.getValue();
            }
            // A country name shorter than two characters leaves the country and state views
            // unchanged.
            if (countryName.length() > 1) {
                setSpinner(countrySpinner, countryList, countryName);

                // stateName keeps its earlier value when the model has no state.
                if (pharmacyModel.getState() != null)
                    stateName = pharmacyModel.getState();

                // The map key, not the display name, decides the US case; for example key
                // "unitedStatesOfAmerica" with state " TX " selects "TX" in the state spinner.
                if (countryKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // A trimmed state of one character or less leaves the state spinner selection
                    // as it was.
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(pharmacyModel.getState());
                }
            }
        }

    }

    /**
     * Builds the body of the save request from the current field values.
     */
    private HashMap<String, Object> createPostHashMap(String factualid) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("name", pharmacyHospitalName.getText().toString());
        hashMap.put("address1", ValueAftercheckForNullInEditText(address1));
        hashMap.put("address2", ValueAftercheckForNullInEditText(address2));
        hashMap.put("city", ValueAftercheckForNullInEditText(cityTv));
        // This state entry is always replaced below by the spinner value or the free-text value.
        hashMap.put("state", ValueAftercheckForNullInEditText(stateTv));
        hashMap.put("postcode", ValueAftercheckForNullInEditText(postalCodeTv));
        hashMap.put("phone", Utils.phoneUnFormatter(mobilePhone));
        // Position 0 sends an empty country, the same as sending no selection.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            hashMap.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            hashMap.put("country", "");
        }
        // The visibility of the state container decides the source: when it is visible, spinner
        // position 0 sends an empty state, and otherwise the free-text field is sent as typed.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                hashMap.put("state", stateSpinner.getSelectedItem());
            } else {
                hashMap.put("state", "");

            }
        } else {
            hashMap.put("state", stateTv.getText().toString());
        }
        return hashMap;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // The permission request happens only when both fine and coarse location are denied;
            // either grant is enough to read the location.
            if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE);
                // Returning here leaves the coordinates at their last values until the permission
                // result calls onConnected again.
                return;
            }
        }
        // getLastLocation can return null, for example when no fix has been made yet, and the old
        // coordinates then stay in use.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            mCurrentLocationLat = mLastLocation.getLatitude();
            mCurrentLocationLng = mLastLocation.getLongitude();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, fine location, is checked for the toast. Only a grant, fine or
            // coarse, retries onConnected.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onConnected(null);
            } else {
                Toast.makeText(getActivity(), getString(R.string.location_permission_denied), Toast.LENGTH_LONG).show();
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    onConnected(null);
            }
        }
    }

}
