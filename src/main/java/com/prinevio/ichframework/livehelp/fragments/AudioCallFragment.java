package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.livehelp.common.AudioCallView;

/**
 * Audio-only part of the in-call screen: the callers' pictures and the call status.
 */
public class AudioCallFragment extends Fragment {

    private AudioCallView audioCallView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        audioCallView = new AudioCallView(getActivity());
        audioCallView.show();
        if (InCallFragment.instance() != null) {
            InCallFragment.instance().bindAudioFragment(this);
        }
        return audioCallView;
    }

    public void updateCallStatus(String status) {
        if (audioCallView != null) {
            audioCallView.updateCallStatus(status);
        }
    }
}
