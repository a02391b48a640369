/*
 * Shows the attachments named in the hosting activity's intent as a vertical RecyclerView with
 * dividers. The intent carries them as three CharSequence lists under "urls", "content_type" and
 * "fname", all handed to AttachmentViewerAdapter.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.view.adapter.AttachmentViewerAdapter;

import java.util.ArrayList;

public class AttachmentViewerActivityFragment extends Fragment {

    RecyclerView recyclerView;

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public AttachmentViewerActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_viewer_support, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false );

        // Draws a divider line between consecutive vertical list items.
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        setupHeader();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads from the activity's intent rather than fragment arguments. The intent must carry
        // extras, since getExtras() returns null when it has none and the lookups below would then
        // throw.
        Bundle extras = getActivity().getIntent().getExtras();

        ArrayList<CharSequence> urls =extras.getCharSequenceArrayList("urls");
        ArrayList<CharSequence> contentTypes =extras.getCharSequenceArrayList("content_type");
        ArrayList<CharSequence> fNames = extras.getCharSequenceArrayList("fname");

        // The three lists are passed as given; a key absent from the extras arrives as null.
        AttachmentViewerAdapter attachmentViewerAdapter= new AttachmentViewerAdapter(getActivity(),urls,contentTypes,fNames);
        recyclerView.setAdapter(attachmentViewerAdapter);
    }

    private void setupHeader() {
    }
}
