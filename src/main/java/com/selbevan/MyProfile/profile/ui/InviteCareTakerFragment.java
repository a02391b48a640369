/*
 * Collects a first name, a last name and either an email address or a mobile number, and posts
 * them as a caregiver invitation through MyProfileWebService. The two radio buttons set
 * isEmailChecked and swap which contact field is visible. The invite button's listener reads the
 * field that flag selects, checks the inputs in a fixed order, shows the progress bar and posts.
 * The shared callback hides the progress bar and, on success, shows a confirmation and empties all
 * four fields. getUiControls must run during view creation before any listener fires, because the
 * listeners and the callback use the views and ctx that it sets.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteCareTakerFragment extends ProfileBaseFragment {

    /**
     * Set in getUiControls; the listeners and the callback read them without null checks.
     */
    private EditText emailAddressEt, firstNameEt, secondNameEt, phoneEt;
    /**
     * The host activity, taken in getUiControls and used for resources, user preferences and the
     * web service.
     */
    private Context ctx;
    /**
     * Handles the reply to the invite POST; the isAdded check keeps it from touching views once
     * the fragment has been detached while the request was running.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // The fields are cleared only when success is 1 and a "message" key exists.
                    // A refusal (another success value) shows the server's message, as the
                    // caregiver screens' deletes do; a failed connection is reported by the web
                    // service itself.
                    if (response.optInt("success") == 1) {
                        if (response.has("message")) {
                            // The toast shows the app's own success text, not the server's
                            // message.
                            String message = getString(R.string.mp_invite_success);
                            Utils.showCustomToast(
                                    ctx,
                                    ctx.getResources().getString(R.string.mp_dialog_title),
                                    message);
                            emailAddressEt.setText("");
                            phoneEt.setText("");
                            firstNameEt.setText("");
                            secondNameEt.setText("");
                        }
                    } else if (response.has("success")) {
                        Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), response.optString("message"));
                    }
                } catch (Exception e) {
                    // A response that cannot be handled is only logged, and the progress bar is
                    // already hidden by this point.
                    e.printStackTrace();
                }
            }
        }
    };
    private TextView contactLabel;
    /**
     * true selects email mode and false selects mobile mode; it starts true to match radioEmail
     * being checked in getUiControls. It decides both which field onClick reads and which key is
     * posted.
     */
    private boolean isEmailChecked = true;
    private final CompoundButton.OnCheckedChangeListener emailCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
            // Calls with isChecked false are ignored, so only the button that becomes checked
            // changes the label, the mode and which field is visible.
            if (isChecked) {
                contactLabel.setText(getString(R.string.mp_email_address));
                isEmailChecked = true;
                emailAddressEt.setVisibility(View.VISIBLE);
                phoneEt.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Mirrors emailCheckListener for mobile mode: the phone field is shown, the email field is
     * hidden and isEmailChecked becomes false.
     */
    private final CompoundButton.OnCheckedChangeListener phoneCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
            if (isChecked) {
                contactLabel.setText(getString(R.string.mobile));
                emailAddressEt.setVisibility(View.GONE);
                phoneEt.setVisibility(View.VISIBLE);
                isEmailChecked = false;
            }
        }
    };
    private final View.OnClickListener inviteCareTakerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // In mobile mode this holds the trimmed phone number instead.
            String emailAddress;
            if (isEmailChecked) {
                emailAddress = emailAddressEt.getText().toString().trim();
            } else {
                emailAddress = phoneEt.getText().toString().trim();
            }
            // The checks run in this order: first name, last name, not the user's own username,
            // then a non-empty contact; only the first failing check is reported. Name lengths are
            // taken without trimming, so a name of spaces counts as entered.
            if (firstNameEt.getText().toString().length() > 0) {
                if (secondNameEt.getText().toString().length() > 0) {
                    String username = UserPreference.getUserData(ctx).getUsername().trim();
                    if (!emailAddress.equalsIgnoreCase(username)) {
                        if (emailAddress.length() > 0) {
                            String routeUrl = ctx.getString(R.string.mp_invite_caregiver_post_v2_route);
                            String token = UserPreference.getUserData(ctx).getSessionToken();
                            HashMap<String, Object> postMap = new HashMap<>();
                            // The server key follows the mode, "email" or "cellPhone"; both names
                            // are sent as typed, untrimmed.
                            if (isEmailChecked)
                                postMap.put("email", emailAddress);
                            else postMap.put("cellPhone", emailAddress);
                            postMap.put("firstName", firstNameEt.getText().toString());
                            postMap.put("lastName", secondNameEt.getText().toString());
                            // Hidden again in the callback once the server replies.
                            showProgressBar();
                            MyProfileWebService.getInstance(ctx).postData(false, callback, token, ctx, routeUrl, postMap);
                        } else {
                            Utils.showCustomToast(
                                    ctx,
                                    getResources().getString(R.string.error),
                                    getResources().getString(R.string.enter_a_valid_username));
                        }
                    } else {
                        Utils.showCustomToast(ctx, "", ctx.getString(R.string.same_user_error_msg));
                    }
                } else {
                    Utils.showCustomToast(
                            ctx,
                            getResources().getString(R.string.error),
                            getResources().getString(R.string.enter_last_name));
                }
            } else {
                Utils.showCustomToast(
                        ctx,
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.enter_first_name));
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class's result is not used; the view inflated below is the one returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_invite_caretaker_layout, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        // ctx stays null until onCreateView reaches this call.
        ctx = getActivity();
        firstNameEt = view.findViewById(R.id.firstname_et);
        contactLabel = view.findViewById(R.id.contactLabel);
        phoneEt = view.findViewById(R.id.phone_et);
        emailAddressEt = view.findViewById(R.id.email_et);
        RadioButton radioEmail = view.findViewById(R.id.radioEmail);
        // The listener is attached before setChecked(true), so it runs once and sets the label and
        // field visibility for the default email mode.
        radioEmail.setOnCheckedChangeListener(emailCheckListener);
        radioEmail.setChecked(true);
        RadioButton radioPhone = view.findViewById(R.id.radioPhone);
        radioPhone.setOnCheckedChangeListener(phoneCheckListener);
        secondNameEt = view.findViewById(R.id.lastname_et);
        Button inviteButton = view.findViewById(R.id.inviteButton);
        inviteButton.setOnClickListener(inviteCareTakerClickListener);
        // Registers the progress bar inside this layout so that showProgressBar and
        // hideProgressBar can act on it.
        setProgressBarLayout(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title is set again on every resume.
        setHeaderName(getString(R.string.mp_invite_caretaker_str), ctx);
    }
}
