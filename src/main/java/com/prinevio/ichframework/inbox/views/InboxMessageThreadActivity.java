/*
 * Shows one inbox message thread. onCreate reads the message id, subject, participants, sender,
 * unread count and read flag from the intent (or, in the doctor app, a patient id) and hands them
 * to a single InboxMessageThreadFragment. The header fragment from the layout gets the subject,
 * the participant list and right-side actions that open the participant screen or mark the thread
 * read. While the activity is alive it listens for a local "refresh_list" broadcast; on phones
 * this re-fetches inbox messages and updates the header's participant line for the open message.
 * The receiver is unregistered and the inbox service destroyed in onDestroy.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.inbox.views.fragments.MessageThreadHeaderFragment;
import com.prinevio.ichframework.network.MyInboxService;

import java.util.ArrayList;
import java.util.List;

import org.linphone.mediastream.Log;

public class InboxMessageThreadActivity extends InboxBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys shared with callers. pushActivity and onCreate also read some of these
     * same keys through string literals.
     */
    public static final String ARG_MSG_ID = "msg_id";
    public static final String ARG_MSG_SUBJECT = "msg_subject";
    public static final String ARG_MSG_PARTICIPANTS = "msg_participants";
    public static final String ARG_MSG_UNREAD_COUNT = "unReadCount";
    public static final String ARG_MSG_FROM = "from";
    public static final String ARG_MSG_IS_CALL_FROM_OTHER_MODULE = "msgCallFromOtherModule";

    private InboxMessageThreadFragment frag;

    private String msgSubject, msgParticipants;
    private String msgId = null;
    private String from;
    private boolean isCallFromOtherModule;
    private int unreadCount;
    MessageThreadHeaderFragment header;
    private boolean isRead = false;
    private Context ctx;
    private boolean isFromPatientSummary;

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            frag.refreshMessage();
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Tablets ignore the broadcast. Phones request a page of 10 messages starting at
            // offset 1.
            if (!Utils.isTablet(InboxMessageThreadActivity.this)) {
                refreshAndSelectDefault(1);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isDoctor = Utility.isDoctorApp(this);
        ctx = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("refresh_list"));
        String patientID = getIntent().getStringExtra("patient_id");
        isFromPatientSummary = getIntent().getBooleanExtra("msg_isFromPatientSummary", false);
        isCallFromOtherModule = getIntent().getBooleanExtra("msgCallFromOtherModule", false);

        // In the doctor app a patient id takes precedence. msgId, subject and participants then
        // stay null, so the header gets no title or subtitle here, and the fragment works from the
        // patient id.
        if(isDoctor && patientID != null){
            showMessageByPatientId(patientID);
        } else {

            msgId = getIntent().getStringExtra(ARG_MSG_ID);
            from = getIntent().getStringExtra(ARG_MSG_FROM);
            unreadCount = getIntent().getIntExtra(ARG_MSG_UNREAD_COUNT, 0);
            msgSubject = getIntent().getStringExtra(ARG_MSG_SUBJECT);
            msgParticipants = getIntent().getStringExtra(ARG_MSG_PARTICIPANTS);

            // Writes the values back into the intent, so a missing unread count becomes an
            // explicit 0, and pushActivity can read msg_id and msg_subject later.
            this.getIntent().putExtra(ARG_MSG_ID, msgId);
            this.getIntent().putExtra(ARG_MSG_UNREAD_COUNT, unreadCount);
            this.getIntent().putExtra(ARG_MSG_FROM, from);
            this.getIntent().putExtra(ARG_MSG_SUBJECT, msgSubject);
            this.getIntent().putExtra(ARG_MSG_PARTICIPANTS, msgParticipants);

            isRead = getIntent().getBooleanExtra("msg_read", false);
        }

        initViews();
    }

    private void showMessageByPatientId(String patientID) {
        setMsgFragment();
        frag.setPatientId(patientID);
    }

    private void initViews() {
        setMsgFragment();
        setupHeader();
    }

    private void setMsgFragment() {
        // Created only once. On the patient path initViews calls this again after
        // showMessageByPatientId, and the null check keeps the first fragment, which already has
        // its patient id set.
        if(frag == null) {
            frag = new InboxMessageThreadFragment();
            frag.setMessageId(msgId, isRead, msgSubject, unreadCount, from, msgParticipants);
            frag.setIsfromMedicalSummary(isFromPatientSummary);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.msg_container, frag, "MyInboxMessageThreadFragment")
                    .commit();
        }
    }

    private void setupHeader() {

        // The header is a fragment declared in the layout, found by its container id.
        header = (MessageThreadHeaderFragment) this.getSupportFragmentManager().findFragmentById(R.id.msg_header);
        header.enableRightHeaderAction(R.drawable.ic_grp);
        header.setInCallingFromOther(isCallFromOtherModule);
        header.setRightMenuClickListener(this);

        if (Utility.isDoctorApp(this)) {
            header.enableRightHeaderBookAction(R.drawable.ic_read);
            header.setRightMenuBookClickListener(this);
        }

        // Coming from the patient summary hides both right-side actions, and onClick ignores
        // clicks in that case too.
        if (isFromPatientSummary) {
            header.disableRightHeaderAction();
            header.disableBookMenu();
        }

        if (msgSubject != null) {
            header.setHeaderTitle(msgSubject);
        }
        if (msgParticipants != null) {
            header.setSubHeaderTitle(msgParticipants);
        }
    }

    @Override
    public String getHeaderTitle() {
        return getString(R.string.messages);
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_inbox_message_thread;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {

        if (isFromPatientSummary) {
            return;
        }

        // The book icon marks the thread read; any other view routed here, such as the group icon,
        // opens the participant screen.
        if (v.getId() == R.id.header_right_book) {
            markRead();
        } else {
            pushActivity(MsgParticipantsActivity.class);
        }
    }

    private void markRead() {
        frag.markRead();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    protected void pushActivity(Class<?> class1) {
        // Reads the values written back in onCreate. The subject is sent under the key "subject",
        // not "msg_subject".
        String msgId = getIntent().getStringExtra("msg_id");
        String msgSubject = getIntent().getStringExtra("msg_subject");
        Intent checkList = new Intent(this, class1);
        checkList.putExtra("msg_id", msgId);
        checkList.putExtra("subject", msgSubject);
        startActivity(checkList);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(InboxMessageThreadActivity.this).unregisterReceiver(mMessageReceiver);
        MyInboxService.destroy();
        super.onDestroy();
    }

    private void refreshAndSelectDefault(int offset) {

        if (ctx == null) {
            return;
        }

        InboxHelper.getInboxHelperInstance(ctx).getMyInboxMessage(offset, 10, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (response instanceof ArrayList) {
                    List<InboxMessage> mList = (ArrayList<InboxMessage>) response;
                    for (InboxMessage msg : mList) {
                        // Only the entry matching the open thread updates the header. Participants
                        // are joined with commas, so ["A", "B"] gives "A,B". On the patient path
                        // msgId is null, so no entry matches.
                        if (msg.getId().equals(InboxMessageThreadActivity.this.msgId)) {

                            String participants = TextUtils.join(",", msg.getParticipants());

                            if (participants != null & null != header) {
                                header.setSubHeaderTitle(participants);

                            } else {
                                Log.e("header", "Header has null value");

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
