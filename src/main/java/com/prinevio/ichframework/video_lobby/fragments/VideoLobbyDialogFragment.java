/*
 * Dialog that inflates the lobby layout, which holds a list container and a call container, and
 * fills the list container with a new VideoLobbyListFragment each time its view is created. Both
 * placements go through FragmentUtils with this dialog as host.
 */
package com.prinevio.ichframework.video_lobby.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;

public class VideoLobbyDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_lobby_dialog_view, container, false);

        // Placed during onCreateView, before the inflated view is returned, so the target
        // container id belongs to that new view.
        addVideoLobbyFragment(new VideoLobbyListFragment());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void addVideoLobbyFragment(Fragment fragment) {
        FragmentUtils.replaceChildFragmentWithoutStack(this, fragment, R.id.videoLobbyListLayout);
    }

    /**
     * Puts a fragment into the call container, the second area of the dialog layout, using the
     * same helper as the list.
     */
    private void addCallFragment(Fragment fragment) {
        FragmentUtils.replaceChildFragmentWithoutStack(this, fragment, R.id.videoLobbyCallLayout);
    }
}
