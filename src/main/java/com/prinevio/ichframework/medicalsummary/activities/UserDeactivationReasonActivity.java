/*
 * Asks the user for a deactivation reason through a UserDeactivationReasonFragment and passes the
 * outcome back to the caller. The fragment reports a result code through OnDeactivateListener.
 * backHandler uses that code either to unwind this activity's fragment back stack or to finish
 * with the code as the activity result.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.medicalsummary.fragment.UserDeactivationReasonFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class UserDeactivationReasonActivity extends BaseToolBarActivity {
    /**
     * Class Name
     */
    private static final String TAG = UserDeactivationReasonActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only phones use the dialog style here; tablets keep the default window.
        if (!Utils.isTablet(this)) {
            setAsDialog();
        }
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.reason_for_deactivation));
        loadFragment();
    }

    private void loadFragment() {
        UserDeactivationReasonFragment fragment = new UserDeactivationReasonFragment();
        // The listener must be set before the fragment is shown, or its result code has nowhere to
        // go.
        fragment.setListener(onDeactivate);
        addFragment(fragment);
    }

    /**
     * Routes the fragment's result code into backHandler.
     */
    OnDeactivateListener onDeactivate = (resultCode) -> {
        backHandler(resultCode);
    };

    public void backHandler(int code) {
        try {
            // While back-stack entries remain, one entry is popped and the up arrow is reset. Only
            // with an empty stack does the activity finish. For example, with two entries, two
            // calls are needed before the code is returned.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // NOTE : The logo needs to be changed when we 'ROLLBACK' to the previous fragments
                Drawable drawable = Utils.getWhiteUpArrow(getApplicationContext());

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(drawable);
                }
                getSupportFragmentManager().popBackStack();
            } else {
                // The incoming intent is returned with the given code as the result.
                setResult(code, getIntent());
                finish();
            }
        } catch (Exception e) {
            // Any failure while unwinding is logged and swallowed, so the activity stays open.
            LogUtils.LOGE(TAG, "backHandler() " + e);
        }

    }

    /**
     * Callback that lets the fragment hand a result code to the activity.
     */
    public interface OnDeactivateListener {
        void finish(int resultCode);
    }
}
