/*
 * Shows attachment images in a vertical RecyclerView with dividers between items. onCreateView
 * inflates the layout and sets up the list. onViewCreated, which runs afterwards, reads the "urls"
 * CharSequence list from the host activity's intent and attaches an AttachmentViewerAdapter built
 * from it. Because recyclerView is assigned in onCreateView, the adapter can only be set once that
 * method has returned.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.views.adapter.AttachmentViewerAdapter;

import java.util.ArrayList;

public class AttachmentViewerActivityFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AttachmentViewerActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_viewer, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        setupHeader();
        return view;
    }

    private void setupHeader() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity's intent must carry extras, since b is used without a null check.
        Bundle b = getActivity().getIntent().getExtras();
        ArrayList<CharSequence> imageUrls = b.getCharSequenceArrayList("urls");
        AttachmentViewerAdapter adapter = new AttachmentViewerAdapter(getActivity(), imageUrls);
        recyclerView.setAdapter(adapter);
    }
}
