/*
 * Shows the test_main_fragment layout and, once the host activity exists, fetches a
 * TestMainViewModel scoped to this fragment. The model carries no data, so nothing is bound to the
 * view.
 */
package com.prinevio.ichframework.medicalsummary.ui.testmain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.prinevio.ichframework.R;

public class TestMainFragment extends Fragment {

    private TestMainViewModel mViewModel;

    public static TestMainFragment newInstance() {
        return new TestMainFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.test_main_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(this).get(TestMainViewModel.class);

    }

}
