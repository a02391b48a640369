/*
 * Form for entering an additional provider by hand and posting it to the server. Binding the views
 * starts a country lookup whose callback fills the country spinner, selects the index it reports,
 * and fills the state spinner from Utils.stateArr. Picking the country at that index shows the
 * state spinner and hides the free-text state field; any other country does the reverse, and every
 * pick clears city and postal code. Save checks the required fields in a fixed order, builds an
 * AdditionalProviderModel and sends it through MedicalSummaryWebServices. A response with success
 * 1 is handed back as the activity result and the activity finishes.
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

import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.model.CountryContainer;
import com.prinevio.ichframework.medicalsummary.edit.model.AdditionalProviderModel;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * This Fragment is for  entering additional provider details manually.
 */
public class AddAdditionalProviderFragment extends MedicalSummaryBaseFragment {

    /**
     * Position that switches the state input to the spinner, set from the lookup callback; until
     * then it is -2, which matches no position the spinner reports.
     */
    private int indexOfUSA = -2;
    private EditText lastName, firstName, mainPractice, address1,
            address2, stateTv, cityTv, postalCodeTv, mobilePhone;
    private Context ctx;
    private Spinner countrySpinner, stateSpinner;
    private LinearLayout stateContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_provider_view, container,
                false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The country lookup starts last because its callback uses the spinners and state views bound
     * above.
     */
    private void getUiControls(View view) {

        ctx = getActivity();
        setProgressBarLayout(view);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateContainer = view.findViewById(R.id.ll_state_container);
        Button save_btn = view.findViewById(R.id.save_button);
        save_btn.setOnClickListener(saveClickListener);

        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        mainPractice = view.findViewById(R.id.mainpractice);
        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateTv = view.findViewById(R.id.state);
        cityTv = view.findViewById(R.id.city);
        postalCodeTv = view.findViewById(R.id.postal_code);
        mobilePhone = view.findViewById(R.id.mobile_phone);
        save_btn.setOnClickListener(saveClickListener);

        setCountryLookup();

    }


