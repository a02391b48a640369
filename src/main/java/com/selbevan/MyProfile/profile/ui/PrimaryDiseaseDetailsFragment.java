/*
 * Edits the user's primary disease (cancer) details on top of BasePrimaryDiseaseDetailsFragment.
 * setData points the base's post route at the cancer route and fetches the stored record. The
 * reply's "message" object is mapped with Gson into a CancerInfo and handed to the base to fill
 * the form. After a save, resetCancerInfoData shows a confirmation, lets the refresh listener
 * reset its data and goes back. Header and tablet parent titles switch between cancer details and
 * medical history as the view resumes or is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.view.View;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.callback.OnOtherVisibilityChangeListener;
import com.prinevio.ichframework.medicalsummary.edit.fragments.BasePrimaryDiseaseDetailsFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

import org.json.JSONObject;

public class PrimaryDiseaseDetailsFragment extends BasePrimaryDiseaseDetailsFragment implements OnOtherVisibilityChangeListener {
    /**
     * Optional; when null, a save still shows its toast and goes back.
     */
    private RefreshDetailsListener listener;
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            // optJSONObject returns null when "message" is missing or not an object (a refusal, or
            // the empty reply of a failed connection); the form is then left as it is.
            if (response != null && response.optJSONObject("message") != null) {
                setFragmentData(response.optJSONObject("message"));
            }
        }
    };

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getCancerDataFromWebService() {
        String route = Objects.requireNonNull(getActivity()).getString(R.string.mp_cancer_get_v2_route);
        String token = UserPreference.getUserData(context).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(context).getData(false, callback, token, context, route);
    }

    @Override
    public void setData() {
        // The post route is set to the same route string used for the GET, so saves go to that
        // route too.
        CANCER_POST_ROUTE = Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_cancer_get_v2_route);
        getCancerDataFromWebService();
    }

    private void setFragmentData(JSONObject message) {
        Gson gson = new Gson();
        // Gson fills CancerInfo fields whose names match the JSON keys; unmatched keys are
        // ignored.
        CancerInfo response = gson.fromJson(message.toString(), CancerInfo.class);
        setCancerInfo(response);
    }

    @Override
    public void resetCancerInfoData() {
        Utils.showCustomToast(context, context.getResources().getString(R.string.mp_dialog_title), context.getResources().getString(R.string.record_saved));
        if (listener != null) {
            listener.resetData();
        }
        // Returns to the previous screen after the listener has reset.
        backHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the medical history header when this screen is torn down.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.cancer_details), getActivity());
        changeTitle(getString(R.string.cancer_details));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }

    }

    @Override
    public void setOtherVisibility(boolean isVisible) {
        if (isVisible) {
            // GONE, not INVISIBLE, so the hidden field takes no space in the layout.
            etOtherText.setVisibility(View.VISIBLE);
        } else {
            etOtherText.setVisibility(View.GONE);
        }
    }
}
