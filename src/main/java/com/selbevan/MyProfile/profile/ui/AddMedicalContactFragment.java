/*
 * Form for adding a medical contact. On creation it binds the fields, shows a progress bar and
 * asks for the country list; the callback fills the country spinner, preselects the USA index and
 * builds the state spinner from Utils.stateArr. Choosing the USA index swaps the free-text state
 * field for the state spinner, and any other country shows the text field. Save checks first name,
 * last name and an optional valid phone, then posts all fields to the care provider route and goes
 * back when the response reports success. It also asks for location permission once a Google API
 * client connects.
 */
package com.selbevan.MyProfile.profile.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalContactsModel;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AddMedicalContactFragment extends ProfileBaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private EditText mainPractice, address1, address2, firstName, lastName, mobilePhone;
    private EditText postalCodeTv, cityTv, stateTv;
    private Spinner countrySpinner, stateSpinner;
    private LinearLayout stateContainer;
    private AutoCompleteTextView contactNameACTV;
    private Context ctx;
    /**
     * Last known state name, reused when the country changes so the state spinner or text field
     * can be refilled with it.
     */
    private String stateName = "";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * request.
     */
    private final int PERMISSION_REQUEST_CODE = 45;
    /**
     * Holds -2 until the country lookup callback supplies the real index; onItemSelected compares
     * spinner positions against it, and no spinner position is -2.
     */
    private int indexOfUSA = -2;
    private List<String> countryList = new ArrayList<>();

    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryMap) {
            // The progress bar shown by setCountryLookup is hidden here, from the linked-map
            // callback, not from the list callback.
            hideProgressBar();
        }

        @Override
        public void countryList(List<String> countrys, int indexOfUSA) {
            // The index is stored before the adapter is built, because setCountrySpinnerAdapter
            // selects indexOfUSA and the selection listener compares against it.
            AddMedicalContactFragment.this.indexOfUSA = indexOfUSA;
            countryList = countrys;
            setCountrySpinnerAdapter(countryList);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myprofile_oncologist_popup, container, false);

        getUiControls(view);

        return view;
    }

    /**
     * Binds every form view and starts the country lookup; ctx is set first because the lookup,
     * adapters and callbacks all use it.
     */
    private void getUiControls(View view) {
        ctx = getActivity();
        setBackButton(view);
        //Searching Text Field - start
        contactNameACTV = view.findViewById(R.id.contactName);
        contactNameACTV.setOnItemClickListener(contactItemClickListener);
        //Searching Text Field - end

        // save button - start
        Button contactSaveBtn = view.findViewById(R.id.save_button);
        contactSaveBtn.setOnClickListener(saveClickListener);

        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        mainPractice = view.findViewById(R.id.mainpractice);
        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateContainer = view.findViewById(R.id.ll_state_container);
        stateTv = view.findViewById(R.id.state);
        cityTv = view.findViewById(R.id.city);
        postalCodeTv = view.findViewById(R.id.postal_code);
        mobilePhone = view.findViewById(R.id.mobile_phone);

        // Formats the phone as it is typed; createPostHashMap removes the formatting with
        // phoneUnFormatter before sending.
        Utils.setPhoneNumberFormatter(mobilePhone);

        setProgressBarLayout(view);
        // Runs last, so the progress bar layout is set before showProgressBar is called.
        setCountryLookup();
    }

    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    private void setElements(JSONObject response) {

        // Gson maps the JSON onto MedicalContactsModel; fields missing from the JSON stay null and
        // are skipped below, leaving those views unchanged.
        MedicalContactsModel model = new Gson().fromJson(response.toString(), MedicalContactsModel.class);

        if (model.getFirstName() != null)
            firstName.setText(model.getFirstName());
        if (model.getLastName() != null)
            lastName.setText(model.getLastName());
        if (model.getMainPractice() != null) {
            // The inherited helper joins the mainPractice list into a comma-separated string.
            String text = showListAsSperatedCommaString(model.getMainPractice());
            mainPractice.setText(text);
        }
        if (model.getAddress1() != null)
            address1.setText(model.getAddress1());
        if (model.getAddress2() != null)
            address2.setText(model.getAddress2());
        if (model.getCity() != null)
            cityTv.setText(model.getCity());
        if (model.getPostalCode() != null)
            postalCodeTv.setText(model.getPostalCode());
        if (model.getPhone() != null)
            mobilePhone.setText(Utils.phoneFormatter(model.getPhone()));
        if (model.getCountry() != null) {
            String CountryNameValue = "";
            String CountryNameKey = "";
            // The country arrives as a key/value map, and only the last entry in iteration order
            // is kept; with a single entry, its key and value are used.
            for (Map.Entry<String, String> entry : model.getCountry().entrySet()) {
                CountryNameKey = entry.getKey();
                CountryNameValue = entry.getValue();
            }
            // A value of length 0 or 1 leaves the country spinner and the state views untouched.
            if (CountryNameValue.length() > 1) {
                setSpinner(countrySpinner, countryList, CountryNameValue);

                if (model.getState() != null)
                    stateName = model.getState();

                // The key, not the display value, decides between the state spinner and the
                // free-text state field.
                if (CountryNameKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // A state of fewer than two characters after trimming leaves the state spinner
                    // at its current selection.
                    if (stateName.trim().length() > 1)
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(model.getState());
                }
            }
        }
    }

    private void HideKeyboard(AutoCompleteTextView contactNameACTV2) {
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireNonNull throws if the input method service is unavailable.
        Objects.requireNonNull(imm).hideSoftInputFromWindow(contactNameACTV2.getWindowToken(), 0);
    }

    /**
     * Picking a suggestion from the contact name field hides the keyboard.
     */
    private final AdapterView.OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            HideKeyboard(contactNameACTV);
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: an empty first name is reported first, then an empty last name.
            // The phone may be empty, but a non-empty one must pass isValidPhoneNo, or nothing is
            // sent.
            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    if (mobilePhone.getText().length() == 0
                            || Utils.isValidPhoneNo(ctx, mobilePhone)) {

                        String api = ctx.getString(R.string.mp_careprovider_v2_route);
                        // The shared web service is destroyed, then getInstance is called with the
                        // current activity to make this post.
                        MyProfileWebService.destroy();
                        // The progress bar stays up until the response callback hides it.
                        showProgressBar();
                        MyProfileWebService.getInstance(getActivity())
                                .postData(false, callback,
                                        UserPreference.getUserData(ctx)
                                                .getSessionToken(), getActivity(), api, createPostHashMap());
                    }
                } else {
                    Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_last_name));
                }

            } else {
                Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_first_name));
            }

        }
    };

    /**
     * Builds the request body; each text field goes through the inherited null-check helper, and
     * the phone is sent without its formatting.
     */
    private HashMap<String, Object> createPostHashMap() {
        HashMap<String, Object> postParam = new HashMap<>();

        postParam.put("firstName", ValueAftercheckForNullInEditText(firstName));
        postParam.put("lastName", ValueAftercheckForNullInEditText(lastName));
        postParam.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        postParam.put("address1", ValueAftercheckForNullInEditText(address1));
        postParam.put("address2", ValueAftercheckForNullInEditText(address2));
        postParam.put("city", ValueAftercheckForNullInEditText(cityTv));
        postParam.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        postParam.put("phone", Utils.phoneUnFormatter(mobilePhone));

        // Position 0 counts as no choice and sends an empty country; any later position sends that
        // item's text.
        if (countrySpinner.getSelectedItemPosition() > 0)
            postParam.put("country", countrySpinner.getSelectedItem().toString());
        else
            postParam.put("country", "");

        // The visible state widget decides the source: the spinner when the USA layout is shown
        // (where position 0 again means empty), otherwise the text field's content.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0)
                postParam.put("state", stateSpinner.getSelectedItem());
            else
                postParam.put("state", "");
        } else
            postParam.put("state", stateTv.getText().toString());

        return postParam;
    }

    private void setCountrySpinnerAdapter(List<String> countryList) {

        // The list comes from the lookup callback; CustomSpinnerAdapter wraps the plain adapter
        // with the select-one layout.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, countryList);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(countryAdapter, R.layout.spinner_select_one_item, ctx));

        // The listener is attached before setSelection, so the preselected USA index also goes
        // through OnSelectedItem and shows the state spinner.
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);

        countrySpinner.setPrompt(Objects
                .requireNonNull(getActivity()).getResources().getString(R.string.select_one));

        countrySpinner.setSelection(indexOfUSA);

        // Copied into a resizable ArrayList; Arrays.asList alone gives a fixed-size view of the
        // array.
        ArrayList<String> stateArrayList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, stateArrayList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {

            // Only while the fragment is attached does it hide the progress bar and react to the
            // result.
            if (isAdded()) {
                hideProgressBar();
                // optInt gives 0 when "success" is missing, so only an explicit 1 shows the saved
                // toast and leaves the screen; a null or failed response leaves the form open.
                if (response != null && response.optInt("success") == 1) {
                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                            ctx.getResources().getString(R.string.record_saved));
                    backHandler();
                }
            }
        }
    };

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Compares the chosen position with the index from the lookup callback. The state
            // spinner is preselected only when stateName is in stateList; otherwise it keeps its
            // current choice.
            if (pos == indexOfUSA) {
                stateContainer.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.GONE);
                if (stateList.contains(stateName))
                    setSpinner(stateSpinner, Utils.stateArr, stateName);
            } else {
                // For any other country the saved state name goes into the text field.
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(stateName);
                stateContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView parent) {

        }
    };

    @Override
    public void onConnected(Bundle bundle) {
        // Runtime permission checks apply only from API 23 (M) upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks only when neither fine nor coarse location is held; holding either one skips
            // the request.
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Other request codes are ignored.
            case PERMISSION_REQUEST_CODE:
                // An empty result array counts as a denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the grant path calls onConnected again, which asks again only if
                    // neither location permission is held.
                    onConnected(null);
                } else {
                    // permission was denied, display error.
                    Toast.makeText(getActivity(), getString(R.string.location_permission_denied), Toast.LENGTH_LONG)
                            .show();
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.add_medical_contact), ctx);
        changeTitle(getString(R.string.add_medical_contact));
    }

    /**
     * On tablets the parent fragment must be a CareTeamChildViewFragment; a missing parent makes
     * requireNonNull throw, and any other parent type fails the cast.
     */
    private void changeTitle(String titleName) {
        if (Utils.isTablet(ctx)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(titleName);
        }
    }
}
