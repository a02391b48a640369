/*
 * Runs the sign-in screen. It fills the form from stored user data, validates the username and
 * password, sends them through UserWebService and passes the JSON reply to parseLoginData. That
 * method stores the parsed LoginResponse in the inherited userData field, records module flags and
 * the session timeout, then opens an update dialog, opens a reset-password dialog, or calls
 * proceedToLogin. proceedToLogin saves the user model and then shows disclaimers, asks for a
 * password reset, or moves on to the next screen. The disclaimer fragment reports back through
 * disclaimerParsing or callDashBoard. The registration, forgot-password and disclaimer fragments
 * share fm_container and hide loginView while shown, and onBackPressed makes loginView visible
 * again.
 */
package com.selbevan.patientapp.ui.signin;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.GPSTracker;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.login.DisclaimerFragment;
import com.prinevio.ichframework.login.SocialNetworkListener;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.LoginResponse;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.country.Country;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.UIController;
import com.selbevan.vitals.belnovel.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, SocialNetworkListener,DisclaimerFragment.DisclaimerCallBack {
	private static final String TAG = "LoginActivity";
	private EditText userName;
    private EditText password;
	private TextView login;
	private TextView forgotPassword;
	private CheckBox savePassword;
	private ImageView loginWithTwiteer;
	private ImageView loginWithFB;
	/**
	 * These two flags are read from shared preferences in onCreate and record whether a Twitter or
	 * Facebook login was stored.
	 */
	boolean isFbLoggedIn;
	boolean isLoggedIn;
	boolean isPreSignActivity;
	public LinearLayout loginView;
	/**
	 * onRequestPermissionsResult handles only results that come back with this code.
	 */
	private final int PERMISSION_REQUEST_CODE = 45;
	public boolean isEmailSelected=true;	
	protected SparseArray<ArrayList<Country>> mCountriesMap = new SparseArray<ArrayList<Country>>();
	int selectedCountryIndex=0;
	/**
	 * Both flags are set by getAppInfo from the most recent login reply. parseLoginData tests
	 * appUpdateRequired first, so a required update takes precedence over an optional one.
	 */
	private boolean appUpdateRequired;
	private boolean appUpdateAvailable;
	/**
	 * Holds the last successful login reply so callDashBoard can open the reset dialog with the
	 * same data after disclaimers are accepted.
	 */
	private JSONObject userJsonData;
	/**
	 * Only callDashBoard sets this. Once it is true, proceedToLogin skips the age, terms and HIPAA
	 * disclaimer check for the rest of this activity's life.
	 */
	private boolean isAllDisclaimerAccepted;
	/**
	 * Starts false to match the masked password field and the gray "show" label that getControls
	 * applies.
	 */
	private boolean isShowPassword=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		setSocialNetworkListener(this);
		AppSharedPref.resetGuidedSessionFlag(this);
		Utils.isOnline(this);
		// context is an inherited field. It must be assigned before getControls, because that
		// method and the footer setup it calls both use context.
		context = this;

	  	initTwitterConfigs();

		// If permission has to be requested, coordinates are not read now; they arrive later
		// through onRequestPermissionsResult.
		getLocation();
		getControls();
		
		// Replaces the thread policy with one that permits every operation, so StrictMode reports
		// no thread violations on this thread from here on.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

	  	// A stored Twitter login clears the Facebook flag first. The Facebook flag is read only
	  	// after that, so isFbLoggedIn ends up false whenever Twitter was logged in.
	  	isLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_twitter_loggedin", false);
		if (isLoggedIn) {
			SharedPreferences.Editor mEditor = AppSharedPref.mSharedPreferences.edit();
			mEditor.putBoolean("is_facebook_loggedin", false);
			mEditor.commit();
			AppSharedPref.mSharedPreferences.getString("oauth_token", "");
			AppSharedPref.mSharedPreferences.getString("oauth_token_secret", "");
		    AppSharedPref.mSharedPreferences.getString("twitter_screen_name", "");
		    AppSharedPref.mSharedPreferences.getString("twitter_user_id", "");

		}

		isFbLoggedIn = AppSharedPref.mSharedPreferences.getBoolean("is_facebook_loggedin", false);

		// The Facebook flag clears the Twitter flag only when the Facebook SDK still holds a
		// current access token.
		if (isFbLoggedIn && AccessToken.getCurrentAccessToken() != null) {
			SharedPreferences.Editor mfbEditor = AppSharedPref.mSharedPreferences.edit();
			mfbEditor.putBoolean("is_twitter_loggedin", false);
			mfbEditor.commit();
		}
		((ICHApplication) getApplication()).stopActivityTransitionTimer();
		// idletimeOut is inherited. When it is set, the user sees the idle-timeout notice on
		// arrival.
		if (idletimeOut) {
			Utils.showCustomDialog(LoginActivity.this, getString(R.string.idle_timeout), getString(R.string.logged_off_string));
		}


		// Check for deep link
		if(!(this instanceof CignaPreSignInActivity)) {
			// Subclasses of the pre-sign-in type skip this check. For other instances, a deep-link
			// extra hides the form and opens registration straight away.
			Intent intent = getIntent();
			if (intent != null && intent.getBooleanExtra(Constants.KEY_DEEPLINK, false))
			{
				loginView.setVisibility(View.GONE);
				showRegistrationFragment();
			}
		}

	}

	/**
	 * Adds registration to the back stack so onBackPressed can pop it. commitAllowingStateLoss
	 * lets the call run from onCreate without throwing if the state was already saved. Any
	 * exception is printed and the form stays hidden.
	 */
	private void showRegistrationFragment()
	{
		try
		{
			// Does nothing when the current layout has no fm_container.
			if(findViewById(R.id.fm_container) != null){
				RegistrationFragment registrationFragment=new RegistrationFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.fm_container,
						registrationFragment,"Registration").addToBackStack("Registration").commitAllowingStateLoss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes a fragment the caller has already built and sets this activity as its callback before
	 * showing it, so disclaimer results come back here.
	 */
	public void showDisclaimerFragment(DisclaimerFragment dissFragment) {
		dissFragment.setDisclaimerCallBack(this);
		try {
			if (findViewById(R.id.fm_container) != null)
				getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, dissFragment, "Disclaimer").addToBackStack("Disclaimer").commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getControls() {
		// The saved UserModel is read once. The savePassword listener captures this same instance,
		// so later changes write through to it.
		UserModel model = UserPreference.getUserData(this);
		password = (EditText) findViewById(R.id.passwordText);
		login = (TextView) findViewById(R.id.loginButton);
		loginWithFB = (ImageView) findViewById(R.id.iv_login_fb);
		loginWithTwiteer = (ImageView) findViewById(R.id.iv_login_twitter);
		forgotPassword = (TextView) findViewById(R.id.forgotPassText);
		savePassword = (CheckBox) findViewById(R.id.checkBoxSavePassword);
		progressBarLayout = (LinearLayout) findViewById(R.id.ll_progressbar);
		userName = (EditText) findViewById(R.id.userName);
		loginView = (LinearLayout) findViewById(R.id.loginsection);

		// The back button replaces this screen with the pre-sign-in activity rather than popping
		// the fragment back stack.
		findViewById(R.id.backButton).setOnClickListener(v-> {
			startActivity(new Intent(getApplicationContext(), CignaPreSignInActivity.class));
			finish();
		});


		TextView txtViewShow = (TextView) findViewById(R.id.showPassword);
		txtViewShow.getBackground().setColorFilter(getResources().getColor(R.color.cigna_pass_gray), PorterDuff.Mode.SRC_ATOP);

		// Switches between masked and plain text. A null transformation method shows the
		// characters, and the label and tint swap to match.
		txtViewShow.setOnClickListener(v->{
			if(isShowPassword)
			{
				isShowPassword = false;
				txtViewShow.setText(getString(R.string.show));
				password.setTransformationMethod(new PasswordTransformationMethod());
				txtViewShow.getBackground().setColorFilter(getResources().getColor(R.color.cigna_pass_gray), PorterDuff.Mode.SRC_ATOP);
				txtViewShow.setTextColor(Utils.getColor(this,R.color.black_11));
			}
			else
			{
				isShowPassword = true;
				txtViewShow.setText(getString(R.string.hide));
				password.setTransformationMethod(null);
				txtViewShow.getBackground().setColorFilter(getResources().getColor(R.color.nice_blue), PorterDuff.Mode.SRC_ATOP);
				txtViewShow.setTextColor(Utils.getColor(this,R.color.white));

			}
		});

		setSelbevanFooter();


		// Prefills the username. The box is checked when a password was stored, because a password
		// is only kept when the box is checked.
		if(model!=null)
		{
			if(model.getPassword()!=null)
			{
				savePassword.setChecked(true);
			}
			userName.setText(model.getUsername());
		}

		// Each tap writes to preferences at once. With a saved model, only its password changes;
		// with none, a new UserModel that holds just the password is stored. Example: ticking the
		// box with "abc" typed stores "abc", and unticking stores null.
		savePassword.setOnClickListener(view->{
			
			if(savePassword.isChecked())
			{
				if( model!=null)
					model.setPassword(password.getText().toString());
			}
			else
			{
				if(model!=null) 
				   model.setPassword(null);
			}
			if(model!=null)
			{
				UserPreference.setUserData(this, model);
			}
			else
			{
				UserModel mod=new UserModel();
				if(savePassword.isChecked())
					mod.setPassword(password.getText().toString());
				else
					mod.setPassword(null);
				
				UserPreference.setUserData(this, mod);
			}		
		});

		// Hide keyboard when clicked anywhere on login screen
		findViewById(R.id.login_container).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (!(v instanceof EditText)) {
							Utils.hideKeypad(context);
						}
						// Returning false leaves the touch unconsumed, so scrolling and taps on
						// child views still work after the keyboard hides.
						return false;
					}
				});

		findViewById(R.id.scroll_login).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (!(v instanceof EditText)) {
							Utils.hideKeypad(context);
						}
						return false;
					}
				});

		// All four views share onClick, which tells them apart by comparing view identity.
		login.setOnClickListener(this);
		loginWithFB.setOnClickListener(this);
		loginWithTwiteer.setOnClickListener(this);
		forgotPassword.setOnClickListener(this);

		if(model!=null)
		{
			// A null stored password gives an empty field, because TextView shows null text as
			// empty.
			password.setText(model.getPassword());
		}
		loginView.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the footer and wires the inherited status views before callStatusIndicatorWebservice
	 * runs. Example: a version name of 3.2 shows "us v3.2" followed by the str_env text.
	 */
	public void setSelbevanFooter(){
	   View view=findViewById(R.id.selbevanFooter);
	   view.setVisibility(View.VISIBLE);
	   appStatusIv = view.findViewById(R.id.appStatusIv);
   	   appStatusLayout = view.findViewById(R.id.appStatusLayout);
   	   appStatusLayout.setOnClickListener(statusClickListner);
	   TextView versionText=(TextView)view.findViewById(R.id.versionText);
	   
	   
		String versionInfo = "us v"+Utils.getVersionName(context);
		versionText.setText(versionInfo);
		versionText.append(getString(R.string.str_env));
		callStatusIndicatorWebservice();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registering here and unregistering in onPause keeps the receiver active only while the
		// screen is in the foreground.
		setBroadCastForUserPref();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unRegisterBroadcastOfBelnovel();
	}

	/**
	 * Returns a filled model only when every check passes; otherwise it sets one error on the
	 * first failing field and returns null. Whitespace is trimmed only for the empty-username
	 * test, and the password is not trimmed, so "   " counts as a password.
	 */
	private RegistationModel isValidate() {

		RegistationModel model = new RegistationModel();

		String userNameEntered = userName.getText().toString();
		if (userNameEntered.trim().isEmpty()) {
			userName.setError(getResources().getString(R.string.enter_email_msg));
		} else if (!Utils.isValidEmail(userNameEntered)
				&& !Utils.isValidPhoneNo(userNameEntered)) {
			userName.setError(getResources().getString(R.string.invalid_username_msg));
		} else if (password.getText().toString().isEmpty()) {
			password.requestFocus();
			password.setError(getResources().getString(R.string.enter_password));
		} else {
			// Phone-number usernames are normalised: the username sent is "+1" followed by
			// whatever Utils.getValidMobileNo returns for the input. Email usernames are sent
			// exactly as typed.
			if (Utils.isValidPhoneNo(userNameEntered)) {
				userNameEntered = "+1" + Utils.getValidMobileNo(userNameEntered);
			}
			model.setUsername(userNameEntered);
			model.setPassword(password.getText().toString());

			return model;
		}

		return null;
	}

	@Override
	public void onClick(View view) {
		if (view == login) {
			// returnFromDashboard is inherited and is cleared on every login tap.
			returnFromDashboard = false;
			RegistationModel model = isValidate();
			if (model != null) {
				if (Utils.isOnline(this)) {
					Utils.hideKeypad(context);
					// The shared UserWebService is destroyed and then fetched again with this
					// activity before doLogin. The reply arrives in loginCallback.
					UserWebService.destroy();
					UserWebService.getInstance(this).doLogin(false,loginCallback, model.getUsername(), model.getPassword());

				} else {
					Utils.showNetworkErrorMsg(this);
				}
			}
		} else if (view == forgotPassword) {
			loginView.setVisibility(View.GONE);
			showForgotPasswordFragment();
		}
	}

	/**
	 * Hides the progress bar for every reply. A null result only shows a toast and leaves the user
	 * on the form.
	 */
	WebServiceV2.WebServiceCallback loginCallback = new WebServiceV2.WebServiceCallback() {
		public void onResponseRecieved(JSONObject result) {
			hideProgressBar();
			if (result != null) {
				parseLoginData(result, null);
			} else {
				Toast.makeText(LoginActivity.this,
						R.string.error_retrieving_data_try_again_,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles both normal logins (disclamierModel null) and replies passed on from the disclaimer
	 * fragment (disclamierModel set). The model is passed unchanged to proceedToLogin or the reset
	 * dialog. A success value other than 1 or 0 does nothing.
	 */
	public void parseLoginData(JSONObject jsonData, UserModel disclamierModel) {
		try {
			if (jsonData.getInt(Constants.SUCCESS_KEY) == 1) {
				userJsonData = jsonData;
				userData = new LoginResponse();
				// Gson maps the whole reply. The brand URL and link sit at the top level and are
				// copied into the user model so they are saved with it.
				userData = new Gson().fromJson(jsonData.toString(), LoginResponse.class);
				
				String url=userData.getBrandUrl();				
				userData.getUserModel().setBrandUrl(url);
				
				String brandLink=userData.getBrandLink();				
				userData.getUserModel().setBrandLink(brandLink);
				
				// The stored password comes from the form field, not from the reply, and is kept
				// only while the box is checked.
				if(!savePassword.isChecked())
				   userData.getUserModel().setPassword(null);
				else 
				userData.getUserModel().setPassword(password.getText().toString());

				if (userData.getUserModel().getModules() != null)
				{
					HashMap<String, Modules> modulesHashMap = null;
					modulesHashMap = new HashMap<>();
					// Modules are keyed by getKey(). If two modules share a key, the later one
					// replaces the earlier one in the map.
					for (Modules modules : userData.getUserModel().getModules())
					{
						modulesHashMap.put(modules.getKey(), modules);
					}

					// A "video" module turns live help on. Without one, live help is turned off
					// and the Linphone service is stopped.
					if(modulesHashMap.containsKey("video"))
					{
						AppSharedPref.setLiveHelpFlag(context, true);

					}else{
						AppSharedPref.setLiveHelpFlag(context, false);
						stopLinphoneService();
					}

					if(modulesHashMap.containsKey("chatbot"))
					{
						AppSharedPref.setChatBotEnabled(context, true);
					}
					else
					{
						AppSharedPref.setChatBotEnabled(context, false);
					}

					userData.getUserModel().setModulesHashMap(modulesHashMap);
				}else{
					AppSharedPref.setLiveHelpFlag(context, false);
					stopLinphoneService();
				}
				
				// The timeout goes into the static Constants.TIME_OUT and is applied to the
				// application at once.
				Constants.TIME_OUT=userData.getTimeout();
				setApplicationTimeOut(Constants.TIME_OUT);
				boolean isRecordCallEnabled = userData.getRecordCall();
				userData.getUserModel().setRecordCall(isRecordCallEnabled);
				// proceedToLogin uses this copied session token to decide whether the login counts
				// as successful.
				userData.getUserModel().setSessionToken(userData.getSession());

				if(userData.getUserModel().getUnitPreference() != null){
					AppSharedPref.setUnitMeasurement(LoginActivity.this,userData.getUserModel().getUnitPreference());
				}

				JSONObject appInfo=jsonData.optJSONObject(Constants.MESSAGE_KEY);
				getAppInfo(appInfo);
				
				// Order of precedence: required update, then optional update, then expired
				// password, then normal login. The required-update dialog never calls
				// proceedToLogin.
				if(appUpdateRequired)
				{
					showCustomDialogUpdateRequired();
				}
				else if(appUpdateAvailable)
				{
					showCustomDialogUpdateAvailable(jsonData);
				}
				else if (userData.getUserModel().getPasswordExpired()) {
					showResetPasswordDialog(jsonData, disclamierModel);
				}else{
					proceedToLogin(jsonData, disclamierModel);
				}

			}else if (jsonData.getInt(Constants.SUCCESS_KEY) == 0) {
				// getString throws if the message is absent; the outer catch prints that
				// exception.
				String msg = jsonData.getString(Constants.MESSAGE_KEY);
				if (msg != null) 
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}

			} catch (JSONException exception) {
				exception.printStackTrace();
			}
			catch(Exception e){
				LogUtils.LOGE(TAG,"parseLoginData()"+e.getMessage());
		}
	}


	private void proceedToLogin(JSONObject jsonData, UserModel disclaimerModel)
	{
		// Stored user data is cleared first and written again at the save below, whether or not a
		// session token came back.
		UserPreference.setUserData(context,null);

		if (userData.getUserModel().getSessionToken() != null)
		{
			userData.getUserModel().setSessionToken(userData.getSession());
			userData.getUserModel().setGender(userData.getUserModel().getSex());

			// A normal login stores the username as typed in the field, not in the "+1" form that
			// was sent. Logins that come through disclaimers drop the password instead.
			if(disclaimerModel == null) {
				userData.getUserModel().setUsername(userName.getText()
						.toString());
			}
			else{
				userData.getUserModel().setPassword(null);
			}

			// An incoming-call launch starts the live-help calling module and, through the check
			// below, skips all screen navigation.
			if(isLanchedByIncomingCallDialog)
			{
				LogUtils.LOGD("ich", "isLanchedByIncomingCallDialog true!");
				LinphoneManager.startLiveHelpCallingModule(this);
			}

		} else {
			try {
				Toast.makeText(this,	jsonData.getString(Constants.MESSAGE_KEY),Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Without a session token, the server message is shown and the model is saved with a
			// null token.
			userData.getUserModel().setSessionToken(null);

		}


		UserPreference.setUserData(LoginActivity.this,userData.getUserModel());
		// The tech-support flag is rewritten only when a module map exists; otherwise its previous
		// value stays.
		if(userData.getUserModel().getModulesHashMap() != null){
			if(userData.getUserModel().getModulesHashMap().containsKey(124))
			{
				AppSharedPref.setTechSupportAvailable(context, true);
			}else{
				AppSharedPref.setTechSupportAvailable(context, false);
			}
		}

		if(!isLanchedByIncomingCallDialog)
		{
			// An exit disclaimer that has not yet been seen opens the inherited showWebView. If it
			// has been seen, the app goes straight to AppIntroductionActivity and skips the
			// intro-slider check in callNextScreen.
			if(userData.getUserModel().isShowExitDisclaimer() && userData.getUserModel().getDisclaimers().getExitDisclaimer() != null)
			{
				if (!AppSharedPref.isExitDisclaimer(context))
				{
					showWebView(userData.getUserModel().getDisclaimers().getExitDisclaimer().getText(), userData.getUserModel().getDisclaimers().getExitDisclaimer().getId());
				}
				else
				{
					// not to show exit disclaimer
					Toast.makeText(LoginActivity.this,R.string.login_successfull,Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, AppIntroductionActivity.class));
					finish();
				}
			}
			else {
				if (!isAllDisclaimerAccepted) {
					// Any one of the three disclaimers that is flagged and present opens the
					// disclaimer fragment. Example: isShowAgeDisclaimer true with an age
					// disclaimer present opens it, and acceptance later continues in
					// callDashBoard.
					if ((userData.getUserModel().isShowAgeDisclaimer() && userData.getUserModel().getDisclaimers().getAgeDisclaimer() != null)
							|| (userData.getUserModel().isShowTermsOfServiceDisclaimer() && userData.getUserModel().getDisclaimers().getTermsOfServiceeDisclaimer() != null)
							|| (userData.getUserModel().isShowHipaaDisclaimer() && userData.getUserModel().getDisclaimers().getHipaaDisclaimer() != null)) {
						showDisclaimersView(true, userData.getUserModel().getDisclaimers());
					} else {
						// Both branches end the same way: a required password change opens the
						// reset dialog, and otherwise the next screen opens.
						if (userData.getUserModel().isRequirePasswordChange())
							showResetPasswordDialog(jsonData, disclaimerModel);
						else {
							Toast.makeText(LoginActivity.this, R.string.login_successfull, Toast.LENGTH_SHORT).show();
							callNextScreen();
						}
					}
				} else{
					if (userData.getUserModel().isRequirePasswordChange())
						showResetPasswordDialog(jsonData, disclaimerModel);
					else {
						Toast.makeText(LoginActivity.this, R.string.login_successfull, Toast.LENGTH_SHORT).show();
						callNextScreen();
					}
				}

			}

		}
	}

	/**
	 * When the intro-slider flag is false, AppIntroductionActivity opens; otherwise UIController
	 * picks the screen. This activity finishes in both cases.
	 */
	private void callNextScreen()
	{
        if(!AppSharedPref.getIntroSliderVisiblity(this)){
	    	Intent mainIntent = new Intent();
		    mainIntent.setClass(this, AppIntroductionActivity.class);
		    startActivity(mainIntent);
		    finish();
        }else {
			UIController.getInstance(this).startActivity(4);
			finish();
		}
	}

	public void showForgotPasswordFragment()
	{	
	   // Uses plain commit(), which throws if the activity state has already been saved.
	   if(findViewById(R.id.fm_container) != null){
	        ForgotPasswordFragment forgotPasswordFragment=new ForgotPasswordFragment();
	
	        getSupportFragmentManager().beginTransaction()
	                .replace(R.id.fm_container, forgotPasswordFragment,"ForgotPassword").addToBackStack("ForgotPassword").commit();
		}
	}
	
	/**
	 * The dialog cannot be cancelled. "Later" dismisses it and continues the login with no
	 * disclaimer model. "Update" calls openPlayStore and dismisses it without continuing.
	 */
	public void showCustomDialogUpdateAvailable(final JSONObject jsonData)
	{
		ViewGroup.LayoutParams layoutParamsParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParamsParent.width = ViewGroup.LayoutParams.FILL_PARENT;
		layoutParamsParent.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate(R.layout.update_dialog,null);
		layout.setLayoutParams(layoutParamsParent);
		layout.setBackgroundColor(Color.TRANSPARENT);
		final TextView actionlater=(TextView) layout.findViewById(R.id.laterText);
		TextView actionupdate=(TextView) layout.findViewById(R.id.updateText);
        final Dialog mCustomDialog = new Dialog(this,R.style.DialogSlideAnim);
        mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       	mCustomDialog.setContentView(layout);		
       	mCustomDialog.setCancelable(false);
       	mCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       	// The window attributes are copied first so the other attributes are kept. The width is
       	// then set to MATCH_PARENT so the dialog spans the screen.
       	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	   	  layoutParams.copyFrom(mCustomDialog.getWindow().getAttributes());
	   	  layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	   	  layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	   	  mCustomDialog.getWindow().setAttributes(layoutParams);
       	mCustomDialog.show();
       	actionlater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mCustomDialog.dismiss();
				proceedToLogin(jsonData, null);
				
			}
		});

       	actionupdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openPlayStore();
				mCustomDialog.dismiss();
				
			}
		});

	}
	
	/**
	 * Same construction as the optional dialog, but with the mandatory layout and a white
	 * background. Neither button continues the login, so the user stays on the form.
	 */
	public void showCustomDialogUpdateRequired()
	{
		ViewGroup.LayoutParams layoutParamsParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		layoutParamsParent.width = ViewGroup.LayoutParams.FILL_PARENT;
		layoutParamsParent.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate(R.layout.update_dialog_mandatory,null);
		layout.setLayoutParams(layoutParamsParent);
		layout.setBackgroundColor(Color.WHITE);
		final TextView actionlater=(TextView) layout.findViewById(R.id.laterText);
		TextView actionupdate=(TextView) layout.findViewById(R.id.updateText);
        final Dialog mCustomDialog = new Dialog(this,R.style.DialogSlideAnim);
        mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
       	mCustomDialog.setContentView(layout);		
       	mCustomDialog.setCancelable(false);
       	mCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       	WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	   	  layoutParams.copyFrom(mCustomDialog.getWindow().getAttributes());
	   	  layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	   	  layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	   	  mCustomDialog.getWindow().setAttributes(layoutParams);
       	mCustomDialog.show();
       	actionlater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mCustomDialog.dismiss();
				
			}
		});

       	actionupdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openPlayStore();
				mCustomDialog.dismiss();
				
			}
		});
       	
		
	}
	/**
	 * Both obj and its nested "appInfo" object must be present. optBoolean gives false for any
	 * flag that is missing.
	 */
	void getAppInfo(JSONObject obj){
		
		JSONObject objInfo=obj.optJSONObject("appInfo");
		appUpdateRequired=objInfo.optBoolean("UpdateRequired");
		appUpdateAvailable=objInfo.optBoolean("UpdateAvailable");
		
	}
	@Override
	protected void onDestroy() {
		// Releases the shared web service before the base class tears down.
		UserWebService.destroy();
		super.onDestroy();
	}

    /**
     * Makes the login form visible again.
     */
    public void visibleLoginSection()
    {
    	loginView.setVisibility(View.VISIBLE);	
    }
	
	@Override
	public void onBackPressed() {
		// While a fragment is on the back stack, this pops one entry and shows the form again;
		// only with an empty stack does the default back behaviour run.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			loginView.setVisibility(View.VISIBLE);
			getSupportFragmentManager().popBackStack();
		} else{
			super.onBackPressed();

		}
	}


	/**
	 * For an expired password, the current-password field is shown and postResetPassword sends the
	 * current and new passwords. Otherwise putResetPassword sends only the new one. Both replies
	 * go to onResponseReceivedEvent.
	 */
	private void showResetPasswordDialog(final JSONObject jsonData, final UserModel disclamierModel) {
		View passwordView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.login_reset_password, null);

		final EditText newPassword = (EditText) passwordView.findViewById(R.id.etPassword);
		final EditText confirmPassword = (EditText) passwordView.findViewById(R.id.etConfirmPassword);
		// This local login view shadows the activity field, so its clicks are handled here and not
		// in onClick.
		TextView login = (TextView) passwordView.findViewById(R.id.loginButton);
		TextView headerView = (TextView) passwordView.findViewById(R.id.resetText);
		final EditText currentPassword = (EditText) passwordView.findViewById(R.id.etCurrentPassword);
		if(userData.getUserModel().getPasswordExpired())
		{
			headerView.setText(getResources().getString(R.string.password_subtitle));
			currentPassword.setVisibility(View.VISIBLE);
		}
		else{
			headerView.setText(getResources().getString(R.string.enter_new_password));
			currentPassword.setVisibility(View.GONE);
		}
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(context, passwordView)
				.setTitle(getResources().getString(R.string.Reset_your_password));
		dialog.show();
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final String pass = newPassword.getText().toString();
				final String confPass = confirmPassword.getText().toString();
				String currPass = currentPassword.getText().toString();

				// Only the first failing check sets an error. Example: a new password that fails
				// Utils.isPasswordValid shows the length message, and a confirmation that differs
				// shows the mismatch message. The dialog stays open in both cases.
				if(userData.getUserModel().getPasswordExpired() && currPass.trim().isEmpty()){
					currentPassword.setError(context.getResources().getString(R.string.please_enter_current_password));
					currentPassword.setFocusableInTouchMode(true);
					currentPassword.requestFocus();
				} else if (pass.trim().isEmpty()) {
					newPassword.setError(context.getResources().getString(R.string.enter_password));
				}
				else if(!Utils.isPasswordValid(pass)){
					newPassword.setError(context.getResources().getString(R.string.password_length));
				}
				else if (TextUtils.isEmpty(confPass.trim())){
					confirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
				}
				else if (!confPass.equals(pass)) {
					confirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
				}
				else {
					if(userData.getUserModel().getPasswordExpired())
						UserWebService.getInstance(context).postResetPassword(true, new WebServiceV2.WebServiceCallback() {
							@Override
							public void onResponseRecieved(JSONObject response) {
								onResponseReceivedEvent(response, dialog, pass, jsonData, disclamierModel);

							}
						},currPass,pass,userData.getSession());
					else
                        UserWebService.getInstance(context).putResetPassword(true, new WebServiceV2.WebServiceCallback() {
                            @Override
                            public void onResponseRecieved(JSONObject response) {
                                onResponseReceivedEvent(response, dialog, pass, jsonData, disclamierModel);

                            }
                        },pass,userData.getSession());
				}
			}
		});
	}

    /**
     * A null reply, or one without the success key, does nothing and leaves the dialog open for
     * another try.
     */
    final void onResponseReceivedEvent(JSONObject response, CustomizeAlertDialog dialog, String pass, JSONObject jsonData, UserModel disclamierModel) {
        try {
            if (response != null && response.has(Constants.SUCCESS_KEY)
                    && response.getInt(Constants.SUCCESS_KEY) == 1) {
                // requirePasswordChange is cleared before proceedToLogin runs again, so that call
                // does not reopen this dialog.
                userData.getUserModel().setRequirePasswordChange(false);

                // The new password, not the old field value, is stored, and only while the box is
                // checked.
                if(!savePassword.isChecked())
                    userData.getUserModel().setPassword(null);
                else
                    userData.getUserModel().setPassword(pass);
                String msg = response.getString(Constants.MESSAGE_KEY);
                if (msg != null){
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response",
                        "" + response.getInt(Constants.SUCCESS_KEY));
                dialog.dismiss();
                proceedToLogin(jsonData, disclamierModel);
            } else if (response != null && response.has(Constants.SUCCESS_KEY)
                    && response.getInt(Constants.SUCCESS_KEY) == 0) {
                // On failure the server message is shown and the dialog stays open.
                String msg = response.getString(Constants.MESSAGE_KEY);
                if (msg != null){
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
                LogUtils.LOGD("resetPasswordCallback put response",
                        "" + response.getInt(Constants.SUCCESS_KEY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Register the broadcast for removing of bluetooth peripheral
	 */
	private void setBroadCastForUserPref()
	{
		// Uses LocalBroadcastManager, so only broadcasts sent inside this app with this action
		// string reach the receiver.
		LocalBroadcastManager.getInstance(context).registerReceiver(removeBelnovelDataReceiver,
				new IntentFilter("removeBelnovelPeripheralBroadcast"));
	}

	/**
	 * Unregister the broadcast for removing of bluetooth peripheral
	 */
	private void unRegisterBroadcastOfBelnovel()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(removeBelnovelDataReceiver);
	}

	private BroadcastReceiver removeBelnovelDataReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			LogUtils.LOGD("jordan", "remove all the bluetooth pheripheral");
			// Removes the recently used peripheral from the shared UserData singleton.
			UserData.getInstance().removeRecentPeripheral();
		}
	};

	@Override
	public void disclaimerParsing(JSONObject disclaimerObj, UserModel disclamierModel) {
		// A reply from the disclaimer fragment goes through the full login parsing. The non-null
		// model marks it as a login that came through disclaimers.
		parseLoginData(disclaimerObj,disclamierModel);

	}

	@Override
	public void fbLogin(Disclaimers disclaimers) {
		// Both social logins hand the disclaimers to inherited base-class methods.
		openFbSessionForRead(disclaimers);

	}

	@Override
	public void twitterLogin(Disclaimers disclaimers) {
		loginToTwitter(disclaimers);

	}
	@Override
	public void callDashBoard() {
		// Setting this flag stops proceedToLogin from showing the disclaimers again. The reset
		// dialog reuses the stored reply and passes the current user model as the disclaimer
		// model.
		isAllDisclaimerAccepted = true;
		if(!userData.getUserModel().isRequirePasswordChange())
		{
			Toast.makeText(context, R.string.login_successfull, Toast.LENGTH_SHORT).show();
			callNextScreen();
		}else{
			showResetPasswordDialog(userJsonData, userData.getUserModel());
		}
	}

	@Override
	public void showDisclaimersView(boolean isExitDisclaimer, Disclaimers disclaimers) {
		// Hides the form, builds a disclaimer fragment with the inherited registrationType and
		// commits it with plain commit().
		loginView.setVisibility(View.GONE);
		DisclaimerFragment dissFragment      = new DisclaimerFragment();
		dissFragment.setDisclaimerCallBack(this);
		dissFragment.initFragment(null, isExitDisclaimer, disclaimers,registrationType);
		if (findViewById(R.id.fm_container) != null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, dissFragment,"Disclaimer").addToBackStack("Disclaimer").commit();

	}
	/**
	 * Coordinates are stored as strings. When location is unavailable, a settings alert is shown
	 * instead.
	 */
	private void getLatLong()
	{
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			double latitude = gps.getLatitude();
			double longitude = gps.getLongitude();
			AppSharedPref.setLatitude(this, String.valueOf(latitude));
			AppSharedPref.setLongitude(this, String.valueOf(longitude));
		} else {
			gps.showSettingsAlert();
		}
	}
	private void getLocation() {
		// Below API 23 nothing happens here. Permission is requested only when neither fine nor
		// coarse location is granted; if either one is granted, the location is read at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED
					&&
					checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
							!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
						PERMISSION_REQUEST_CODE);
			} else {
				getLatLong();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Either of the first two results granting access is enough. Example: fine denied and
			// coarse granted gives {DENIED, GRANTED}, so the location is read. Otherwise empty
			// strings are stored.
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
					|| (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))) {
				getLatLong();

			} else {
				AppSharedPref.setLatitude(this, "");
				AppSharedPref.setLongitude(this, "");
			}

		}
	}

	/**
	 * Both session callbacks take no action on this screen.
	 */
	@Override
	public void fbSessionCallBack(String token) {

	}

	@Override
	public void twitterSessionCallBack(String token, String secretToken, String myProfileId, String screenName) {

	}
}
