/*
 * Shows the participants of one message thread and lets the user add more. On view creation it
 * fetches the participant list through InboxHelper using the msgId set beforehand, and
 * pull-to-refresh repeats that fetch; each result replaces the list adapter. Tapping the
 * add-participants view opens a ContactFragment dialog, and its selection comes back through
 * onFragmentInteraction. That method forwards the thread to the chosen contacts and then reloads
 * the list. setMsgId must be called, and an arguments bundle supplied, before the view is created.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.adapter.MsgParticipantsAdapter;

import java.util.ArrayList;

public class MsgParticipantsFragment extends BaseInboxFragment implements ContactFragment.OnFragmentInteractionListener {
    private ContactFragment          contactFragment;
    private ArrayList<String>        receiverId     = null;

    private ListView listView = null;
    private MsgParticipantsAdapter adapter = null;
    private ArrayList<Participant> participants = null;
    private String msgId = null;
    private static final String TAG = "MsgParticipantsFragment";
    private String subject = null;
    TextView txtSubject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Builds a fresh adapter on each call, so the list mirrors the latest participants. Any
     * exception is logged, not thrown.
     */
    protected void updateList() {
        try {
            adapter = new MsgParticipantsAdapter(getActivity(), participants);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_inbox_info_fragment, container, false);
        setUpAction();
        initViews(view);
        // The online check comes before the fetch, so the refresh spinner is only shown when a
        // request will be sent.
        if (!Utils.isOnline(getActivity())) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            cancelRefreshView();
        } else {
            showRefreshView();
            getParticipents();
        }
        return view;
    }

    /**
     * Hands the picker this thread's msgId and registers this fragment as its result listener, so
     * the selection arrives in onFragmentInteraction. The dialog is hosted in the child fragment
     * manager.
     */
    public void showContactFragment() {
        final FragmentManager mFragmentManager = getChildFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setMsgId(msgId);
        contactFragment.setHasparticipants(true);
        contactFragment.setFragmentIntractionListener(this);
        contactFragment.show(mFragmentManager, "contact1");
    }

    private void setUpAction(){

    }
    private void initViews(View view) {
        TextView txtUniqueId = view.findViewById(R.id.addParticipants);
        txtUniqueId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactFragment();
            }
        });
        txtSubject = view.findViewById(R.id.txtSubject);
        // Requires an arguments bundle, because getArguments() is dereferenced directly.
        subject = getArguments().getString("subject");
        if(txtSubject!= null)
            txtSubject.setText(subject);
        listView = (ListView) view.findViewById(R.id.listview_recipients);

        initPullToRefresh(view);
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParticipents();
            }
        });

    }

    public void setMsgId(String msgId) {
        this.msgId= msgId;
    }

    /**
     * Shared by the initial load and every pull-to-refresh. Null data only stops the spinner, and
     * data that is not an ArrayList is ignored without touching the list. The spinner is stopped
     * on every path.
     */
    InboxHelper.InboxMessageCallback participentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object data) {
            if(data == null) {
                cancelRefreshView();
                return;
            }
            if(data instanceof ArrayList) {
                participants = (ArrayList<Participant>) data;
                updateList();
            }
            cancelRefreshView();
        }

        @Override
        public void onError(String errorMsg) {
            showToastMessage(errorMsg);
            cancelRefreshView();
        }
    };

    /**
     * Repeats the online check because pull-to-refresh calls this directly, bypassing the check in
     * onCreateView.
     */
    private void getParticipents() {
        if (!Utils.isOnline(getActivity())) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            cancelRefreshView();
            return;
        }
        InboxHelper.getInboxHelperInstance(getActivity()).getParticipents(msgId,participentsCallback);
    }

    /**
     * A null selection does nothing. Otherwise the contacts' ids replace any earlier receiverId
     * list before forwarding; for example, three picked contacts give a three-item receiverId,
     * logged as selected count 3.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> inboxContactList) {
        if (inboxContactList == null) {
            return;
        }
        receiverId = new ArrayList<>();
        for(InboxContact inboxContact : inboxContactList){
            String id = inboxContact.getId();
            receiverId.add(id);
        }
        LogUtils.LOGD("SELECTED_CONTACT", "selected count " + receiverId.size());

        forwardThread();
    }

    private void forwardThread(){

        if(!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return ;
        }

        // On success the change is signalled with the update_participants key, and the list is
        // fetched again so the new participants appear. On failure only the error is shown.
        InboxHelper.getInboxHelperInstance(ctx).forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object obj) {
                showToastMessage(getString(R.string.message_added));
                refreshListView("update_participants");
                getParticipents();
            }

            @Override
            public void onError(String errorMsg) {
                showToastMessage(errorMsg);
            }
        });
    }

}
