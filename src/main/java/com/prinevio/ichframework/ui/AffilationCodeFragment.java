/*
 * A fragment that enters and applies an affiliation code in two steps. It shares one root view
 * between an entry container and a disclaimer view. The entered code first fetches its
 * disclaimers. disclaimerCallback stores them and switches to the disclaimer view, where switches
 * and dialogs gate the submit button. Submit sends the code with the session token, and
 * affilationCallback reports the result. When started with isSettingScreen, it first loads the
 * current code into the field. Each request shows progressBarLayout, and each callback hides it
 * after checking isAdded.
 */
package com.prinevio.ichframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.DisclaimerResponse;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the entry button and for the disclaimer rows and switches, and as
 * checked-change listener for the four switches.
 */
public class AffilationCodeFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private Button btn_affilation;
	private EditText et_affilate_code;
	public LinearLayout progressBarLayout;
	/**
	 * Set in onCreateView to the hosting activity; every toast, drawable and callback below goes
	 * through it.
	 */
	private Context ctx = null;
	View rootView;

	private TextView mTermOfCondition, mHippa, mAge, mExit;
	private SwitchCompat mTermDisclaimer, mHippaDisclaimer, mAgeDisclaimer, mExitDisclaimer;
	private RelativeLayout mTermOfServiceContainer, mHippaContainer, mExitContainer, mAgeContainer;
	private Button btn_submit;
	private boolean isExitShowing;
	/**
	 * Stays null until disclaimerCallback gets success 1. Listeners for the rows and switches are
	 * only set in initControls, which runs after this is assigned.
	 */
	private Disclaimers disclaimers;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated with the activity and no parent, so the container argument plays no part.
		rootView = View.inflate(getActivity(), R.layout.affilation_code_fragment, null);
		ctx = getActivity();
		
		getUiControls(rootView);
		Bundle bundle = getArguments();

		// Without arguments isSettingScreen stays false and no code is loaded.
		if (bundle != null)
			isSettingScreen = bundle.getBoolean("isSettingScreen", false);

		if (isSettingScreen)
			callGetAffiliationCode();
		return rootView;
	}

	/**
	 * Unchecks age, terms and HIPAA only; the exit switch keeps its state. Each switch that
	 * actually changes fires onCheckedChanged.
	 */
	public void clearAllCheked(){
		mAgeDisclaimer.setChecked(false);
		mTermDisclaimer.setChecked(false);
		mHippaDisclaimer.setChecked(false);
	}

	/**
	 * Looks up the disclaimer view's controls and registers this fragment on each of them. It then
	 * shows a row only when the matching disclaimer exists. The exit row's visibility is not
	 * touched here.
	 */
	public void initControls(View rootView){
		btn_submit = (Button) rootView.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		mHippaContainer = (RelativeLayout)rootView.findViewById(R.id.ll_hippa);
		mHippaContainer.setOnClickListener(this);
		mExitContainer = ((RelativeLayout)rootView.findViewById(R.id.ll_exit));
		mExitContainer.setOnClickListener(this);
		mAgeContainer = (RelativeLayout)rootView.findViewById(R.id.ll_age_container);
		mAgeContainer.setOnClickListener(this);
		mTermOfServiceContainer = (RelativeLayout)rootView.findViewById(R.id.ll_term_of_service);
		mTermOfServiceContainer.setOnClickListener(this);

		mExitDisclaimer = (SwitchCompat)rootView.findViewById(R.id.cbExitDisclaimer);
		mExitDisclaimer.setOnClickListener(this);
		mExitDisclaimer.setOnCheckedChangeListener(this);
		mAgeDisclaimer = (SwitchCompat)rootView.findViewById(R.id.cbAgeDisclaimer);
		mAgeDisclaimer.setOnClickListener(this);
		mAgeDisclaimer.setOnCheckedChangeListener(this);
		mTermDisclaimer = (SwitchCompat)rootView.findViewById(R.id.cbTermDisclaimer);
		mTermDisclaimer.setOnClickListener(this);
		mTermDisclaimer.setOnCheckedChangeListener(this);
		mHippaDisclaimer = (SwitchCompat)rootView.findViewById(R.id.cbHippDisclaimer);
		mHippaDisclaimer.setOnClickListener(this);
		mHippaDisclaimer.setOnCheckedChangeListener(this);

		mTermOfCondition = ((TextView)rootView.findViewById(R.id.tvTerm));
		mHippa = ((TextView)rootView.findViewById(R.id.tvHippa));
		mAge = ((TextView)rootView.findViewById(R.id.tvAge));
		mExit = ((TextView)rootView.findViewById(R.id.tvExit));

		// With no disclaimers, every row keeps the visibility set by the layout.
		if(disclaimers!=null){
			if(disclaimers.getTermsOfServiceeDisclaimer() != null) {
				mTermOfCondition.setText(disclaimers.getTermsOfServiceeDisclaimer().getType());
				mTermOfServiceContainer.setVisibility(View.VISIBLE);
			}else{
				mTermOfServiceContainer.setVisibility(View.GONE);
			}

			if(disclaimers.getAgeDisclaimer() != null) {
				mAge.setText(disclaimers.getAgeDisclaimer().getType());
				// The age container is shown and hidden as for the other disclaimers.
				mAgeContainer.setVisibility(View.VISIBLE);
			}else{
				mAgeContainer.setVisibility(View.GONE);
			}

			if(disclaimers.getHipaaDisclaimer() != null) {
				mHippa.setText(disclaimers.getHipaaDisclaimer().getType());
				mHippaContainer.setVisibility(View.VISIBLE);
				// The view_hippa view is shown and hidden together with the HIPAA row.
				rootView.findViewById(R.id.view_hippa).setVisibility(View.VISIBLE);
			}else{
				mHippaContainer.setVisibility(View.GONE);
				rootView.findViewById(R.id.view_hippa).setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Shown before each request; each of the three callbacks hides it again.
	 */
	void showProgressBarLayout() {
		progressBarLayout.setVisibility(View.VISIBLE);
		progressBarLayout.setBackgroundResource(R.color.transparent_black);
	}

	boolean isSettingScreen;

	/**
	 * Handles the reply to callGetAffiliationCode. Success 1 with a message object fills the
	 * field; success 0 shows a toast; any other value is ignored.
	 */
	WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject responseObject) {

			// A reply can arrive after the fragment is detached. Nothing is touched then, since
			// ctx and the views would no longer be in use.
			if(!isAdded())
				return;

			progressBarLayout.setVisibility(View.GONE);

			if (responseObject != null) {

				try {

					if (responseObject.has(Constants.SUCCESS_KEY)) {

						int code = responseObject.getInt(Constants.SUCCESS_KEY);

						if (code == 1 && responseObject.has(Constants.MESSAGE_KEY)) {

							// The code is read from the message object, under the key held in
							// R.string.affiliation_code. Setting the text also fires the
							// TextWatcher, so the entry button becomes enabled whenever the code
							// is non-empty.
							et_affilate_code.setText(responseObject
									.getJSONObject(Constants.MESSAGE_KEY).getString(ctx.getString(R.string.affiliation_code)));

							AppSharedPref.setdontHideTilesFlag(ctx, true);
							AppSharedPref.setdonthideSymptoMgmntFlag(ctx, true);

						} else if(responseObject.getInt(Constants.SUCCESS_KEY) == 0) {
							Toast.makeText(ctx, ctx.getResources().getString(R.string.invalid_affilation_code),
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (JSONException e) {
					// A malformed reply is only printed; the overlay is already hidden.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Offline, only a toast is shown and the overlay is never displayed.
	 */
	private void callGetAffiliationCode() {

		if (Utils.isOnline(ctx)) {
			showProgressBarLayout();
			UserWebService
					.getInstance(ctx)
					.getAffilationCode(false, callback,
							null,
							UserPreference.getUserData(ctx).getSessionToken());

		} else {
			Toast.makeText(ctx,
					ctx.getResources().getString(
							R.string.error_network_unreachable), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Wires the entry step: the code field, its button and the shared progress overlay.
	 */
	private void getUiControls(View view) 
	{
		btn_affilation = (Button) view.findViewById(R.id.btn_affialtion);
		btn_affilation.setOnClickListener(this);
		et_affilate_code = (EditText) view.findViewById(R.id.et_affilate_code);
		progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
		et_affilate_code.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Whitespace counts as text here. For example, "  " enables the button, but
				// onClick trims it to "" and shows the enter-code toast instead of sending a
				// request.
				if (s.length() > 0)
				{
					btn_affilation.setBackground(Utils.getDrawables(R.drawable.btn_affilation_enable, ctx));
					btn_affilation.setEnabled(true);
				}
				else 
				{
					btn_affilation.setBackground(Utils.getDrawables(R.drawable.btn_affilation_disable, ctx));
					btn_affilation.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_affialtion) {
			
			// Empty or blank input sends nothing.
			if(!et_affilate_code.getText().toString().trim().equals(""))
			{
				if (Utils.isOnline(ctx)) {
					showProgressBarLayout();
					// The code's disclaimers come first; the code itself is submitted from the
					// disclaimer view.
					UserWebService
							.getInstance(getActivity())
							.getDisclaimers(false, disclaimerCallback,
									et_affilate_code.getText().toString().trim());

				} else {
					Toast.makeText(ctx,
							ctx.getResources().getString(
									R.string.error_network_unreachable), Toast.LENGTH_SHORT)
							.show();
				}
			}
			else
			{
				Toast.makeText(getActivity(), R.string.please_enter_affiliation_code, Toast.LENGTH_SHORT).show();
			}
		}else if (v.getId() == R.id.ll_age_container) {
			// Each disclaimer row and its switch open the same dialog, with the matching switch
			// and disclaimer object.
			new DisclaimerDialog(ctx, mAgeDisclaimer, disclaimers.getAgeDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.ll_term_of_service) {
			new DisclaimerDialog(ctx,mTermDisclaimer, disclaimers.getTermsOfServiceeDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.ll_hippa) {
			new DisclaimerDialog(ctx,mHippaDisclaimer, disclaimers.getHipaaDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.ll_exit) {
			// The exit row and switch pass the exit switch to the dialog, so the exit dialog
			// works on mExitDisclaimer.
			new DisclaimerDialog(ctx, mExitDisclaimer, disclaimers.getExitDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.cbAgeDisclaimer) {
			new DisclaimerDialog(ctx, mAgeDisclaimer, disclaimers.getAgeDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.cbTermDisclaimer) {
			new DisclaimerDialog(ctx, mTermDisclaimer, disclaimers.getTermsOfServiceeDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.cbHippDisclaimer) {
			new DisclaimerDialog(ctx, mHippaDisclaimer, disclaimers.getHipaaDisclaimer()).showDisclaimerDialog();
		}else if (v.getId() == R.id.cbExitDisclaimer) {
			new DisclaimerDialog(ctx, mExitDisclaimer, disclaimers.getExitDisclaimer()).showDisclaimerDialog();
		} else if (v.getId() == R.id.btn_submit) {
			if (Utils.isOnline(ctx)) {
				showProgressBarLayout();
				UserWebService
						.getInstance(getActivity())
						.putAffilationCode(false, affilationCallback,
								et_affilate_code.getText().toString().trim(),
								UserPreference.getUserData(ctx).getSessionToken());

			} else {
				Toast.makeText(ctx,
						ctx.getResources().getString(
								R.string.error_network_unreachable), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		// Calls UserWebService.destroy before the superclass teardown.
		UserWebService.destroy();
		super.onDestroy();
	}

	/**
	 * Handles the disclaimers of the entered code: 1 shows them in the disclaimer view; any other
	 * reply with a success value (0: an unknown code) shows a toast only.
	 */
	WebServiceV2.WebServiceCallback disclaimerCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject responseObject) {

			if(!isAdded())
				return;

			progressBarLayout.setVisibility(View.GONE);

			// optInt yields 0 when the key is absent. For example, a non-null reply with no
			// success key matches neither branch, so only the overlay is hidden.
			if (responseObject != null && responseObject.optInt(Constants.SUCCESS_KEY) == 1) {
				// The whole reply is parsed with Gson into DisclaimerResponse, and only its
				// disclaimers are kept.
				disclaimers = new Gson().fromJson(responseObject.toString(), DisclaimerResponse.class).getDisclaimers();
				showDisclamerView();
			} else if (responseObject != null && responseObject.has(Constants.SUCCESS_KEY)) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.invalid_affilation_code),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Handles the submit reply. 1 applies the code and leads to logout through the dialog. 0 shows
	 * a toast and stays on the disclaimers. Any other value shows a toast and returns to the entry
	 * view.
	 */
	WebServiceV2.WebServiceCallback affilationCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject responseObject) {

			if(!isAdded())
				return;

			progressBarLayout.setVisibility(View.GONE);

			if (responseObject != null) {
				if (responseObject.optInt(Constants.SUCCESS_KEY) == 1) {

					// The live-help flag is stored before the dialog appears; the entry view is
					// shown again behind it.
					AppSharedPref.setLiveHelpFlag(ctx, true);
					showCustomDialog(ctx,ctx.getResources().getString(R.string.affiliation_title),ctx.getResources().getString(R.string.affiliation_warining));

					rootView.findViewById(R.id.affilation_container).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.desclaimer_view).setVisibility(View.GONE);

				} else if (responseObject.optInt(Constants.SUCCESS_KEY) == 0) {
					try {	
						String msg = ctx.getResources().getString(R.string.unable_to_apply_affiliation_code);
						Toast.makeText(ctx,msg, Toast.LENGTH_SHORT).show();
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					// For example, success 2 lands here: the code is reported as not updated and
					// the disclaimer view is left.
					Toast.makeText(ctx, ctx.getString(R.string.affilation_not_updated),
							Toast.LENGTH_SHORT).show();
					rootView.findViewById(R.id.affilation_container).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.desclaimer_view).setVisibility(View.GONE);

				}
			} else {
				// A null reply is only logged; the user sees no message.
				LogUtils.LOGE("affilationCallback() ", "network error");
			}
		}
	};

	/**
	 * initControls must run before clearAllCheked, since the switches are looked up there;
	 * submit is then disabled through onCheckedChanged until the disclaimers are switched on.
	 */
	public void showDisclamerView(){

		// initControls must run before clearAllCheked, since the switches are only looked up
		// there.
		rootView.findViewById(R.id.affilation_container).setVisibility(View.GONE);
		rootView.findViewById(R.id.desclaimer_view).setVisibility(View.VISIBLE);
		initControls(rootView);
		clearAllCheked();
		// Called directly because clearing fires no callback for switches that were already off.
		// This forces submit to be disabled at the start.
		onCheckedChanged(mTermDisclaimer, false);
	}

	/**
	 * Ignores both arguments and recomputes from every switch. Terms is always required. Age is
	 * required only while its row is visible, and HIPAA only while its row is visible. Exit never
	 * counts. For example, with HIPAA hidden, age visible, terms on and age off, submit stays
	 * disabled.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(mHippaContainer.getVisibility() == View.VISIBLE){

			if((mAgeDisclaimer.isChecked() || mAgeContainer.getVisibility() != View.VISIBLE) && mTermDisclaimer.isChecked() && mHippaDisclaimer.isChecked()){
				btn_submit.setBackground(Utils.getDrawables(R.drawable.btn_affilation_enable, ctx));
				btn_submit.setEnabled(true);
			} else {
				btn_submit.setBackground(Utils.getDrawables(R.drawable.btn_affilation_disable, ctx));
				btn_submit.setEnabled(false);
			}

		}else{

			if((mAgeDisclaimer.isChecked() || mAgeContainer.getVisibility() != View.VISIBLE) && mTermDisclaimer.isChecked()){

				btn_submit.setBackground(Utils.getDrawables(R.drawable.btn_affilation_enable, ctx));
				btn_submit.setEnabled(true);

			} else {
				btn_submit.setBackground(Utils.getDrawables(R.drawable.btn_affilation_disable, ctx));
				btn_submit.setEnabled(false);
			}
		}
	}

	/**
	 * Shows a modal message that cannot be cancelled, so only its OK button closes it.
	 */
	private void showCustomDialog(final Context context, String title, String mag) {


		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = null;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogView = inflater.inflate(
				R.layout.customdialog, null);
		final TextView headerText = (TextView) dialogView
				.findViewById(R.id.headerText);
		final TextView bodyText = (TextView) dialogView.findViewById(R.id.bodyText);
		final Button okButton = (Button) dialogView.findViewById(R.id.okButton);
		headerText.setText(title);
		bodyText.setText(mag);

		final Dialog dialog = new Dialog(context);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(dialogView);
        // The window's current attributes are copied, so that only the width and height change to
        // wrap content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

		dialog.setCancelable(false);
		// A transparent window background leaves only the inflated layout visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		dialog.show();

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// OK finishes the host activity and then logs out through Utility, using that same
				// activity.
				getActivity().finish();
				Utility.logout(getActivity());

			}
		});
	}
}
