/*
 * Runs the pre-sign-in screen. It hides the SSO button and wires a button that opens the standard
 * LoginActivity and closes this screen. The SSO listener opens CignaSSOLoginActivity for a result.
 * onActivityResult takes the returned token and logs in with it through a fresh UserWebService
 * instance and the inherited loginCallback. If the token is missing or too short, it shows an
 * error dialog instead.
 */
package com.selbevan.patientapp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.network.UserWebService;
import com.selbevan.patientapp.R;

public class CignaPreSignInActivity extends LoginActivity {

    private Button selbevanSignInBtn;
    /**
     * The SSO launch and onActivityResult must use this same code so the returned token can be
     * matched to its request.
     */
    private final int CIGNA_SSO_REQUEST_CODE = 11980;

    private View.OnClickListener cignaSSOClickListener = v -> {
        startActivityForResult(new Intent(CignaPreSignInActivity.this, CignaSSOLoginActivity.class), CIGNA_SSO_REQUEST_CODE);

    };

    private View.OnClickListener selbevanSignInClickListener = v -> {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        // This screen finishes here, so going back from LoginActivity does not return to it.
        finish();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cigna_pre_signin_activity_view);
        getUiControls();

    }

    private void getUiControls() {
        Button cignaSSOBtn = this.findViewById(R.id.cignaSSOBtn);
        cignaSSOBtn.setVisibility(View.GONE);

        selbevanSignInBtn = this.findViewById(R.id.selbevanSignIn);
        selbevanSignInBtn.setOnClickListener(selbevanSignInClickListener);
        setSelbevanFooter();

        showRegistrationFragment();
    }

    private void showRegistrationFragment() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the SSO request when it comes back with RESULT_OK and the "result" extra
        // that CignaSSOFragment.returnToken sets.
        if (requestCode == CIGNA_SSO_REQUEST_CODE && resultCode == Activity.RESULT_OK && data.hasExtra("result")) {
            String token = data.getStringExtra("result");
            // The token needs at least two characters: null, "" or "x" all lead to the dialog.
            if (token != null && token.length() > 1) {
                // Drops the current UserWebService instance before getInstance is called with this
                // activity, so the login runs on a new instance.
                UserWebService.destroy();
                UserWebService.getInstance(CignaPreSignInActivity.this).doLoginProceed(true, loginCallback, token);
            } else {
                Utils.showCustomDialog(CignaPreSignInActivity.this, "", getString(R.string.cigna_sso));
            }
        }
    }
}
