package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.common.OnContactsRecievedListener;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.restcomm.RestcommService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live help contacts, listed under their group titles. A tap opens the call options for the
 * contact; with "isForContactSelection" the contacts are ticked instead and Done adds them to the
 * conference being set up.
 */
public class ContactListFragment extends Fragment implements OnContactsRecievedListener {

    public interface OnContactItemClickListner {
        void onContactItemClicked(String number, String name);
    }

    private OnContactItemClickListner onContactItemClickListner;
    private boolean isForContactSelection;
    /** Group titles (String) and contacts (CommunityUser) in display order. */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<Object> adapter;
    private ListView listView;

    public static ContactListFragment newInstance(Bundle args) {
        ContactListFragment fragment = new ContactListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnContactItemClickListner(OnContactItemClickListner listener) {
        onContactItemClickListner = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isForContactSelection = getArguments() != null && getArguments().getBoolean("isForContactSelection");
        listView = new ListView(getActivity());
        int row = isForContactSelection ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        adapter = new ArrayAdapter<Object>(getActivity(), row, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Object item = rows.get(position);
                view.setText(item instanceof CommunityUser ? ((CommunityUser) item).getFullName() : String.valueOf(item));
                view.setEnabled(item instanceof CommunityUser);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                return rows.get(position) instanceof CommunityUser;
            }
        };
        listView.setAdapter(adapter);
        if (isForContactSelection) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isForContactSelection && rows.get(position) instanceof CommunityUser) {
                    onContactClicked((CommunityUser) rows.get(position));
                }
            }
        });
        return listView;
    }

    /** Loads again once the call service runs (see loadContacts). */
    private final Runnable retry = this::loadContacts;

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    @Override
    public void onPause() {
        listView.removeCallbacks(retry);
        super.onPause();
    }

    /**
     * Takes the contacts from the call service (cached, or fetched by it). Without the service,
     * as on the first open of live help or of the right drawer, the calling module is started
     * (as the live help module does), the cache is shown and the service is looked for again
     * shortly, while this screen is shown.
     */
    public void loadContacts() {
        RestcommService service = RestcommService.getInstance();
        if (service != null) {
            service.loadContacts(this);
        } else {
            onApiResults(0, "", RestcommService.getContacts());
            if (isResumed()) {
                if (!LinphoneService.isReady()) {
                    LinphoneManager.startLiveHelpCallingModule(getActivity());
                }
                listView.postDelayed(retry, 500);
            }
        }
    }

    @Override
    public void onApiResults(int success, String messages, LinkedHashMap<String, List<CommunityUser>> contacts) {
        if (!isAdded() || adapter == null) {
            return;
        }
        rows.clear();
        if (contacts != null) {
            for (Map.Entry<String, List<CommunityUser>> group : contacts.entrySet()) {
                rows.add(group.getKey());
                rows.addAll(group.getValue());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onContactClicked(CommunityUser user) {
        if (onContactItemClickListner != null) {
            onContactItemClickListner.onContactItemClicked(user.getAor(), user.getFullName());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("livehelp_contact", user);
        LivehelpDialCallDialogFragment dialog = new LivehelpDialCallDialogFragment();
        dialog.setArguments(bundle);
        dialog.show(getChildFragmentManager(), "dialcall");
    }

    /**
     * Adds every ticked contact to the conference being set up.
     */
    public void doneButtonClicked() {
        if (listView == null) {
            return;
        }
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            Object item = rows.get(checked.keyAt(i));
            if (checked.valueAt(i) && item instanceof CommunityUser) {
                ConferenceManager.getInstance().addParticipant(new ConferenceParticipant((CommunityUser) item, true));
            }
        }
    }
}
