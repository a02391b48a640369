package com.prinevio.ichframework.community.ui.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;

/**
 * Tablet dialog for choosing the communities of a post: hosts CommunitiesTokenizerFragment.
 */
public class CommunitiesTokenizerDialogFragment extends DialogFragment {

    public static DialogFragment newInstance() {
        return new CommunitiesTokenizerDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.frag_container);
        getChildFragmentManager().beginTransaction().replace(R.id.frag_container, new CommunitiesTokenizerFragment()).commit();
        return content;
    }
}