    /**
     * Loads the country list and fills the country and state spinners.
     */
    private void setCountryLookup() {
        // This progress bar is hidden only in countryLinkedMap, not in countryList.
        showProgressBar();
        CountryContainer.CountryCallback callback = new CountryContainer.CountryCallback() {

            @Override
            public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryMap) {
                hideProgressBar();
            }

            @Override
            public void countryList(List<String> countryList, int index) {
                // Stored before the adapter is set, because both setSelection and the selection
                // listener compare positions against it.
                indexOfUSA = index;
                setCountrySpinnerAdapter(countryList);
            }
        };
        CountryContainer cc = new CountryContainer();
        cc.getCountryLookup(ctx, callback);
    }

    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(ctx,
                R.layout.spinner_select_one_item, countryList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter, R.layout
                .spinner_select_one_item, ctx));
        // Attached before setSelection, so the initial country goes through the same
        // state-visibility logic as a user pick.
        countrySpinner.setOnItemSelectedListener(onItemSelectedListener);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources()
                .getString(R.string.select_one));
        countrySpinner.setSelection(indexOfUSA);

        // Copied into an ArrayList to back the state adapter; the state list is the same whatever
        // country is chosen.
        List<String> stateList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter(ctx,
                R.layout.spinner_select_one_item, stateList);
        dataAdapter1.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(dataAdapter1, R.layout
                .spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources()
                .getString(R.string.select_one));
    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Fields are checked in order: first name, last name, address 1, country, city, postal
            // code, phone. Only the first empty one is reported, and the request is not sent.
            // State, address 2 and main practice are optional. Any non-null country passes here,
            // including position 0, which createPostHashMap then sends as an empty country.
            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    if (address1.getText().length() > 0) {
                        if (address1.getText().length() > 0) {
                            if (countrySpinner.getSelectedItem() != null) {
                                if (cityTv.getText().length() > 0) {
                                    if (postalCodeTv.getText().length() > 0) {
                                        if (mobilePhone.getText().length() > 0) {
                                            // Hidden again in the response callback.
                                            showProgressBar();
                                            MedicalSummaryWebServices.destroy();
                                            MedicalSummaryWebServices.getInstance(ctx)
                                                    .addAdditionalProvider(false, callback,
                                                            AppSharedPref
                                                                    .getDoctorPatient(ctx),
                                                            UserPreference.
                                                                    getSessionToken(ctx),
                                                            ctx, createPostHashMap());

                                        } else {
                                            Utils.showCustomToast(ctx,
                                                    ctx.getString(R.string.error),
                                                    "Please enter phone no");
                                        }
                                    } else {
                                        Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                                                "Please enter postal code");
                                    }
                                } else {
                                    Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                                            "Please enter city");
                                }
                            } else {
                                Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                                        "Please select country");
                            }
                        } else {
                            Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                                    "Please enter address");
                        }
                    } else {
                        Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                                "Please enter address");
                    }
                } else {
                    Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                            ctx.getString(R.string.enter_last_name));
                }
            } else {
                Utils.showCustomToast(ctx, ctx.getString(R.string.error),
                        ctx.getString(R.string.enter_first_name));
            }
        }
    };

    /**
     * Hides the progress bar on every callback. Only success 1 acts: the raw response JSON goes
     * into the "result" extra, RESULT_OK is set, a saved toast shows and the activity finishes. A
     * null response or any other success value leaves the form open without a message. If the
     * fragment is already detached, nothing further happens.
     */
    final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            hideProgressBar();
            if (response != null) {
                int success = response.optInt("success");
                switch (success) {
                    case 1: {
                        Intent intent = new Intent();
                        intent.putExtra("result", response.toString());
                        Activity activity = getActivity();
                        if (activity == null) {
                            break;
                        }
                        activity.setResult(Activity.RESULT_OK, intent);
                        Utils.showCustomToast(ctx, ctx.getResources()
                                .getString(R.string.mp_dialog_title),
                                ctx.getResources().getString(R.string.record_saved));
                        activity.finish();
                    }
                }
            }
        }
    };


    /**
     * Listening to Country Spinner Item Selected.
     */
    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Compares against the index reported by the lookup, so the state spinner appears only
            // for that one country.
            if (position == indexOfUSA) {
                stateContainer.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.GONE);
            } else {
                stateContainer.setVisibility(View.GONE);
                stateTv.setVisibility(View.VISIBLE);
            }
            // City and postal code are cleared on every selection, including the initial one.
            cityTv.setText("");
            postalCodeTv.setText("");
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Get data from Editext and spinner for post
     *
     * @return model holding the entered provider details
     */
    private AdditionalProviderModel createPostHashMap() {
        // Each text field is copied as entered; empty fields become empty strings.
        AdditionalProviderModel data = new AdditionalProviderModel();
        data.setFirstName(ValueAfterCheckForNullInEditText(firstName));
        data.setLastName(ValueAfterCheckForNullInEditText(lastName));
        data.setAddress1(ValueAfterCheckForNullInEditText(address1));
        data.setAddress2(ValueAfterCheckForNullInEditText(address2));
        data.setMainPractice(ValueAfterCheckForNullInEditText(mainPractice));
        data.setCity(ValueAfterCheckForNullInEditText(cityTv));
        data.setPostalCode(ValueAfterCheckForNullInEditText(postalCodeTv));
        data.setPhone(ValueAfterCheckForNullInEditText(mobilePhone));

        // Position 0 counts as no country chosen and is sent as an empty string.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            data.setCountry(countrySpinner.getSelectedItem().toString());
        } else {
            data.setCountry("");
        }
        // State comes from whichever input is visible: the spinner when it is shown, where
        // position 0 is sent as empty, otherwise the free-text field as typed.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                data.setState(stateSpinner.getSelectedItem().toString());
            } else {
                data.setState("");
            }
        } else {
            data.setState(stateTv.getText().toString());
        }
        return data;
    }

    /**
     * Returns the field's text, or "" when it is empty; it never returns null.
     */
    public String ValueAfterCheckForNullInEditText(EditText et) {
        if (et.getText().toString().length() > 0) {
            return et.getText().toString();
        } else {
            return "";
        }
    }

}
