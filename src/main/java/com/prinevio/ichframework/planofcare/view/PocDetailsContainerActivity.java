package com.prinevio.ichframework.planofcare.view;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class PocDetailsContainerActivity extends BaseToolBarActivity {
    private PocGoalTaskDetailsContainerViewModel mViewModel;
    /**
     * Request codes are public and mutable, so callers share these values.
     */
    public static int REQUEST_CODE = 1044;
    public static int REQUEST_CODE_FINISH = 1045;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Dialog styling is applied before super.onCreate, so it is in place when the window is
        // set up.
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mViewModel = ViewModelProviders.of(this).get(PocGoalTaskDetailsContainerViewModel.class);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getSerializable("keyData") != null) {
                CarePlan carePlan = (CarePlan) bundle.getSerializable("keyData");
                // The observer is attached before the value is set, so the fragment is added when
                // the value first arrives. Each later emission adds another fragment. A restored
                // activity keeps its restored fragment, which still reads the value set here.
                mViewModel.getCarePlanMutableLiveData().observe(this, i -> {
                    if (savedInstanceState == null)
                        navigateToMainFragment(bundle);
                });
                mViewModel.setCarePlanMutableLiveData(carePlan);
            }
        }
    }

    private void navigateToMainFragment(Bundle bundle) {
        addFragment(PocGoalTaskDetailsContainerFragment.newInstance(bundle));
    }
}
