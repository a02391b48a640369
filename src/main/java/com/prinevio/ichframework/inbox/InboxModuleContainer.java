/*
 * Container for the inbox module, with two layouts. On tablets (isTab) it places an inbox list and
 * a message thread side by side as child fragments, and myInboxCallback sends each list selection
 * to the thread pane. On phones it puts the list into the activity's module_frag container and
 * opens a thread activity for each selected message. It also launches compose, refreshes the list
 * when compose returns on tablets, and passes other activity results to the thread pane.
 * setFromPatientSummary must be called before the view is created for the flag to reach the
 * children.
 */
package com.prinevio.ichframework.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.inbox.views.callbacks.InboxCallbacks;
import com.prinevio.ichframework.inbox.views.fragments.InboxFragment;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.HeaderMenuActions;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.MyInboxService;

import java.util.ArrayList;

public class InboxModuleContainer extends ModuleContainer implements View.OnClickListener, HeaderMenuActions {
    /**
     * Request code used only by tablet compose launches; onActivityResult uses it to refresh the
     * list rather than forwarding the result.
     */
    private static final int COMPOSE_RESULT_CODE = 100;
    /**
     * Passed to both child fragments and to the thread activity as an extra; on tablets it also
     * skips the header setup.
     */
    private boolean isFromPatientSummary;
    private InboxFragment mInboxFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_inbox_container, container, false);
        initView(view);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MESSAGING);
        return view;
    }

    private void initView(View view) {
        if (isTab) {
            mInboxFragment = new InboxFragment();
            mInboxFragment.setIsfromMedicalSummary(isFromPatientSummary);
            mInboxFragment.setCallback(myInboxCallback);
            // The list fragment is committed with its own tag "InboxFragment", distinct from the
            // tag the thread fragment uses below, so the lookup below only finds the thread fragment.
            getChildFragmentManager().beginTransaction().replace(R.id.msgContainer, mInboxFragment, "InboxFragment").commit();
            // A thread fragment the child manager already holds under this tag is reused, so its
            // state is kept; otherwise a new one is created. Either way it is then committed into
            // thread_container under the same tag.
            InboxMessageThreadFragment messageThreadFragment = (InboxMessageThreadFragment) (getChildFragmentManager().findFragmentByTag("MyInboxMessageThreadFragment"));
            if (messageThreadFragment == null) {
                messageThreadFragment = new InboxMessageThreadFragment();
            }
            messageThreadFragment.setIsfromMedicalSummary(isFromPatientSummary);
            getChildFragmentManager().beginTransaction().replace(R.id.thread_container, messageThreadFragment, "MyInboxMessageThreadFragment").commit();
            if (!isFromPatientSummary) {
                initHeader(R.drawable.draw_icon_messages, getInboxMsgTitle(ctx), this, R.color.black);
            }

        } else {
            LoadMails();
            setHeader(0, getInboxMsgTitle(ctx), getResources().getColor(R.color.cigna_gray_bg));
        }
        // Tapping the compose button goes through pushActivity, which picks the tablet or phone
        // launch style.
        FloatingActionButton composeMail = view.findViewById(R.id.compose);
        composeMail.setImageResource(R.drawable.ic_compose_inbox);
        composeMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushActivity();
            }
        });
        if (isFromPatientSummary) {
            composeMail.setVisibility(View.INVISIBLE);
        } else {
            composeMail.setVisibility(View.VISIBLE);
        }
        composeMail.setVisibility(View.GONE);

    }

    private void checkMsgByPatient(InboxFragment fragment) {
        String patientId = AppSharedPref.getDoctorPatient(ctx);
        if (isDoc && patientId != null) {
            fragment.setPatientId(patientId);
        }
    }

    /**
     * Looks up the AppHeader in the activity's headerContainer and sets it up with this container
     * as listener; if no header fragment is there, nothing happens.
     */
    @Override
    public void initHeader(int id, HeaderMenuActions actions, int color) {
        if (actions instanceof HeaderMenuActions) {
            AppHeader fragment = (AppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (fragment != null) {
                fragment.initHeader(id, actions, color);
                fragment.setListener(this);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Releases the inbox service before the fragment goes away.
        MyInboxService.destroy();
        super.onDestroy();
    }

    /**
     * Tablet selection handler. If no thread fragment exists under the tag, one is created for the
     * message and committed. Otherwise a message with a non-empty id is shown in the existing
     * pane, and a null message or an empty id clears it.
     */
    public InboxCallbacks myInboxCallback = new InboxCallbacks() {
        @Override
        public void onItemSelected(InboxMessage mail) {
            InboxMessageThreadFragment fragment = (InboxMessageThreadFragment) (getChildFragmentManager().findFragmentByTag("MyInboxMessageThreadFragment"));
            if (fragment == null) {
                fragment = new InboxMessageThreadFragment();
                fragment.setMessageId(mail);
                getChildFragmentManager().beginTransaction().replace(R.id.thread_container, fragment, "MyInboxMessageThreadFragment").commit();
            } else if (mail != null && !mail.getId().equalsIgnoreCase("")) {
                fragment.showMessageThread(mail);
            } else {
                fragment.clearFragment();
            }
        }
    };

    /**
     * Phone path: the list goes into the activity's own fragment manager, not the child manager,
     * replacing module_frag with slide animations. A selection opens InboxMessageThreadActivity
     * with the message fields passed as extras.
     */
    private void LoadMails() {
        mInboxFragment = new InboxFragment();
        mInboxFragment.setIsfromMedicalSummary(isFromPatientSummary);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        transaction.replace(R.id.module_frag, mInboxFragment, "InboxFragment").commit();
        mInboxFragment.setCallback(new InboxCallbacks() {
            @Override
            public void onItemSelected(InboxMessage message) {
                Intent intent = new Intent(getActivity(), InboxMessageThreadActivity.class);
                intent.putExtra("msg_id", message.getId());
                intent.putExtra("from", message.getFrom());
                intent.putExtra("unReadCount", message.getCommentCountUnread());
                intent.putExtra("msg_read", message.isUnread());
                intent.putExtra("msg_subject", message.getSubject());
                intent.putExtra("msg_isFromPatientSummary", isFromPatientSummary);
                // Participants are sent as one comma-joined string rather than a list.
                intent.putExtra("msg_participants", convertUsingStringBuilder(message.getParticipants()));
                startActivity(intent);
              }
        });
    }

    /**
     * Joins names with commas and no spaces, for example ["a", "b", "c"] gives "a,b,c"; an empty
     * list gives "".
     */
    private String convertUsingStringBuilder(ArrayList<String> participants) {

        StringBuilder builder = new StringBuilder();
        for (String listItem : participants) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(listItem);

        }
        return builder.toString();
    }


    /**
     * Only tablets ask for a result, so the list refresh after composing happens only there.
     */
    private void pushActivity() {
        if (isTab) {
            startActivityForResult(new Intent(getActivity(), InboxComposeActivity.class), COMPOSE_RESULT_CODE);
        } else {
            startActivity(new Intent(getActivity(), InboxComposeActivity.class));
        }
    }

    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.compose) {
            pushActivity();
        }
    }


    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "inbox");
    }

    @Override
    public void onInfoClick(ImageView imgInfoMenu) {
        showModuleInfoPopup(getActivity(), imgInfoMenu, "inbox");
    }

    /**
     * Results for any request code other than compose go to the thread pane when it exists, so
     * results of activities it started still reach it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMPOSE_RESULT_CODE) {
            refreshInboxMsg();
        } else {
            Fragment messageThreadFragment = getInboxMessageThreadFragment();
            if (messageThreadFragment != null) {
                messageThreadFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void refreshInboxMsg() {
        if (mInboxFragment != null) {
            mInboxFragment.refreshMsgWithFilter();
        }
    }

    private Fragment getInboxMessageThreadFragment() {
        return getChildFragmentManager().findFragmentByTag("MyInboxMessageThreadFragment");
    }

    public void setFromPatientSummary(boolean fromPatientSummary) {
        isFromPatientSummary = fromPatientSummary;
    }

    /**
     * Phone only: tablets and calls made before the list fragment exists do nothing.
     */
    public void refreshBadge(){
        if(!isTab) {
            if (mInboxFragment == null)
                return;
            mInboxFragment.refreshSocketData();
        }
    }
}
