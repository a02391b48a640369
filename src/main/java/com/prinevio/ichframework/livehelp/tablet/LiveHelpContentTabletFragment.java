package com.prinevio.ichframework.livehelp.tablet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.restcomm.RestcommService;

/**
 * Tablet live help panel: the connection status of the calling service and the contacts.
 */
public class LiveHelpContentTabletFragment extends Fragment {

    private static LiveHelpContentTabletFragment instance;
    private TextView status;

    public static LiveHelpContentTabletFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        LinearLayout view = new LinearLayout(getActivity());
        view.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(getActivity());
        view.addView(status);
        FrameLayout contacts = new FrameLayout(getActivity());
        contacts.setId(R.id.contacts_layout);
        view.addView(contacts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.contacts_layout, new ContactListFragment()).commit();
        }
        RestcommService service = RestcommService.getInstance();
        updateStatus(service != null && service.isOnline);
        return view;
    }

    public void updateStatus(boolean isOnline) {
        if (status != null) {
            status.setText(LiveHelpUtil.getStatusIconText(isOnline));
            status.setCompoundDrawablesWithIntrinsicBounds(LiveHelpUtil.getStatusIconResource(isOnline), 0, 0, 0);
        }
    }

    @Override
    public void onDestroyView() {
        instance = null;
        super.onDestroyView();
    }
}
