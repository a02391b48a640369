/*
 * Shows a patient's profile (identity, demographics, vitals, insurance and pharmacies) inside a
 * medical summary card, and lets doctor-app users open an editor for it. Once the host activity
 * exists, getPatientInfo asks MedicalSummaryWebServices for the profile using the "service"
 * argument. profileCallback passes a successful JSON "message" object to setPatientData, which
 * parses it with Gson into the message field and fills the views. The same fetch runs again when a
 * local "pharmacy-update" broadcast arrives, or after the editor returns with request code 1. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy, so the two calls
 * must stay paired.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.ProfileEditActivity;
import com.prinevio.ichframework.medicalsummary.model.CcmComplex;
import com.prinevio.ichframework.medicalsummary.model.Message;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientProfileFragment extends MedicalSummaryBaseFragment {
    /**
     * These views are bound in getUiControls during onCreateView, and setPatientData writes into
     * them. Responses therefore only work because the first fetch starts in onActivityCreated,
     * which runs after the view exists.
     */
    private TextView patientIdTv, mrnNo, firstNameTv, lastNameTv, screenNameTv, martialStatus, ccmEligibleTv, bmi, tobacco, careLevel, weight, height, age, dateOfBirth, gender, race, ethnicity, preferredLanguage,
            insuranceName, planName, groupNumber, policyNumber;
    /**
     * pharmacyLayout receives one inflated row per pharmacy on every refresh. carelevel_container
     * is hidden when the app is not the doctor app.
     */
    private LinearLayout ccmLayout, pharmacyLayout,carelevel_container;

    private TextView complexCCMTv;

    /**
     * Holds the most recently parsed profile and is null until the first successful response. The
     * editor receives it as the "message" extra, and the CCM history listener reads it at click
     * time.
     */
    private Message message = null;
    /**
     * Action name the receiver is registered for; any local broadcast with this action reloads the
     * whole profile.
     */
    public static final String EVENT_NAME = "pharmacy-update";
    /**
     * Set from getActivity() in getUiControls and then used for preferences, string lookups and
     * row inflation in setPatientData.
     */
    private Context ctx;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.ms_personal_profile_view, container, false);
        getUiControls(rootView);

        return rootView;
    }

    private void getUiControls(View rootView) {
        // ctx has to be assigned before the AppSharedPref check a few lines below reads it.
        ctx = getActivity();
        setProgressBarLayout(rootView);
        setCardViewBackground(getActivity(), rootView);
        setHeaderText(rootView, getArguments());
        ImageView editIcon = rootView.findViewById(R.id.iv_profile_edit);
        editIcon.setOnClickListener(editClickLister);
        // The edit icon is made visible only for the doctor app; otherwise it keeps the visibility
        // the layout gives it.
        if (AppSharedPref.isDoctorApp(ctx)) {
            editIcon.setVisibility(View.VISIBLE);
        }
        mrnNo = rootView.findViewById(R.id.mrnTv);
        firstNameTv = rootView.findViewById(R.id.firstNameTv);
        lastNameTv = rootView.findViewById(R.id.lastNameTv);
        screenNameTv = rootView.findViewById(R.id.screenNameTv);
        martialStatus = rootView.findViewById(R.id.martialStatus);
        ccmEligibleTv = rootView.findViewById(R.id.ccmEligible);
        ccmLayout = rootView.findViewById(R.id.ccmContainer);
        patientIdTv = rootView.findViewById(R.id.patientIdTv);
        bmi = rootView.findViewById(R.id.bmi);
        tobacco = rootView.findViewById(R.id.tobaccoUse);
        careLevel = rootView.findViewById(R.id.careLevel);
        weight = rootView.findViewById(R.id.weight);
        height = rootView.findViewById(R.id.height);
        age = rootView.findViewById(R.id.age);
        dateOfBirth = rootView.findViewById(R.id.dob);
        gender = rootView.findViewById(R.id.gender);
        ethnicity = rootView.findViewById(R.id.ethnicity);
        race = rootView.findViewById(R.id.race);
        preferredLanguage = rootView.findViewById(R.id.preferredLanguage);
        insuranceName = rootView.findViewById(R.id.insuranceName);
        planName = rootView.findViewById(R.id.planName);
        groupNumber = rootView.findViewById(R.id.groupNumber);
        policyNumber = rootView.findViewById(R.id.policyNumber);
        TextView pharmacyName, pharmacyAddress, pharmacyPhone;
        pharmacyName = rootView.findViewById(R.id.pharmacyName);
        pharmacyAddress = rootView.findViewById(R.id.pharmacyAddress);
        pharmacyPhone = rootView.findViewById(R.id.pharmacyPhone);
        pharmacyLayout = rootView.findViewById(R.id.addPharmacyLayout);
        LinearLayout preferredLanguageLinearLayout, ethnicityLinearLayout, raceLinearLayout;
        preferredLanguageLinearLayout = rootView.findViewById(R.id.preferedLanguagesLayout);
        ethnicityLinearLayout = rootView.findViewById(R.id.ethnicityLayout);
        raceLinearLayout = rootView.findViewById(R.id.raceLayout);
        carelevel_container=rootView.findViewById(R.id.carelevel_container);
        complexCCMTv = rootView.findViewById(R.id.complexCCM);
    }

    /**
     * Starts ProfileEditActivity with the current message under request code 1, which
     * onActivityResult checks. A click before the first response sends a null message.
     */
    private final View.OnClickListener editClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent editProfileIntent = new Intent();
            editProfileIntent.setClass(ctx, ProfileEditActivity.class);
            editProfileIntent.putExtra("message", message);
            startActivityForResult(editProfileIntent, 1);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView gives one registration for the fragment's
        // whole lifetime, matched by the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(EVENT_NAME));
    }

    //open profile page to edit patient default info
    private void openEditActivity() {
        // Performs the same launch as editClickLister, but uses getActivity() directly as the
        // context.
        Intent editProfileIntent = new Intent();
        editProfileIntent.setClass(getActivity(), ProfileEditActivity.class);
        editProfileIntent.putExtra("message", message);
        startActivityForResult(editProfileIntent, 1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting the fetch here means both the activity and the bound views exist by the time
        // the callback fills them.
        getPatientInfo();
    }

    private void getPatientInfo() {
        // Without a "service" argument, no request is made and the progress bar is never shown.
        if (this.getArguments().getString("service") != null) {
            showProgressBar();
            String service = this.getArguments().getString("service");
            // Drops the first character of the argument, so for example "/abc" becomes "abc"
            // before it is passed to the web service.
            service = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(this.getActivity()).
                    getPersonalProfileInfo(this.getActivity(), false,
                            profileCallback, service);
        }
    }

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the full profile, not only the pharmacy list.
            getPatientInfo();
        }
    };

    private final WebServiceV2.WebServiceCallback profileCallback
            = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // Skips all work once the fragment is detached, because setPatientData needs an
            // attached fragment for getString and the views.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // Only success == 1 together with a "message" object updates the screen; in
                    // every other case the old content stays, but the progress bar is still
                    // hidden.
                    if (response.optInt("success") == 1 && response.optJSONObject("message") != null) {
                        setPatientData(response.optJSONObject("message"));
                    }
                }
            }
        }
    };

    private void setPatientData(JSONObject data) {

        // The field is replaced before the null check, so the editor and the history listener see
        // the newly parsed object.
        Message message = new Gson().fromJson(data.toString(), Message.class);
        this.message = message;
        if (message != null) {

            // Each null check leaves the view's earlier text in place when the new response omits
            // that field, so a refresh does not blank it.
            if (this.message.getFirstName() != null) {
                firstNameTv.setText(this.message.getFirstName());
            }
            if (this.message.getLastName() != null) {
                lastNameTv.setText(this.message.getLastName());
            }
            if (this.message.getNickName() != null) {
                screenNameTv.setText(this.message.getNickName());
            }
            if (this.message.getMrn() != null) {
                mrnNo.setText(this.message.getMrn());
            }
            if (this.message.getPatientId() != null) {
                patientIdTv.setText(this.message.getPatientId());
            }
            if (this.message.getMaritalStatus() != null) {
                martialStatus.setText(this.message.getMaritalStatus());
            }
            if (this.message.getGender() != null) {
                gender.setText(this.message.getGender());
            }
            if (this.message.getDob() != null) {
                dateOfBirth.setText(DateUtils.getYYYY_MM_DDToMediumFormat(message.getDob()));
            }
            // Age is shown only when it parses to a positive number. For example, "42" shows "42"
            // followed by the years string, while "0" leaves the view unchanged.
            if (this.message.getAge() != null && Integer.parseInt(this.message.getAge()) > 0) {
                age.setText(this.message.getAge() + " " + ctx.getString(R.string.years));
            }
            if (this.message.getCareLevel() != null) {
                // An empty care level shows the no_issue string; a null care level leaves the view
                // as it was.
                if (this.message.getCareLevel().isEmpty()) {
                    careLevel.setText(ctx.getString(R.string.no_issue));
                } else {
                    careLevel.setText(this.message.getCareLevel());
                }
            }
            //set CCM eligible flag
            if (this.message.isCcmEligible()) {
                // Unlike most fields, the CCM flag is overwritten on every refresh with either yes
                // or no.
                ccmEligibleTv.setText(getString(R.string.yes));
            } else {
                ccmEligibleTv.setText(getString(R.string.no));
            }

            //set Complex CCM flag
            CcmComplex ccmComplex = this.message.getCcmComplex();
            if (ccmComplex != null) {
                if (this.message.getCcmComplex().getDisplay() != null) {
                    SpannableString ccmcomplex = new SpannableString(this.message.getCcmComplex().getDisplay());
                    // The underline covers the whole display text; flag 0 gives the default span
                    // behaviour.
                    ccmcomplex.setSpan(new UnderlineSpan(), 0, ccmcomplex.length(), 0);
                    complexCCMTv.setText(ccmcomplex);
                }
                // The history popup listener is attached only when at least one history entry
                // exists.
                if (this.message.getCcmComplex().getHistory().size() > 0)
                complexCCMTv.setOnClickListener(complexCCMHistoryClickListener);
            }
            // The non-doctor app hides the care level row, while the doctor app makes the CCM
            // section visible.
            if (!AppSharedPref.isDoctorApp(ctx)) {
                if (carelevel_container != null) {
                    carelevel_container.setVisibility(View.GONE);
                }
            }else {
                if (ccmLayout != null) {
                    ccmLayout.setVisibility(View.VISIBLE);
                }
            }
            if (this.message.getPreferredLanguages() != null) {
                // The map's values are copied into a list and joined by the base-class helper
                // before being rendered with their label.
                String language = showListAsSperatedCommaString(new ArrayList<>(this.message.getPreferredLanguages().values()));
                String preferredLanguageText = getString(R.string.ms_preferred_language);
                setHtmlFormattedString(ctx, preferredLanguage, preferredLanguageText, language, null);
            }
            if (this.message.getEthnicity() != null) {
                String ethnicityValue = showListAsSperatedCommaString(new ArrayList<>(this.message.getEthnicity().values()));
                String ethnicityText = getString(R.string.ms_ethnicity);
                setHtmlFormattedString(ctx, ethnicity, ethnicityText, ethnicityValue, null);
            }
            if (this.message.getRace() != null) {
                String raceValue = showListAsSperatedCommaString(new ArrayList<>(this.message.getRace().values()));
                String raceText = getString(R.string.ms_race);
                setHtmlFormattedString(ctx, race, raceText, raceValue, null);
            }

            if (this.message.getHeight() != null) {
                // A unit setting of "standard", compared ignoring case, selects feet/inches; any
                // other setting shows the stored value in centimetres.
                if (AppSharedPref.getUnitMeasurement(ctx)
                        .equalsIgnoreCase("standard")) {

                    String convertedValue = Utils.convertCentimeterToHeight(Double.parseDouble(this.message.getHeight()));
                    // The converted string is split on its comma into a feet part and an inches
                    // part. For example, "5, 7.4" becomes "5 ft 7 in", because the inches part is
                    // rounded with Math.round.
                    String[] tmpHeight = convertedValue.split(",");

                    convertedValue = tmpHeight[0].trim() + " ft";
                    convertedValue += " " + Utils.localNumberFormat("" + Math.round(Double.parseDouble(tmpHeight[1].trim()))) + " in";
                    height.setText(convertedValue);

                } else {
                    getRoundHeightValue(Double.parseDouble(this.message.getHeight()));
                }
            }

            if (this.message.getWeight() != null) {
                if (AppSharedPref.getUnitMeasurement(ctx)
                        .equalsIgnoreCase("standard")) {
                    // The weight is converted to pounds, formatted with the shared decimal format
                    // and parsed back to a double, so only the kept digits reach the localized "
                    // lbs" text.
                    double lbs = Utils.convertToLb(Double.parseDouble(this.message.getWeight()));
                    lbs = Double.parseDouble(Utils.getDecimalFormat().format(lbs));
                    weight.setText(Utils.localNumberFormat("" + lbs) + " lbs");
                } else {
                    getRoundWeightValue(Double.parseDouble(this.message.getWeight()));
                }
            }
            if (this.message.getBmi() != null) {
                bmi.setText(this.message.getBmi());
            }
            if (this.message.getTobacco() != null) {
                tobacco.setText(this.message.getTobacco());
            }

            /*
             * for filling insurance data
             * */
            if(this.message.getInsuranceInfo().getProvider()!=null){
                insuranceName.setText(this.message.getInsuranceInfo().getProvider());
            }if(this.message.getInsuranceInfo().getPlanName()!=null){
                planName.setText(this.message.getInsuranceInfo().getPlanName());
            }if(this.message.getInsuranceInfo().getGroupNumber()!=null){
                groupNumber.setText(this.message.getInsuranceInfo().getGroupNumber());
            }if(this.message.getInsuranceInfo().getPolicyNumber()!=null){
                policyNumber.setText(this.message.getInsuranceInfo().getPolicyNumber());
            }
            /*
             * for filling Pharmacy info
             * */
            LayoutInflater inflater = LayoutInflater.from(ctx);
            // Earlier pharmacy rows are removed first so that each refresh shows the current list
            // instead of appending duplicates.
            if(pharmacyLayout.getChildCount()>0) {
                pharmacyLayout.removeAllViews();
            }
            for(int i=0;i<this.message.getPharmacyInfo().size();i++) {
                // Each row is inflated without a parent, so it gets the container's default layout
                // params when addView adds it.
                View itemView = inflater.inflate(R.layout.ms_pharmacy_child_view, null);
                TextView pharmacyName = itemView.findViewById(R.id.pharmacyName);
                TextView pharmacyAddress = itemView.findViewById(R.id.pharmacyAddress);
                TextView pharmacyPhone = itemView.findViewById(R.id.pharmacyPhone);
                if(this.message.getPharmacyInfo().get(i).getName() !=null){
                    pharmacyName.setText(this.message.getPharmacyInfo().get(i).getName());
                }if(this.message.getPharmacyInfo().get(i).getAddress() !=null){
                    pharmacyAddress.setText(this.message.getPharmacyInfo().get(i).getAddress());
                }if(this.message.getPharmacyInfo().get(i).getPhone() !=null){
                    pharmacyPhone.setText(this.message.getPharmacyInfo().get(i).getPhone());
                }
                pharmacyLayout.addView(itemView);
            }

        }
    }

    private void getRoundHeightValue(double height) {
        // Formatting with the shared decimal format and parsing back trims the digits that format
        // drops before the value is localized with " cm".
        height = Double.parseDouble(Utils.getDecimalFormat().format(height));
        this.height.setText(Utils.localNumberFormat("" + height) + " cm");
    }

    private void getRoundWeightValue(double weight) {
        // Uses the same format-and-parse trimming as height, with the " Kg" suffix.
        weight = Double.parseDouble(Utils.getDecimalFormat().format(weight));
        this.weight.setText(Utils.localNumberFormat("" + weight) + " Kg");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches both edit launch paths in this class.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // If the result intent carries the checked extra, the returned JSON is
                    // displayed directly without a network call; otherwise the profile is fetched
                    // again.
                    if (data.hasExtra("reult")) {

                    JSONObject prevousProfileData = new JSONObject(data.getStringExtra("result"));

                    if (prevousProfileData != null) {
                        if (prevousProfileData.optInt(Constants.SUCCESS_KEY) == 1) {
                            setPatientData(prevousProfileData
                                    .optJSONObject("message"));
                        }
                    }
                    }else {
                       getPatientInfo();
                    }
                    // On tablets, the header fragment found by this tag is refreshed as well, so
                    // that it reflects the edit.
                    if (Utils.isTablet(ctx)) {
                        MedicalSummaryHeaderFragment medicalSummaryHeaderFragment = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("com.prineVio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");

                        if (medicalSummaryHeaderFragment != null) {
                            medicalSummaryHeaderFragment.refresh();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private final View.OnClickListener complexCCMHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the field at click time, so the popup shows the complex-CCM history from the
            // latest response.
            showCCMHistoryPopup(PatientProfileFragment.this.message.getCcmComplex());
        }
    };

    private void showCCMHistoryPopup(CcmComplex ccmComplex) {
        DialogFragment newFragment = CcmComplexHistoryDialogFragment.newInstance(ccmComplex);
        // The dialog is shown through the activity's fragment manager under the tag "Dialog".
        newFragment.show(getActivity().getSupportFragmentManager(), "Dialog");
    }
}
