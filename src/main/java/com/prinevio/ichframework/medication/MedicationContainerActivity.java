/*
 * Hosts one medication screen per launch as a dialog-styled toolbar activity. onCreate reads the
 * integer "screenType" extra and adds the matching fragment with its toolbar title, and
 * backHandler pops that fragment stack before finishing. The add, edit and cabinet fragments are
 * handed the shared static MyMedicationFragmentContainerNew instance so they can report back to
 * it.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class MedicationContainerActivity extends BaseToolBarActivity implements View.OnClickListener {
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before super.onCreate because window features must be set
        // before any content is attached. setAsDialog likewise runs before super.onCreate, and
        // setRightToDialog runs after it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        mContext = this;
        // Codes 101 to 105 pick the add, edit, cabinet, unreported or chemo screen. A missing
        // extra defaults to 0, and any unmatched code leaves the activity with no fragment. For
        // example, 102 with an "id" extra of "7" opens the edit form for that id.
        int screenType = getIntent().getIntExtra("screenType",0);
        if (screenType == 101) loadFragment();
        else if (screenType == 102) loadEditMedicationFragment(getIntent().getStringExtra("id"));
        else if (screenType == 103) loadCabinetFragment();
        else if (screenType == 104) loadUnreportedFragment();
        else if (screenType == 105) loadChemoGetFragment();
    }
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        // The toolbar home button goes through backHandler, so it behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            backHandler();

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void backHandler(){
        // While fragments are on the back stack, the up arrow is reset to the white one and the
        // top entry is popped. Only an empty stack ends the activity, which then returns RESULT_OK
        // with the launching intent.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0){
            Drawable upArrow = Utils.getWhiteUpArrow(this.getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportFragmentManager().popBackStack();
        } else {
            setResult(Activity.RESULT_OK,getIntent());
            finish();//close this activity
        }
    }

    void loadFragment() {
        AddMedicationContainer addMedicationContainer = new AddMedicationContainer();
        addMedicationContainer.setNotificationManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
        addFragment(addMedicationContainer);
        setToolbarTitle(getResources().getString(R.string.mdcn_addMedication));
    }

    public void loadEditMedicationFragment(String id) {
        // The id is passed as the fragment's "id" argument, the only difference from loadFragment
        // apart from the title.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);

        AddMedicationContainer addMedicationContainer = new AddMedicationContainer();
        addMedicationContainer.setArguments(bundle);
        addFragment(addMedicationContainer);
        setToolbarTitle(getResources().getString(R.string.mdcn_editMedication));
        addMedicationContainer.setNotificationManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
    }

    public void loadCabinetFragment() {
        MedicineCabinetFragment medicineCabinetFragment= new MedicineCabinetFragment();
        medicineCabinetFragment.setNotifyManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
        addFragment(medicineCabinetFragment);
        setToolbarTitle(getResources().getString(R.string.mdcn_medicineCabinet));
    }

    public void loadUnreportedFragment() {
        addFragment(new UnreportedFragment());
        setToolbarTitle(getResources().getString(R.string.mdcn_unreported_medicine));
    }

    public void loadChemoGetFragment() {
        addFragment(new ChemoGetFragment());
        setToolbarTitle(getResources().getString(R.string.mdcn_chemo));
    }

    @Override
    public void onClick(View view) {
        // Any click routed here closes the activity without setting a result.
        finish();
    }
}
