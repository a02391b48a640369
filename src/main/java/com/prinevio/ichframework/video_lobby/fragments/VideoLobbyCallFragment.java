/*
 * Fragment that only inflates the live_help_video layout into its container, without attaching it
 * to the parent; onViewCreated adds nothing beyond the base class behaviour.
 */
package com.prinevio.ichframework.video_lobby.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

public class VideoLobbyCallFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.live_help_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
