package com.prinevio.ichframework.community.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment that tells its parent fragment (an OnMapReadyListener) when its view exists, so
 * the parent can ask for the GoogleMap.
 */
public class MySupportMapFragment extends SupportMapFragment {

    public interface OnMapReadyListener {
        void onMapReady();
    }

    public static MySupportMapFragment newInstance() {
        return new MySupportMapFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment parent = getParentFragment();
        if (parent instanceof OnMapReadyListener) {
            ((OnMapReadyListener) parent).onMapReady();
        }
    }
}
