/*
 * Shows one saved medical contact for editing and saves the changes with a PUT request. The steps
 * run in a fixed order. onCreateView binds the fields and starts the country lookup. When
 * CountryContainer reports the country list, the callback fills both spinners, parses the contact
 * JSON passed in the arguments under "contactJson" into the fields, and only then attaches the
 * country listener. The save button checks the names and the phone, builds the request body from
 * the fields and spinners, and goes back on a success reply. The state is held either by a spinner
 * of US states or by a free-text field, and whichever is visible decides what gets sent.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalContactsDetailFragment extends ProfileBaseFragment {
    /**
     * Activity captured in getUiControls and used for the adapters, strings and the lookup, so it
     * is null until the view has been created.
     */
    private Context ctx;
    private EditText firstName;
    private EditText lastName;
    private EditText mainPractice;
    private EditText address1;
    private EditText address2;
    private EditText cityTv;
    private EditText postalCodeTv;
    private EditText mobilePhone;
    private Spinner countrySpinner;
    private Spinner stateSpinner;
    private EditText stateTv;
    /**
     * Id taken from the parsed contact and formatted into the save URL; it stays empty if the JSON
     * carries no id.
     */
    private String medicalContactId = "";
    private LinearLayout stateContainer;
    /**
     * State read from the contact in setElements. The country listener reselects it in the state
     * spinner when the user switches back to the USA, as long as it is one of Utils.stateArr.
     */
    private String stateName = "";
    /**
     * Counts the positive selections OnSelectedItem has seen since the view was bound; only the
     * second and later ones change the state widgets.
     */
    private int firstTimeCheck;
    /**
     * Position of the USA in countryList, supplied by the country callback. It serves both as the
     * initial selection and as the test for when to show the state spinner; until the callback
     * runs, -2 matches no spinner position.
     */
    private int indexOfUSA = -2;
    private List<String> countryList = new ArrayList<>();

    /**
     * countryLinkedMap only hides the progress bar and makes no use of the map. countryList is
     * where the form gets filled, so the contact fields stay empty until the lookup answers.
     */
    private final CountryContainer.CountryCallback countryCallback =
            new CountryContainer.CountryCallback() {
                @Override
                public void countryLinkedMap(LinkedHashMap<String, LookupModel> map) {
                    hideProgressBar();
                }

                @Override
                public void countryList(List<String> cList, int index) {
                    indexOfUSA = index;
                    countryList = cList;
                    setCountrySpinnerAdapter(countryList);
                    try {
                        // Filling the fields has to wait until this point because setElements
                        // selects the saved country by name in countryList, which is assigned just
                        // above. A malformed contact string is logged and leaves the fields empty,
                        // while missing arguments throw from requireNonNull.
                        setElements(new JSONObject(Objects.requireNonNull(getArguments()).
                                getString("contactJson")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_add_medical_contact_details_fragment,
                container,
                false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View v) {
        // Reset for each new view so that OnSelectedItem skips its first notice again.
        firstTimeCheck = 0;
        ctx = getActivity();
        setBackButton(v);
        ((TextView) v.findViewById(R.id.save_button)).setOnClickListener(saveClickListener);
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
        stateContainer = v.findViewById(R.id.ll_state_container);
        Utils.setPhoneNumberFormatter(mobilePhone);
        setProgressBarLayout(v);
        // Last step here: the rest of the form is filled later from the lookup callback.
        setCountryLookup();
    }


    private void setCountryLookup() {
        showProgressBar();
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    /**
     * Only the country spinner takes its entries from the parameter; the state spinner is always
     * built from Utils.stateArr. Both are wrapped in CustomSpinnerAdapter with the same item and
     * drop-down layouts.
     */
    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item,
                countryList);
        countryAdapter.
                setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customAdapter = new CustomSpinnerAdapter(countryAdapter,
                R.layout.spinner_select_one_item, ctx);
        countrySpinner.setAdapter(customAdapter);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity())
                .getResources().getString(R.string.select_one));
        // Preselects the USA; setElements may replace this with the contact's own country right
        // afterwards.
        countrySpinner.setSelection(indexOfUSA);


        List<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item,
                stateList);
        stateAdapter.
                setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customStateAdapter = new CustomSpinnerAdapter(stateAdapter,
                R.layout.spinner_select_one_item, ctx);
        stateSpinner.setAdapter(customStateAdapter);
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }


    // Method to create HashMap
    private HashMap<String, Object> createPostHashMap() {
        // Builds the PUT body from what the widgets show at save time. Text fields pass through
        // ValueAftercheckForNullInEditText and the phone through Utils.phoneUnFormatter.
        HashMap<String, Object> postBody = new HashMap<>();
        postBody.put("firstName", ValueAftercheckForNullInEditText(firstName));
        postBody.put("lastName", ValueAftercheckForNullInEditText(lastName));
        postBody.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        postBody.put("address1", ValueAftercheckForNullInEditText(address1));
        postBody.put("address2", ValueAftercheckForNullInEditText(address2));
        postBody.put("city", ValueAftercheckForNullInEditText(cityTv));
        postBody.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        postBody.put("phone", Utils.phoneUnFormatter(mobilePhone));

        // Position 0 is treated as no choice and sent as an empty string. Any other position sends
        // the country name shown, so position 3 sends the fourth entry of countryList.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            postBody.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            postBody.put("country", "");
        }

        // Visibility decides where the state comes from. With the US state row shown, the spinner
        // choice is sent (the item object itself, not its toString). Otherwise the free-text field
        // is sent, even when it is empty.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                postBody.put("state", stateSpinner.getSelectedItem());
            } else {
                postBody.put("state", "");
            }
        } else {
            postBody.put("state", stateTv.getText().toString());
        }
        return postBody;
    }

    /**
     * Parses the contact with Gson into MedicalContactsModel and copies each non-null value into
     * its field, so an absent value leaves that field as it was. The main practice is shown
     * through showListAsSperatedCommaString. This must run after countryList is set, since the
     * country and the state are selected by name.
     */
    private void setElements(JSONObject contact) {
        Gson gson = new Gson();
        final MedicalContactsModel contactsModel = gson.fromJson(contact.toString(),
                MedicalContactsModel.class);
        if (contactsModel.getFirstName() != null)
            firstName.setText(contactsModel.getFirstName());
        if (contactsModel.getLastName() != null)
            lastName.setText(contactsModel.getLastName());
        String mainPracticeList;
        if (contactsModel.getMainPractice() != null) {
            mainPracticeList = showListAsSperatedCommaString(contactsModel.getMainPractice());
            mainPractice.setText(mainPracticeList);
        }
        if (contactsModel.getId() != null)
            medicalContactId = contactsModel.getId();
        if (contactsModel.getAddress1() != null)
            address1.setText(contactsModel.getAddress1());
        if (contactsModel.getAddress2() != null)
            address2.setText(contactsModel.getAddress2());
        if (contactsModel.getCity() != null)
            cityTv.setText(contactsModel.getCity());
        if (contactsModel.getPostalCode() != null)
            postalCodeTv.setText(contactsModel.getPostalCode());
        if (contactsModel.getPhone() != null)
            mobilePhone.setText(Utils.phoneFormatter(contactsModel.getPhone()));
        // The country is a map: its key is compared with "unitedStatesOfAmerica", and its value is
        // the name looked up in countryList.
        if (contactsModel.getCountry() != null) {
            String countryResult = "";
            String countryCode = "";
            // the last entry of the country map wins
            for (Map.Entry<String, String> entry : contactsModel.getCountry().entrySet()) {
                countryCode = entry.getKey();
                countryResult = entry.getValue();
            }
            // A country value shorter than two characters skips the country and state handling
            // entirely, leaving the USA preselected and both state widgets as the layout set them.
            if (countryResult.length() > 1) {
                setSpinner(countrySpinner, countryList,
                        countryResult);
                if (contactsModel.getState() != null) {
                    stateName = contactsModel.getState();
                }
                // For the USA, the saved state is picked in the spinner when its trimmed length is
                // over one. Any other country shows the raw state text in the free-text field.
                if (countryCode.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(contactsModel.getState());
                }
            }
        }
        // Attached only after the selections made in code (the USA, then the saved country): the
        // Robolectric host tells a listener of each setSelection at once, besides the one notice
        // the spinner gives when it next lays out, which is the one firstTimeCheck skips.
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);
    }


    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in order: first name, then last name, each with its own error toast. The
            // phone only has to pass Utils.isValidPhoneNo when something has been typed, and a
            // failing phone check stops the save.
            if (medicalContactId != null) {
                if (firstName.getText().length() > 0) {
                    if (lastName.getText().length() > 0) {
                        if (mobilePhone.getText().length() == 0 ||
                                Utils.isValidPhoneNo(ctx, mobilePhone)) {
                            // The route resource is a format string filled with medicalContactId;
                            // the body comes from createPostHashMap and the reply goes to
                            // callback.
                            String url = String
                                    .format(ctx
                                                    .getString(R.string.mp_medical_contact_delete_v2_route),
                                            medicalContactId);
                            MyProfileWebService.destroy();
                            showProgressBar();
                            MyProfileWebService.getInstance(getActivity()).putData(false, callback,
                                    UserPreference.getUserData(ctx).getSessionToken(), getActivity(),
                                    url, createPostHashMap());
                        }
                    } else {
                        Utils.showCustomToast(getActivity(),
                                getString(R.string.error),
                                getString(R.string.enter_last_name));
                    }
                } else {
                    Utils.showCustomToast(getActivity(),
                            getString(R.string.error),
                            getString(R.string.enter_first_name));
                }
            }
        }
    };


    private final WebServiceV2.WebServiceCallback callback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject json) {
                    // The isAdded check keeps a reply that arrives after the fragment was detached
                    // from touching getActivity or backHandler. Only success == 1 shows the toast
                    // and goes back; a null or failing reply just hides the progress bar and
                    // leaves the form as it is.
                    if (isAdded()) {
                        hideProgressBar();
                        if (json != null) {
                            if (json.optInt("success") == 1) {
                                Utils.showCustomToast(getActivity(),
                                        Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title),
                                        Objects.requireNonNull(getActivity()).getResources().getString(R.string.record_saved));
                                backHandler();
                            }
                        }
                    }
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        // firstName is bound in onCreateView, so the else branch is taken only when no view has
        // been made. Otherwise the header shows what the field holds at this moment, which may
        // still be empty while the country lookup is pending.
        if (firstName != null) {
            setHeaderName(firstName.getText().toString(), ctx);
            changeTitle(firstName.getText().toString());
        } else {
            setHeaderName(getString(R.string.medical_contact_details), ctx);
            changeTitle(getString(R.string.medical_contact_details));
        }
    }

    private void changeTitle(String title) {
        // On tablets the parent fragment must be a CareTeamChildViewFragment: having no parent
        // throws from requireNonNull, and any other parent type fails the cast. On phones nothing
        // happens.
        if (Utils.isTablet(ctx)) {
            ((CareTeamChildViewFragment) Objects.requireNonNull(getParentFragment()))
                    .changeTitle(title);
        }
    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Position 0 is ignored and not counted. From the second counted selection on, picking
            // the USA shows the state spinner and reselects stateName if it is a known state, and
            // any other country shows the state text field cleared. For example, with the USA
            // loaded the first notice raises the count to 1 and changes nothing; when the user
            // then picks another country, the count reaches 2 and an empty state text field
            // appears.
            if (pos > 0) {
                firstTimeCheck++;
                if (firstTimeCheck > 1) {
                    if (pos == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        if (Arrays.asList(Utils.stateArr).contains(stateName)) {
                            setSpinner(stateSpinner, Utils.stateArr, stateName);
                        }
                    } else {
                        stateTv.setVisibility(View.VISIBLE);
                        stateTv.setText("");
                        stateContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
}
