/*
 * Shows a patient's contact details (cell, home phone, email, emergency contact and a composed
 * home address) and, in the doctor app, lets the user open an edit screen. onActivityCreated calls
 * getContactInfo, which shows the progress bar and requests the record named by the "service"
 * argument. contactCallback hides the bar and passes a successful message object to
 * setContactData. setContactData keeps the parsed Contact in mContactModel, fills the views and
 * copies cell and email into the shared InvitePatientData singleton. The edit listener sends
 * mContactModel to the edit activity with request code 1; a RESULT_OK for that code runs the same
 * request again.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.ContactInformationEditActivity;
import com.prinevio.ichframework.medicalsummary.model.Contact;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ContactInformationFragment extends MedicalSummaryBaseFragment {

    /**
     * Extra key under which the Contact model is handed to the edit activity.
     */
    public static final String CONTACT_TAG = "contact";
    private TextView addressTv;
    private TextView cellTv;
    private TextView emergencyContactTv;
    private TextView emergencyContactNumberTv;
    private TextView emailTv;
    private TextView homePhoneTv;

    /**
     * Last parsed contact record; it is null until the first successful response and is replaced
     * on each reload.
     */
    private Contact mContactModel = null;

    public ContactInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View baseView = inflater.inflate(R.layout.ms_contact_information_view, container, false);

        getUiControls(baseView);

        return (baseView);
    }


    private void getUiControls(final View baseView) {
        setProgressBarLayout(baseView);
        setCardViewBackground(this.getActivity(), baseView);
        setHeaderText(baseView,this.getArguments());

        this.addressTv = baseView.findViewById(R.id.addressTv);
        this.cellTv = baseView.findViewById(R.id.cellTv);
        this.emergencyContactTv = baseView.findViewById(R.id.emergencyContactTv);
        this.emergencyContactNumberTv =  baseView.findViewById(R.id.emergencyContactNumberTv);
        this.emailTv = baseView.findViewById(R.id.emailTv);
        this.homePhoneTv = baseView.findViewById(R.id.homePhoneTv);

        // The edit icon is made visible and clickable only in the doctor app; otherwise it keeps
        // the visibility it was inflated with.
        ImageView ivEdit = baseView.findViewById(R.id.iv_edit);
        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity()))) {
            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(editClickListener);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one editClickListener uses; results for any other code are
        // ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // reload contact info after editing is done
            getContactInfo();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContactInfo();
    }

    /**
     * This method will execute the contact information API
     */
    private void getContactInfo() {
        // requireNonNull makes a missing arguments bundle fail at once, while a missing "service"
        // value sends no request. The first character of the service value is dropped before the
        // call.
        if (Objects.requireNonNull(this.getArguments()).getString("service") != null) {
            showProgressBar();
            String serviceName = this.getArguments().getString("service");
            MedicalSummaryWebServices.getInstance(this.getActivity())
                    .getPersonalProfileInfo(this.getActivity(), false, contactCallback, Objects.requireNonNull(serviceName).substring(1, serviceName.length()));
        }
    }


    /**
     * server response of contact information call back listener
     */
    private final WebServiceV2.WebServiceCallback contactCallback = jsonObject -> {
        // Responses that arrive after the fragment is detached are dropped without touching any
        // view.
        if (isAdded()) {
            hideProgressBar();
            if (jsonObject != null) {
                // Only a success flag of 1 together with an object under "message" updates the
                // views; any other response just hides the progress bar.
                if (jsonObject.optInt("success") == 1 && jsonObject.optJSONObject("message") != null) {
                    setContactData(jsonObject.optJSONObject("message"));
                }
            }
        }
    };

    /**
     * Set contact info to views
     *
     * @param contactInfo
     */
    private void setContactData(final JSONObject contactInfo) {
        Gson contactDataGson = new Gson();
        // Gson maps the message object onto Contact, and fields absent from the JSON stay null.
        // That is why each view below is set only for a non-null value and otherwise keeps its
        // earlier text.
        mContactModel = contactDataGson.fromJson(contactInfo.toString(), Contact.class);

        if (mContactModel != null) {
            if (mContactModel.getCell() != null) {
                this.cellTv.setText(mContactModel.getCell());
                // The cell number is also stored in the InvitePatientData singleton, which
                // outlives this fragment.
                InvitePatientData.getInstance().setPatientCellNo(mContactModel.getCell());
            }
            if (mContactModel.getEmergencyContactName() != null) {
                setHtmlFormattedString(getActivity(), emergencyContactTv, getString(R.string.ms_emergency_contact_name),
                        mContactModel.getEmergencyContactName(), null);
            }
            if (mContactModel.getEmergencyContactNumber() != null) {
                setHtmlFormattedString(getActivity(), emergencyContactNumberTv, getString(R.string.ms_emergency_contact_number),
                        mContactModel.getEmergencyContactNumber(), null);
            }


            // Non-empty street, city, state and postal code are each appended with a trailing ",
            // ", and then the country name. Street "S", city "C", postal code "P" and country "N"
            // give "S, C, P, N". When no country is appended, the text ends in ", ".
            String address = "";
            // A response without an address object leaves the address empty.
            if (mContactModel.getAddress() != null) {
            if (mContactModel.getAddress().getStreet() != null && mContactModel.getAddress().getStreet().length() > 0) {
                address = mContactModel.getAddress().getStreet() + ", ";

            }

            if (mContactModel.getAddress().getCity() != null && mContactModel.getAddress().getCity().length() > 0) {
                address = address + mContactModel.getAddress().getCity() + ", ";
            }

            if (mContactModel.getAddress().getState() != null && mContactModel.getAddress().getState().length() > 0) {
                address = address + mContactModel.getAddress().getState() + ", ";
            }

            if (mContactModel.getAddress().getPostalCode() != null && mContactModel.getAddress().getPostalCode().length() > 0) {
                address = address + mContactModel.getAddress().getPostalCode() + ", ";
            }

            if (mContactModel.getAddress().getCountry() != null) {
                String countryName = "";
                // The country is a map, and the loop keeps the value of its last entry. With one
                // entry, that entry's value is used; an empty map leaves the name empty.
                for (Map.Entry<String, String> entry : mContactModel.getAddress().getCountry().entrySet()) {
                    countryName = entry.getValue();
                }
                // Country names of length 0 or 1 are not appended.
                if (countryName.length() > 1) {
                    address = address + countryName;
                }
            }
            }
            // An empty address leaves addressTv with whatever text it already had.
            if (address.length() > 0) {
                setHtmlFormattedString(getActivity(), addressTv, getString(R.string.ms_home),
                        address, null);
            }

            if (mContactModel.getEmail() != null) {
                this.emailTv.setText(mContactModel.getEmail());
                // The email is copied into InvitePatientData, as the cell number is.
                InvitePatientData.getInstance().setPatientEmail(mContactModel.getEmail());
            }

            if (mContactModel.getHomePhone() != null) {
                this.homePhoneTv.setText(mContactModel.getHomePhone());
            }

        }

    }

    /**
     * Opens the edit activity with the current model, which is still null if no response has been
     * parsed yet. The result comes back through onActivityResult with code 1.
     */
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(Objects.requireNonNull(getActivity()), ContactInformationEditActivity.class);
            intent.putExtra(CONTACT_TAG, mContactModel);
            startActivityForResult(intent, 1);
        }
    };

}
