package com.prinevio.ichframework.login;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.GetStatusResponse;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.LoginResponse;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Purpose: What the sign-in screens share: the session-timeout flag they were opened with, the
 * progress bar, the app status indicator, the exit disclaimer, the social sign-in sessions and the
 * Play Store link.
 */
public abstract class BaseLoginActivity extends AppCompatActivity {
    private static final String TAG = "BaseLoginActivity";

    /** Boolean extra of the login intent: true when the user was logged out for being idle. */
    public static final String KEY_LOGOUT_SESSION_EXTRA = "logout_session_timeout";

    public enum RegistrationType {
        NORMAL, FACEBOOK, TWITTER
    }

    protected Context context;
    protected LoginResponse userData;
    protected LinearLayout progressBarLayout;
    protected ImageView appStatusIv;
    protected View appStatusLayout;
    protected boolean idletimeOut;
    protected boolean returnFromDashboard;
    protected boolean isLanchedByIncomingCallDialog;
    protected RegistrationType registrationType = RegistrationType.NORMAL;

    private SocialNetworkListener socialNetworkListener;
    private CallbackManager fbCallbackManager;

    /** Opens the public status page of the service. */
    protected View.OnClickListener statusClickListner = view -> {
        Intent intent = new Intent(this, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, Constants.APP_STAUTUS_IO_URL);
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, getString(R.string.status));
        startActivity(intent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        idletimeOut = getIntent().getBooleanExtra(KEY_LOGOUT_SESSION_EXTRA, false);
    }

    public abstract void showDisclaimersView(boolean isExitDisclaimer, Disclaimers disclaimers);

    public void setSocialNetworkListener(SocialNetworkListener listener) {
        socialNetworkListener = listener;
    }

    /**
     * Opens the preferences that keep the social sign-in sessions (the file Utility.logout resets).
     */
    public void initTwitterConfigs() {
        AppSharedPref.mSharedPreferences = getSharedPreferences("twitter_pref", Context.MODE_PRIVATE);
    }

    /**
     * Hands the stored Twitter session to the listener. No Twitter client is bundled, so without a
     * stored session nothing is started.
     */
    public void loginToTwitter(Disclaimers disclaimers) {
        registrationType = RegistrationType.TWITTER;
        SharedPreferences prefs = AppSharedPref.mSharedPreferences;
        if (prefs != null && prefs.getBoolean("is_twitter_loggedin", false) && socialNetworkListener != null) {
            socialNetworkListener.twitterSessionCallBack(prefs.getString("oauth_token", ""), prefs.getString("oauth_token_secret", ""),
                    prefs.getString("twitter_user_id", ""), prefs.getString("twitter_screen_name", ""));
        } else {
            LogUtils.LOGD(TAG, "No Twitter session stored");
        }
    }

    /**
     * Signs in with Facebook (profile and e-mail) and hands the access token to the listener.
     */
    public void openFbSessionForRead(Disclaimers disclaimers) {
        registrationType = RegistrationType.FACEBOOK;
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AppSharedPref.mSharedPreferences.edit().putBoolean("is_facebook_loggedin", true).apply();
                if (socialNetworkListener != null) {
                    socialNetworkListener.fbSessionCallBack(result.getAccessToken().getToken());
                }
            }

            @Override
            public void onCancel() {
                LogUtils.LOGD(TAG, "Facebook sign-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.LOGE(TAG, "Facebook sign-in failed: " + error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The timeout (minutes) of the session the login answered with, after which an idle user is
     * logged out.
     */
    public void setApplicationTimeOut(long timeOut) {
        Constants.TIME_OUT = timeOut;
    }

    /**
     * Colours the status icon of the footer after the service's status page.
     */
    public void callStatusIndicatorWebservice() {
        new GetStatusResponse(this, appStatusIv).execute(Constants.APP_STATUS_INDICATOR_URL);
    }

    public void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            LogUtils.LOGE(TAG, "No store app: " + e.getMessage());
        }
    }

    public void stopLinphoneService() {
        if (LinphoneService.isReady()) {
            stopService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
        }
    }

    /**
     * Shows the exit disclaimer (HTML). Accepting it records the acceptance with the server and on
     * this device, then goes on as a disclaimer screen does (callDashBoard).
     */
    public void showWebView(String text, String disclaimerId) {
        View view = LayoutInflater.from(this).inflate(R.layout.disclamer_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        ((WebView) view.findViewById(R.id.disclaimerText)).loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        ((TextView) view.findViewById(R.id.headerDisclaimerText)).setText("");
        View.OnClickListener close = v -> dialog.dismiss();
        view.findViewById(R.id.buttonReject).setOnClickListener(close);
        view.findViewById(R.id.closeButton).setOnClickListener(close);
        view.findViewById(R.id.buttonAccept).setOnClickListener(v ->
                UserWebService.getInstance(this).putDisclaimer(true, new UserWebService.ResponseReceiver() {
                    @Override
                    public void onWSResponseReceived(JSONObject response) {
                        if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                            AppSharedPref.setExitDisclaimer(BaseLoginActivity.this, true);
                            dialog.dismiss();
                            if (BaseLoginActivity.this instanceof DisclaimerFragment.DisclaimerCallBack) {
                                ((DisclaimerFragment.DisclaimerCallBack) BaseLoginActivity.this).callDashBoard();
                            }
                        }
                    }
                }, disclaimerId));
        dialog.show();
    }
}
