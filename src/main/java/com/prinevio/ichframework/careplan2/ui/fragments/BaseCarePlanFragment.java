/*
 * Serves as a base for care plan module screens built on ModuleContainer. It finds a shared
 * progress overlay in initView and shows or hides it, and it answers info clicks with the module
 * info popup under the "carePlan" key. initView must run before showProgressBar or
 * hideProgressBar, because until then progressBarLayout is null.
 */
package com.prinevio.ichframework.careplan2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class BaseCarePlanFragment extends ModuleContainer {

	private LinearLayout progressBarLayout;

	public BaseCarePlanFragment() {

		progressBarLayout = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void initView(View view) {

		setProgressBarLayout(view);
	}

	@Override
	public void setProgressBarLayout(View view) {

		// The cast requires R.id.common_layout to be a LinearLayout; its background becomes a
		// semi-transparent black overlay.
		progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
		progressBarLayout.setBackgroundResource(R.color.transparent_black);
	}

	@Override
	public void showProgressBar() {

		// The visibility is checked first, so a call that would not change the state does not
		// touch the view.
		if (progressBarLayout.getVisibility() != View.VISIBLE) {
			progressBarLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {

		if (progressBarLayout.getVisibility() != View.GONE) {
			progressBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInfoClick(ImageView i) {

		showModuleInfoPopup(getActivity(), i, "carePlan");
	}
}
