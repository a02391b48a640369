/*
 * Shows the vitals module inside the shared module container: it inflates the vitals layout,
 * builds the header, embeds the main vitals fragment in a child frame and records a screen view
 * for analytics. On tablets the header gets a black tint and this fragment as its click target; on
 * phones a white icon on the vitals theme colour is used. Both info entry points open the same
 * module info popup, keyed by the string "vitals".
 */
package com.selbevan.vitals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.ui.VitalFragmentMainContainer;

public class VitalCoreContainerFragment extends ModuleContainer implements View.OnClickListener {

    private boolean isTablet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_container, container, false);
        // Read from a boolean resource, so resource qualifiers decide which header branch runs.
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        if (isTablet) {
            initHeader(R.drawable.draw_icon_vitals, getVitalTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_vitals_white, getVitalTitle(ctx), getResources().getColor(R.color.color_vitals_theme));
        }
        // Runs before the view is returned; commit() only schedules the transaction, which
        // executes after onCreateView hands back the view holding the target frame.
        initView();
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_VITAL_SIGN);

        return view;
    }

    private void initView() {
        // Uses the child fragment manager, so the inner
        // fragment is owned by this fragment and replaces whatever sits in the frame under the
        // class-name tag.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);

        VitalFragmentMainContainer vitalFragmentMainContainer = new VitalFragmentMainContainer();
        fragmentTransaction.replace(R.id.vital_core_module_frag, vitalFragmentMainContainer, VitalFragmentMainContainer.class.getSimpleName()).commit();

    }

    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "vitals");
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(), view, "vitals");
    }

    @Override
    public void onClick(View v) {
    }

}
