/*
 * Hosts the live-help right-side panel: it inflates the panel layout and places a new
 * ContactListFragment in its contacts container through the child fragment manager.
 */
package com.prinevio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;

/**
 * Fragment for Live help -> Right panel
 */

public class LiveHelpRightNavFragment extends Fragment {

    public LiveHelpRightNavFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView=inflater.inflate(R.layout.live_help_right_navigation_panel_layout,container,false);
        ContactListFragment contactListFragment= new ContactListFragment();
        // Using replace rather than add keeps a single contact list in the container when the view
        // is created again.
        getChildFragmentManager().beginTransaction().replace(R.id.contacts_layout,contactListFragment).commit();
        return rootView;
    }
}
