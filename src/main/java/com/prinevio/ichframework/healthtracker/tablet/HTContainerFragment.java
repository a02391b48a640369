/*
 * Hosts the health tracker inside a module container. Once its view exists it places a tablet
 * container fragment in its layout, and on a graph request it sends a navigation broadcast instead
 * of swapping fragments itself.
 */
package com.prinevio.ichframework.healthtracker.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.view.HtSectionsTabCallback;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class HTContainerFragment extends ModuleContainer implements HtSectionsTabCallback {
    
    public static final String TAG = HTContainerFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.health_tracker_container, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child can only be added here, after onCreateView has inflated the layout that holds
        // R.id.module_frag.
        addHealthTrackerFragment();
    }

    @SuppressWarnings("WeakerAccess")
    public void addHealthTrackerFragment() {
        HtTabletContainerFragment frag = new HtTabletContainerFragment();
        // replace drops whatever fragment sits in the container, so a recreated view gets one
        // fresh child rather than a stack. commit schedules the change rather than running it at
        // once.
        getChildFragmentManager().beginTransaction().replace(R.id.module_frag, frag, HtTabletContainerFragment.class.getSimpleName()).commit();
    }

    @Override
    public void replaceGraph() {
        addHealthTrackerGraphFragment();
    }

    @SuppressWarnings("WeakerAccess")
    public void addHealthTrackerGraphFragment() {
        // No extra data is sent, and the graph is picked by the name healthtracker.
        sendBroadcast(getActivity(), null, "healthtracker");
    }

    // Asks for the navigation graph to be opened by broadcast
    private void sendBroadcast(Context context, String bundle, String graphName) {
        Utils.navigationGraphBroadcast(context, bundle, graphName);
    }
}
