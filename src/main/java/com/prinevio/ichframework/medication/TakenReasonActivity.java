/*
 * Dialog-styled activity that chooses its screen from the "type" intent extra. Type 1, the
 * default, shows TakenReasonFragment for picking a reason for one medication, and type 2 shows
 * SeeAllReasonFragment listing the passed reason history. The chosen mode is recorded in the
 * static TakenReason, which both the home button and back press read to pick the result code
 * before finishing.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

public class TakenReasonActivity extends BaseToolBarActivity {

    /**
     * Static, so it is shared by every instance and keeps its value after the activity finishes;
     * it is 0 until a mode has been loaded.
     */
    public static int TakenReason;
    Context mContext;
    private boolean isDeleteOptionAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        mContext = this;
        isDeleteOptionAvailable = getIntent().getBooleanExtra("isDelete", false);
        int type = getIntent().getIntExtra("type", 1);

        // A type other than 1 or 2 loads no fragment and leaves TakenReason at whatever value an
        // earlier launch set.
        if (type == 1) {
            loadFragment();
        } else if (type == 2) {
            loadSeeAllFragment();
        }


    }

    //call all reason fragment
    void loadFragment() {
        TakenReason = 1;
        // The extra key is spelled "medicaitonID", so the launching code must use that exact
        // spelling.
        String medicaitonID = getIntent().getStringExtra("medicaitonID");
        setToolbarTitle(getString(R.string.Reason_for_Taking));
        addFragment(TakenReasonFragment.newInstance(medicaitonID, ""));
    }

    //call see all fragment
    void loadSeeAllFragment() {
        TakenReason = 2;
        // Unchecked cast of the "reasonHistory" extra; it is null if the caller did not supply it,
        // and the fragment then receives null.
        ArrayList<PillboxTakenHistoryModel> list = (ArrayList<PillboxTakenHistoryModel>) getIntent().getSerializableExtra("reasonHistory");
        setToolbarTitle(getString(R.string.Reason));
        addFragment(SeeAllReasonFragment.newInstance(1, list, isDeleteOptionAvailable));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            Intent resultIntent = new Intent();
            // In either mode the result code is RESULT_CANCELED; RESULT_OK is only sent when
            // TakenReason was never set to 1 or 2.
            if (TakenReason == 1 || TakenReason == 2) {
                setResult(RESULT_CANCELED, resultIntent);
            } else {
                setResult(RESULT_OK, resultIntent);
            }

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back press applies the same result rule as the home button in onOptionsItemSelected.
        Intent resultIntent = new Intent();
        if (TakenReason == 1 || TakenReason == 2) {
            setResult(RESULT_CANCELED, resultIntent);
        } else {
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }


}
