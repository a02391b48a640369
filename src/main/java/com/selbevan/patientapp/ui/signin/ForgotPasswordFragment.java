/*
 * Takes a username, either an email or a phone number, and asks UserWebService to start a password
 * reset. Phone numbers are sent as "+1" followed by the normalized number. The reply callback
 * handles the server response. On success 1 with a message, it shows a toast and closes the
 * fragment; on success 0, it shows the server's message in a modal dialog. Closing tells
 * LoginActivity to show its login section, removes this fragment and pops one back-stack entry if
 * any exist.
 */
package com.selbevan.patientapp.ui.signin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purpose: Used for initiate forgot password.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

	private EditText userName;
	/**
	 * Holds the host activity from onCreateView. removeFragment casts it to LoginActivity, so this
	 * fragment has to be hosted there.
	 */
	private Context mContext;
	private TextView mTvBackToSignIn;
	TextView mTvResetText;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forgotpassword_view, container,
				false);
		mContext = getActivity();
		initViews(view);

		return view;
	}

	private void initViews(View view) {
		TextView resetPassButton = (TextView) view
				.findViewById(R.id.resetPassButton);
		userName = (EditText) view.findViewById(R.id.userName);
		mTvResetText = (TextView) view.findViewById(R.id.resetText);
		mTvResetText.setText(mContext.getResources().getString(R.string.reset_text));

		resetPassButton.setOnClickListener(view1 -> {
			String userNameStr = userName.getText().toString();
			// Empty input is rejected before the format checks run.
			if (userNameStr.isEmpty()){
				userName.setError(mContext.getResources().getString(R.string.invalid_username_msg));
				return;
			}
			if(Utils.isValidEmail(userNameStr) || Utils.isValidPhoneNo(userNameStr)){
				String tempUserNameS = userNameStr;
				// Phone input is normalized before sending. If getValidMobileNo returns
				// "5551234567", the request carries "+15551234567"; email input is sent unchanged.
				if(Utils.isValidPhoneNo(userNameStr)){
					tempUserNameS = "+1" + Utils.getValidMobileNo(userNameStr);
				}
				UserWebService
				.getInstance(mContext)
					.forgotPassword(true,
						resetPassCallback, tempUserNameS, mContext);
		}else{
				userName.setError(getResources().getString(R.string.invalid_username_msg));
			}
		});
		mTvBackToSignIn = (TextView)view.findViewById(R.id.tv_back_sign_in);
		mTvBackToSignIn.setOnClickListener(view1 -> removeFragment());
	}

	WebServiceV2.WebServiceCallback resetPassCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject result) {
			if (result != null) {
				// The reply can arrive after the fragment is detached. This guard stops the
				// callback from using the activity or resources then.
				if (!isAdded()) {
					return;
				}
				try {
					if (result.has(Constants.SUCCESS_KEY)
							&& result.getInt(Constants.SUCCESS_KEY) == 1) {

						// A success reply with no message leaves the fragment open.
						if (result.has(Constants.MESSAGE_KEY)) {
							Toast.makeText(mContext,
									result.getString(Constants.MESSAGE_KEY),
									Toast.LENGTH_LONG).show();
							removeFragment();
						}
					} else if (result.has(Constants.SUCCESS_KEY)
							&& result.getInt(Constants.SUCCESS_KEY) == 0) {
						if (result.has(Constants.MESSAGE_KEY)) {
							showNoUserDialog(result.getString(Constants.MESSAGE_KEY));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	public void showNoUserDialog(String message) {
		Dialog v ;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View noUserView = inflater.inflate(R.layout.no_user_popup_view, null);
		TextView ok_text = (TextView) noUserView.findViewById(R.id.okText);
		TextView errorMsgTv = (TextView) noUserView.findViewById(R.id.msgTv);
		errorMsgTv.setText(message);
		// The dialog is not cancelable, so only its OK text, wired below, can close it.
		v = new Dialog(getActivity(),R.style.DialogSlideAnim);
		v.requestWindowFeature(Window.FEATURE_NO_TITLE);
		v.setContentView(noUserView);
		v.setCancelable(false);

		v.getWindow().setBackgroundDrawable(new
				ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(v.getWindow().getAttributes());

		v.getWindow().setAttributes(lp);

		v.show();

		ok_text.setOnClickListener(v1 -> {
			v.dismiss();
		});
	}

	private void removeFragment() {
		// The null check covers only a missing context; a host that is not a LoginActivity fails
		// at the cast.
		LoginActivity loginActivity = (LoginActivity) mContext;
		if (loginActivity != null) {
			loginActivity.visibleLoginSection();
		}
		// The fragment is removed first, and then one back-stack entry is popped only if there is
		// one.
		getActivity().getSupportFragmentManager().beginTransaction()
				.remove(ForgotPasswordFragment.this).commit();
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
