/*
 * Shows a full-screen dialog for picking inbox contacts from a searchable list grouped by
 * category, and hands the picked contacts to a listener when Done is pressed. onCreateView reuses
 * one inflated view and starts a network load of the category list. When the list arrives,
 * updateList builds the adapter once, applies any pre-selected ids and participants stored earlier
 * by the setters, and expands every group. The setters can be called before or after the adapter
 * exists: before, they only store values; after, they update the adapter directly. When
 * hasparticipants is set and a message id is known, participants are fetched after the contact
 * list loads.
 */
package com.prinevio.ichframework.inbox.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.CategoryContact;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.views.adapter.BaseContactExpandableListAdapter;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactFragment extends DialogFragment {

    private ExpandableListView mAddContactListView;
    private BaseContactExpandableListAdapter mAddContactAdapter;
    private ImageView mSelectContactCancelIV;
    private View btnDone;
    private Context ctx;
    private OnFragmentInteractionListener mListener;
    private ArrayList<CategoryContact> categoryContact;
    private SearchView mSearch;
    private ArrayList<Participant> participants;
    /**
     * Inflated once and kept across onCreateView calls, so the list, the adapter and its selection
     * survive when the dialog is shown again.
     */
    private View view = null;
    private String msgId;
    /**
     * Contact ids to pre-select. They are read when the adapter is first built and when deciding
     * whether Done is visible from the start.
     */
    private ArrayList<String> selectedContact;
    /**
     * Decides whether cancel and back call dismissAllowingStateLoss instead of dismiss or hide. It
     * also allows the participant fetch after the contacts load.
     */
    private boolean hasparticipants = false;
    /**
     * Only passed to the adapter constructor, so changing it after the adapter is built has no
     * effect here.
     */
    private boolean isAlertForward = false;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Runs only when a child fragment is attached; otherwise ctx is set in onCreate.
        ctx = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen, anchored at the top, with a transparent
        // window background so the layout's own background shows.
        Dialog dialog = getDialog();
        if (dialog != null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Copies the current window attributes first, so that only width, height and gravity
            // change.
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(params);
        }
    }

    public ContactFragment() {}

    public static ContactFragment newInstance(String param1, String param2) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        // setStyle has to take effect before the dialog is created, which is why it is called in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view may still be attached to its old parent. It is detached
        // so it can be returned again; Android rejects adding a view that already has a parent.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_contact, container, false);
            initViews(view);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        // Runs on every onCreateView but only sends a request while no categories are loaded, so
        // an empty or failed load is retried the next time the view is created.
        getAllContactList(getActivity());

        return view;
    }

    private void initViews(View view) {
        mSearch = view.findViewById(R.id.search);
        mAddContactListView = view.findViewById(R.id.my_inbox_add_contact_list);
        mSelectContactCancelIV = view.findViewById(R.id.my_inbox_actionCancel);
        btnDone = view.findViewById(R.id.btn_done);
        mSelectContactCancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasparticipants) {
                    dismissAllowingStateLoss();
                } else {
                    dismiss();
                }
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids come from the adapter's selection set, so each contact appears at most once.
                // Each id is mapped back to its InboxContact in set iteration order.
                HashSet<String> selectedData = mAddContactAdapter.getSelectedPosition();
                LogUtils.LOGD("CONTACT", "Number of selected contact :: "+selectedData.size());

                ArrayList<InboxContact> selectedContactList= new ArrayList<>();
                for(String id : selectedData){
                    InboxContact contact = mAddContactAdapter.getContactByID(id);
                    selectedContactList.add(contact);
                }

                // mListener is null before setFragmentIntractionListener has been called, so a
                // listener must be set before Done can be pressed.
                mListener.onFragmentInteraction(null,selectedContactList);
                dismiss();
            }
        });

        // Shows the search field expanded at once instead of collapsed to its icon.
        mSearch.setIconified(false);

        mSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering waits until categories have loaded, because the adapter is created in
                // the same callback that sets categoryContact.
                if (categoryContact != null) {
                    mAddContactAdapter.getFilter().filter(query);
                    return true;
                }
                return false;
            }
        });

        // Done is made visible up front only when ids were pre-selected; after that, callback1
        // toggles it as the selection changes.
        if(selectedContact != null && selectedContact.size()>0){
            btnDone.setVisibility(View.VISIBLE);
        }
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, ArrayList<InboxContact> selectedContacts);
    }

    public void setFragmentIntractionListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    public void setAlertForward(boolean alertForward)
    {
        isAlertForward = alertForward;
    }

    /**
     * Shows Done when the adapter reports true and hides it otherwise.
     */
    BaseContactExpandableListAdapter.IAddContactCallback callback1 = new BaseContactExpandableListAdapter.IAddContactCallback() {
        @Override
        public void onContactSelectListener(boolean isSelected) {
            if (isSelected) {
                btnDone.setVisibility(View.VISIBLE);
            } else {
                btnDone.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Before the adapter exists, this replaces selectedContact, which also feeds the Done
     * visibility check in initViews if the view has not been built yet.
     */
    public void updateRecipients(ArrayList<String> recipients) {

        if (mAddContactAdapter == null) {
            selectedContact = recipients;
        } else {
            mAddContactAdapter.updateSelectedContacts(recipients);
            mAddContactAdapter.notifyDataSetChanged();
        }

    }

    public void setParticipants(ArrayList<Participant> participants) {

        this.participants = participants;

        if(mAddContactAdapter != null){
            mAddContactAdapter.setParticipants(this.participants);
        }

    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSelectedContactId(ArrayList<String> selectedContact) {
        this.selectedContact = selectedContact;
    }

    private void resetSelection(boolean isSelected, ArrayList<String> selectedContacts) {

        if (mAddContactAdapter != null) {
            mAddContactAdapter.clearSelection(isSelected, selectedContacts);
        }
    }

    /**
     * Requests only when nothing is cached, so showing the dialog again does not reload the
     * contacts.
     */
    public void getAllContactList(Context context) {
        if (categoryContact == null || categoryContact.size() == 0) {
            getContactRequest(context);
        }
    }

    private void getContactRequest(Context context) {
        // Checks connectivity with ctx from onCreate rather than the passed context. When offline
        // it shows the network error and returns, and the list stays empty until the next
        // onCreateView.
        if (!Utils.isOnline(ctx)) {
            Utils.showNetworkErrorMsg(ctx);
            return;
        }

        InboxHelper.getInboxHelperInstance(context).getAllContactList(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                // Null or non-list responses are ignored, as are errors, leaving the list
                // unchanged.
                if (response == null) {
                    return;
                } else if (response instanceof ArrayList) {
                    categoryContact = (ArrayList<CategoryContact>) response;

                    updateList(categoryContact);
                    // Participants are fetched only after the contact list is in place, so
                    // participentsCallback finds the adapter already built.
                    if(hasparticipants && msgId != null){
                        getParticipents();
                    }

                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    protected void updateList(final ArrayList<CategoryContact> contactGroups) {
        // Builds the adapter only on the first call; later calls with new groups are ignored.
        if (mAddContactAdapter == null) {
            // getListView is overridden to give the adapter this fragment's list view.
            mAddContactAdapter = new BaseContactExpandableListAdapter(getActivity(), contactGroups, true, callback1,isAlertForward, mAddContactListView) {

                @Override
                protected ExpandableListView getListView() {
                    return mAddContactListView;
                }
            };

            // The pre-selection is applied before setAdapter, so the list is attached with its
            // selection already set.
            if(selectedContact != null){
                mAddContactAdapter.updateSelectedContacts(selectedContact);
            }

            mAddContactListView.setAdapter(mAddContactAdapter);
            // Expands every group with animation. A failure is logged, and the groups not yet
            // expanded stay collapsed.
            try {
                for (int i = 0; i < contactGroups.size(); i++) {
                    mAddContactListView.expandGroup(i, true);
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception", e.toString());
            }

            if(participants!=null){
                mAddContactAdapter.setParticipants(participants);
            }

            // Removes the focus that setIconified(false) gave the search field.
            mSearch.clearFocus();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view takes focus so that it receives key events. Back on key-up either
        // dismisses (when hasparticipants is set) or only hides the dialog, keeping the fragment
        // and its state. Returning true consumes the event.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_UP)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                            if (hasparticipants) {
                                dismissAllowingStateLoss();
                            } else {
                                getDialog().hide();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * Unlike setParticipants, the result is handed only to the adapter and is not kept in the
     * participants field.
     */
    InboxHelper.InboxMessageCallback participentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object response) {
            if (response == null) {
                return;
            } else if (response instanceof ArrayList) {
                ArrayList<Participant> participants = (ArrayList<Participant>) response;

                if(mAddContactAdapter != null){
                    mAddContactAdapter.setParticipants(participants);
                }

            }
        }

        @Override
        public void onError(String msg) {

        }
    };

    private void getParticipents() {

        // Uses msgId, which getContactRequest has already checked is not null before calling here.
        InboxHelper.getInboxHelperInstance(ctx).getParticipents(msgId, participentsCallback);
    }

    public boolean isHasparticipants() {
        return hasparticipants;
    }

    public void setHasparticipants(boolean hasparticipants) {
        this.hasparticipants = hasparticipants;
    }
}
