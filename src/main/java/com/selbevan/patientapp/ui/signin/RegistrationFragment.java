/*
 * Shows the patient registration form. When the view is built, any stored session token is
 * cleared. Fields are prefilled from a "userData" RegistationModel in the launching intent, and
 * fields that already have values are locked. On register, validate checks the inputs in a fixed
 * order and stops at the first problem. Phone usernames get a "+1" prefix and the affiliation code
 * is attached. If the device is online, disclaimers are fetched for that code, or for "none" when
 * it is blank. A success reply hands a DisclaimerFragment built from the validated model to
 * LoginActivity; a failure code shows an unknown-affiliation toast. Every click clears the
 * activity intent, so the prefill is not applied again.
 */
package com.selbevan.patientapp.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.login.DisclaimerFragment;
import com.prinevio.ichframework.model.DisclaimerResponse;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.selbevan.patientapp.R;

import org.json.JSONException;

/**
 * Purpose: Used to display the registration form to create the patient
 * account.
 *
 */
public class RegistrationFragment extends Fragment implements
		View.OnClickListener {

	private EditText userName;
	private EditText password;
	private EditText confirmPassword;
	private EditText firstName = null;
	private EditText lastName = null;
	private RadioGroup gender = null;
	private TextView registerNow;
	private EditText affiliationCode;
	/**
	 * Set only by the radio-group listener, so it stays empty until a choice is made, and validate
	 * rejects it while empty.
	 */
	private String myGender = "";
	private Context context;
	/**
	 * Kept in a field because the async disclaimer reply reads it later in showDisclaimersView.
	 */
	private RegistationModel validatedModel;
	private TextView mTvSignIn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registraion_view, container,
				false);
		context = getActivity();
		initViews(view);
		return view;
	}


	public void initViews(View view) {
		firstName = (EditText) view.findViewById(R.id.regFirstName);
		lastName = (EditText) view.findViewById(R.id.regLastName);

		mTvSignIn = (TextView)view.findViewById(R.id.tv_signIn);
		mTvSignIn.setOnClickListener(this);

		userName = (EditText) view.findViewById(R.id.userNameEt);
		affiliationCode = (EditText) view.findViewById(R.id.affiliationCode);
		password = (EditText) view.findViewById(R.id.regPassword);
		confirmPassword = (EditText) view
				.findViewById(R.id.regConfirmPassword);

		gender = (RadioGroup) view.findViewById(R.id.radioGroup1);
		gender.setOnCheckedChangeListener((radioGroup, checkedId) -> {
			// Uses the checked button's position within the group, not its id. Position 0 gives
			// the male string and any other position gives the female string; for example, the
			// second button (index 1) gives female.
			int selectedId = gender.indexOfChild(view.findViewById(gender.getCheckedRadioButtonId()));
            LogUtils.LOGD("CheckedID", Integer.toString(selectedId));

            if (selectedId == 0) {
            	myGender = context.getString(R.string.male);
            } else {
            	myGender = context.getString(R.string.female);
            }
        });

		registerNow = (TextView) view.findViewById(R.id.buttonRegister);
		registerNow.setOnClickListener(this);
		UserModel umodel = UserPreference.getUserData(context);
		// Only the session token is cleared; the rest of the stored user data is saved back
		// unchanged, so registration starts without a live session.
		if (umodel != null && umodel.getSessionToken() != null) {
			umodel.setSessionToken(null);
			UserPreference.setUserData(context, umodel);
		}

	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// The intent is null after any onClick, because onClick calls setIntent(null), so a
			// recreated view skips the prefill.
			RegistationModel model = (RegistationModel) intent.getSerializableExtra("userData");
			setUserDetails(model);
		}
	}

	private void setUserDetails(RegistationModel model) {
		if (model != null) {
			String fName = model.getFirstName();
			firstName.setText(fName != null ? fName : "");
			setEnableDisableEditText(fName, firstName);

			String lName = model.getLastName();
			lastName.setText(lName != null ? lName : "");
			setEnableDisableEditText(lName, lastName);

			String uName = model.getUsername();
			userName.setText(uName != null ? uName : "");
			setEnableDisableEditText(uName, userName);

			String aCode = model.getAffiliationCode();
			// The affiliation field is shown only when a code is supplied; otherwise it keeps the
			// visibility set in the layout.
			if (aCode != null && !aCode.isEmpty()) {
				affiliationCode.setText(aCode);
				affiliationCode.setVisibility(View.VISIBLE);
				setEnableDisableEditText(aCode, affiliationCode);
			}
		}
	}

	/**
	 * A non-empty prefilled value locks the field so it cannot be edited; null or empty leaves it
	 * editable.
	 */
	private void setEnableDisableEditText(String str, EditText editText) {
		if (str != null && !str.isEmpty()) {
			editText.setEnabled(false);
		} else {
			editText.setEnabled(true);
		}
	}

	private void showDisclaimersView(boolean emailClicked, DisclaimerResponse disclaimerResponse) {

		DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
		// Built from the model kept by onClick. This path always passes emailClicked as false and
		// uses the NORMAL registration type.
		disclaimerFragment.initFragment(validatedModel, emailClicked, disclaimerResponse.getDisclaimers(), BaseLoginActivity.RegistrationType.NORMAL);

		// The disclaimer reply can arrive after detach, so the host is checked. The cast requires
		// the host to be a LoginActivity.
		if (getActivity() != null) {
			((LoginActivity) getActivity()).showDisclaimerFragment(disclaimerFragment);
		}
	}
	private void removeFragment() {
		LoginActivity loginActivity = (LoginActivity) context;
		if (loginActivity != null) {
			loginActivity.visibleLoginSection();
		}
		getActivity().getSupportFragmentManager().beginTransaction()
				.remove(RegistrationFragment.this).commit();
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Purpose: Validating the registration.
	 *
	 * @return validated variable.
	 */
	private RegistationModel validate() {

		RegistationModel model = null;
		String mFirstName = firstName.getText().toString();
		String mLastName = lastName.getText().toString();
		String mPassword = password.getText().toString();
		String mConfirmPassword = confirmPassword.getText().toString();
		String tempUserName = userName.getText().toString();
		// The checks run in this order: username present, email or phone format, password present,
		// password rule, confirmation present, confirmation match, first name, last name, gender.
		// The first failure shows its own error and returns null, so only one error appears at a
		// time.
		if (tempUserName.isEmpty()) {
			userName.setError(context.getResources().getString(R.string.enter_email_msg));
			return null;
		}
		if (Utils.isValidEmail(tempUserName) || Utils.isValidPhoneNo(tempUserName)) {
			if (TextUtils.isEmpty(mPassword)) {
				password.setError(context.getResources().getString(R.string.enter_password));
				return null;
			} else if (!Utils.isPasswordValid(mPassword)) {
				password.setError(context.getResources().getString(R.string.password_length));
				return null;
			} else if (TextUtils.isEmpty(mConfirmPassword)) {
				confirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
				return null;
			} else if (!mConfirmPassword.equals(mPassword)) {
				confirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
				return null;
			} else if (TextUtils.isEmpty(mFirstName)) {
				firstName.setError(context.getResources().getString(R.string.enter_first_name));
				return null;
			} else if (TextUtils.isEmpty(mLastName)) {
				lastName.setError(context.getResources().getString(R.string.enter_last_name));
				return null;
			} else if (TextUtils.isEmpty(myGender)) {
				Toast.makeText(context, context.getResources().getString(R.string.please_select_gender),Toast.LENGTH_SHORT).show();
				return null;
			} else {
				model = new RegistationModel();
				model.setUsername(tempUserName);
				model.setPassword(mPassword);
				model.setFirstName(mFirstName);
				model.setLastName(mLastName);
				model.setGender(myGender);
				// Every model built here uses activation method "0".
				model.setActivationMethod("0");
			}
		}
		else {
			userName.setError(getResources().getString(R.string.invalid_username_msg));
			return null;
		}
		return model;
	}

	private void getDisclaimerFromApi(String affiliationCode){
		// Drops the current UserWebService instance before getInstance is called with this
		// fragment's context.
		UserWebService.destroy();
		UserWebService.getInstance(context).getDisclaimers(true, response -> {
			try {
				// A success value of 1 is parsed with Gson into a DisclaimerResponse. A value of 0
				// means the code was not recognized. A null reply, or any other value, does
				// nothing.
				if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY)==1) {
					DisclaimerResponse disclaimerResponse= new DisclaimerResponse();
					showDisclaimersView(false, new Gson().fromJson(response.toString(),DisclaimerResponse.class));
				} else if(response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY)==0){
					Toast.makeText(context, R.string.unknown_affiliation_code,Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}, affiliationCode);


	}

	@Override
	public void onClick(View view) {
		// Clearing the intent on every click keeps onViewCreated from prefilling again if the view
		// is rebuilt.
		getActivity().setIntent(null);

		int id = view.getId();
		if (id == R.id.tv_signIn) {
			removeFragment();
		} else if (id == R.id.buttonRegister) {

			validatedModel = validate();
			if (validatedModel != null) {
				// Phone usernames are stored with a "+1" prefix before the request; email
				// usernames are left as they are.
				if (Utils.isValidPhoneNo(validatedModel.getUsername())) {
					String phone_no = "+1" + Utils.getValidMobileNo(validatedModel.getUsername());
					validatedModel.setUsername("+1" + Utils.getValidMobileNo(phone_no));
				}
				// The raw field text is stored in the model even when empty, while the request
				// below sends "none" for an empty code.
				validatedModel.setAffiliationCode(affiliationCode.getText()
						.toString());

				// When offline, only a toast is shown: no request is made and the validated model
				// stays in the field.
				if (Utils.isOnline(context)) {
					if (affiliationCode.getText().toString().isEmpty()) {
						getDisclaimerFromApi("none");
					} else {
						getDisclaimerFromApi(affiliationCode.getText()
								.toString());
					}
				} else {
					Toast.makeText(context,
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
