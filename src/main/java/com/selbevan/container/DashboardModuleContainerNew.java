/*
 * Shows a reduced dashboard that inflates the shared container layout with no tiles or timeline
 * panel. It calls disablePassive, requests module tile badge counts through DashboardHelper and
 * records the dashboard screen view. A successful badge response of any content triggers an update
 * broadcast, while errors are ignored.
 */
package com.selbevan.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.belnovel.utils.BelnovelUtils;

public class DashboardModuleContainerNew extends ModuleContainer {

	private static final String TAG = "DashboardModuleContainerNew";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_module_container, container, false);

        // These calls run on every view creation, so recreating the view asks for fresh badge
        // counts each time.
        BelnovelUtils.disablePassive();
		getBadge();
		FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_DASHBOARD);
		return view;
    }

	/**
	 * Swaps the fragment into the given container under this class's tag with slide animations. It
	 * commits in a way that tolerates already saved state, so the change may be dropped on
	 * restore.
	 */
	private void addFragment(Fragment fragment, int resId){
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
		fragmentTransaction.replace(resId, fragment, TAG);
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void getBadge() {
		sendBadgeUpdateRequest(getActivity());
	}

	protected void sendBadgeUpdateRequest(Context context) {
		DashboardHelper dashboardHelper = new DashboardHelper();
		// The response object is not inspected: any success leads to sendBradcast, and onError
		// does nothing.
		dashboardHelper.getModuleTileBadge(context, new IDashboardCallback() {
			@Override
			public void onResponseRecieved(Object response) {
				sendBradcast();
			}

			@Override
			public void onError(String errorCode) {
			}
		});

	}

	private void sendBradcast() {
		Utility.updateBadgeBroadcast(getActivity());
	}

}
