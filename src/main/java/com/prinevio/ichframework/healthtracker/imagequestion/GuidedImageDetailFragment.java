package com.prinevio.ichframework.healthtracker.imagequestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows the images of an image question full size, one per row, from the URLs it is given.
 */
public class GuidedImageDetailFragment extends Fragment {
    private static final String ARG_URLS = "urls";
    private OnListFragmentInteractionListener mListener;

    public static Fragment newInstance(ArrayList<String> urls) {
        GuidedImageDetailFragment fragment = new GuidedImageDetailFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_URLS, urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        ArrayList<String> urls = getArguments() == null ? null : getArguments().getStringArrayList(ARG_URLS);
        recyclerView.setAdapter(new GuidedDetailImageQuestionRecyclerViewAdapter(urls, mListener));
        return recyclerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Implemented by an activity that wants to hear about the shown images.
     */
    public interface OnListFragmentInteractionListener {
    }
}
