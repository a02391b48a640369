/*
 * A form for inviting a patient, by email or by mobile number, to an application picked from a
 * spinner. Prefilled values come from the InvitePatientData singleton. The email and mobile tabs
 * flip isEmail, and changeUi reuses the single emailEt field for whichever contact is chosen.
 * After the activity is created the application lookup is fetched; its callback fills the spinner
 * and then calls setData to prefill the form. Saving checks the provider, the spinner and the
 * contact in that order, posts an ordered parameter map, and the reply callback closes the host
 * activity.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.Applications;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class InviteFragment extends MedicalSummaryBaseFragment {
    private Context ctx;
    private TextView emailTv, mobileTv, patientName, emailLabelTv;
    private EditText emailEt, firstNameEt, lastNameEt;
    private Spinner applicationSpinner;
    /**
     * True means email mode; it decides the tab colours, the label, how saveChanges validates the
     * field and which key gets its text.
     */
    private boolean isEmail = true;
    private ImageView profileImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_invite_view, container,
                false);
        // Keeps the soft keyboard hidden when the form first appears.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View baseLayout) {
        // ctx must be set before changeUi runs at the end of this method, because changeUi
        // resolves its colours through it.
        ctx = getActivity();
        setProgressBarLayout(baseLayout);
        profileImage = baseLayout.findViewById(R.id.profileImage);
        patientName = baseLayout.findViewById(R.id.patientName);
        emailTv = baseLayout.findViewById(R.id.emailTv);
        emailTv.setOnClickListener(emailClickListener);
        mobileTv = baseLayout.findViewById(R.id.mobileTv);
        mobileTv.setOnClickListener(mobileClickListener);
        emailEt = baseLayout.findViewById(R.id.email_et);
        emailLabelTv = baseLayout.findViewById(R.id.emailLabel);
        firstNameEt = baseLayout.findViewById(R.id.first_name_et);
        lastNameEt = baseLayout.findViewById(R.id.last_name_et);
        applicationSpinner = baseLayout.findViewById(R.id.applicationSpinner);
        Button saveChanges = baseLayout.findViewById(R.id.saveChanges);
        saveChanges.setOnClickListener(saveClickListener);
        // Runs only after every view it touches has been found, giving the default email layout.
        changeUi();
    }

    /**
     * Each field is overwritten only when the singleton holds a non-null value; emailEt gets the
     * email here whatever tab is selected.
     */
    private void setData() {
        if (InvitePatientData.getInstance().getPatientFullName() != null) {
            patientName.setText(InvitePatientData.getInstance().getPatientFullName());
        }
        if (InvitePatientData.getInstance().getPatientEmail() != null) {
            emailEt.setText(InvitePatientData.getInstance().getPatientEmail());
        }
        if (InvitePatientData.getInstance().getPatientFirstName() != null) {
            firstNameEt.setText(InvitePatientData.getInstance().getPatientFirstName());
        }
        if (InvitePatientData.getInstance().getPatientLastName() != null) {
            lastNameEt.setText(InvitePatientData.getInstance().getPatientLastName());
        }
        if (InvitePatientData.getInstance().getPatientImageUrl() != null) {
            Utils.setImage(Utils.ImageLoader(getActivity()), profileImage, InvitePatientData.getInstance().getPatientImageUrl());
        }
    }
    private final View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmail = true;
            changeUi();
        }
    };

    private final View.OnClickListener mobileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmail = false;
            changeUi();
        }
    };

    /**
     * One EditText serves both modes. Each switch writes the stored value in only when it is
     * non-null. For example, switching to mobile with no stored cell number leaves the typed email
     * in the field under the Mobile label.
     */
    private void changeUi() {
        if (isEmail) {
            mobileTv.setBackgroundColor(Utils.getColor(ctx, R.color.light_grey));
            emailTv.setBackgroundColor(Utils.getColor(ctx, R.color.app_color));
            emailLabelTv.setText(getResources().getString(R.string.email));
            if (InvitePatientData.getInstance().getPatientEmail() != null) {
                emailEt.setText(InvitePatientData.getInstance().getPatientEmail());
            }
        } else {
            if (InvitePatientData.getInstance().getPatientCellNo() != null) {
                emailEt.setText(InvitePatientData.getInstance().getPatientCellNo());
            }
            mobileTv.setBackgroundColor(Utils.getColor(ctx, R.color.app_color));
            emailTv.setBackgroundColor(Utils.getColor(ctx, R.color.light_grey));
            emailLabelTv.setText(getResources().getString(R.string.mobile));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching here, after onCreateView, means the spinner already exists when the callback
        // fills it.
        fetchApplicationsLookup();
    }

    private void fetchApplicationsLookup() {
        // The shared service instance is destroyed before getInstance is asked for one;
        // saveChanges does the same before its post.
        MedicalSummaryWebServices.destroy();
        showProgressBar();
        MedicalSummaryWebServices.getInstance(ctx).getApplicationLookup(false, applicationCallback, UserPreference.getSessionToken(getActivity()));
    }

    private final WebServiceV2.WebServiceCallback applicationCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // A fragment already left has no activity or form to fill, so the answer is dropped.
            if (!isAdded()) return;
            // A null result leaves the progress bar showing, but setData below still runs.
            if (result != null) {
                hideProgressBar();
                if (result.has(Constants.MESSAGE_KEY)) {
                    Gson gson = new Gson();
                    Applications info = gson.fromJson(result.toString(), new TypeToken<Applications>() {
                    }.getType());
                    if (info != null) {
                        setApplicationAdapter(info);
                    }
                }
            }
            // Runs whether or not the lookup succeeded, so the form is prefilled even when the
            // spinner stays empty.
            setData();
        }
    };

    private void setApplicationAdapter(Applications applications) {
        // The message entries are copied into a new ArrayList that backs the spinner's
        // ArrayAdapter.
        List<String> applicationsList = new ArrayList<String>(Arrays.asList(applications.getMessage()));

        ArrayAdapter<String> mApplicationsArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spinner_select_one_item, applicationsList);
        mApplicationsArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain adapter is wrapped in CustomSpinnerAdapter, which gets the same select-one
        // item layout.
        applicationSpinner.setAdapter(new CustomSpinnerAdapter(mApplicationsArrayAdapter, R.layout.spinner_select_one_item, ctx));
        applicationSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the header shows the invite title again after returning from
        // another screen.
        setHeaderName(ctx.getResources().getString(R.string.invite_title), ctx, true);
    }

    private void saveChanges() {
        // A LinkedHashMap keeps insertion order. In email mode the keys run appName, email,
        // cellPhone, existingId, firstName, lastName, primaryCareProvider; in mobile mode
        // cellPhone comes before email.
        HashMap<String, Object> params = new LinkedHashMap<String, Object>();
        // With no provider id the no_provider toast is shown and nothing is sent, whatever else is
        // filled in.
        if (InvitePatientData.getInstance().getPhysicalId() != null) {
            if (applicationSpinner.getSelectedItem() != null) {
                if (applicationSpinner.getSelectedItem() != null) {
                    params.put("appName", applicationSpinner.getSelectedItem().toString());
                }
                if (isEmail) {
                    // Email mode checks the format with Utils.isValidEmail; mobile mode below only
                    // requires non-empty text.
                    if (!Utils.isValidEmail(emailEt.getText().toString())) {
                        Utils.showCustomToast(getActivity(), getResources().getString(R.string.error), getString(R.string.invalid_email_msg));
                        return;
                    } else {
                        params.put("email", emailEt.getText().toString());
                        // The contact not chosen is still sent, as an empty string.
                        params.put("cellPhone", "");
                    }
                } else {
                    if (emailEt.getText().toString().length() > 0) {
                        params.put("cellPhone", emailEt.getText().toString());
                        params.put("email", "");
                    } else {
                        Utils.showCustomToast(getActivity(), getResources().getString(R.string.error), getString(R.string.invalid_mobile_msg));
                        return;
                    }
                }
                params.put("existingId", AppSharedPref.getDoctorPatient(Objects.requireNonNull(getActivity())));
                // Names are sent as typed, and may be empty.
                params.put("firstName", firstNameEt.getText().toString());
                params.put("lastName", lastNameEt.getText().toString());
                if (InvitePatientData.getInstance().getPhysicalId() != null) {
                    params.put("primaryCareProvider", InvitePatientData.getInstance().getPhysicalId());
                }
                MedicalSummaryWebServices.destroy();
                MedicalSummaryWebServices.getInstance(getActivity()).postInviteToSend(true, saveCallback, UserPreference.getSessionToken(getActivity()), getActivity(), params);
            } else {
                Utils.showCustomToast(getActivity(), getResources().getString(R.string.error), getString(R.string.choose_application));
            }
        } else {
            Utils.showCustomToast(getActivity(), getResources().getString(R.string.error), getString(R.string.no_provider));
        }
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null && isAdded()) {
                // optInt gives 0 when the key is missing or not numeric; a string "1" also parses
                // to 1.
                if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.invite_successfully), Toast.LENGTH_SHORT).show();
                }
                // The activity is closed whenever a response arrives, even when success is not 1.
                // Only a null result keeps the form open; one arriving after the form was left is
                // dropped.
                Objects.requireNonNull(getActivity()).finish();
            }
        }
    };
}
