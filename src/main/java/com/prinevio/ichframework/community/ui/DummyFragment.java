/*
 * Provides a placeholder fragment. messageInstance constructs it with no arguments, and
 * onCreateView returns a bare View created on the host activity.
 */
package com.prinevio.ichframework.community.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment that shows an empty view.
 */
public class DummyFragment extends Fragment{

    /**
     * Holds the simple class name, "DummyFragment".
     */
    public static final String TAG = DummyFragment.class.getSimpleName();

	public static DummyFragment messageInstance() {

		return new DummyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return new  View(getActivity());

	}

}
