/*
 * Hosts the message compose screen. Before super.onCreate it reads intent extras to choose a
 * title, the alert-forward flag and an optional live-help contact; afterwards it finishes if the
 * user's module map lacks "inbox". It then places an InboxComposeFragment configured with those
 * values into the container. On phones it also wires the header fragment's send action, attach
 * action, title and action listener. The title falls back to the new-message string when neither
 * an extra nor an action set one.
 */
package com.prinevio.ichframework.inbox.views;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.views.fragments.InboxComposeFragment;
import com.prinevio.ichframework.inbox.views.fragments.MessageCommonHeaderFragment;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.Modules;

import java.io.Serializable;
import java.util.HashMap;

public class InboxComposeActivity extends InboxBaseActivity {

    private InboxComposeFragment frag = null;
    private String title;
    private CommunityUser communityUser = null;
    HashMap<String, String> msgData = null;
    private boolean isAlertForward = false;

    private View.OnClickListener onSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the title and flags are ready; reading extras does not
        // need the content view.
        checkSubject();
        super.onCreate(savedInstanceState);

        checkModuleEnable();

        if (title == null) {
            title = getString(R.string.new_msg);
        }

        initViews();
    }

    private void checkModuleEnable() {

        HashMap<String, Modules> modules = UserPreference.getUserData(this).getModulesHashMap();

        // A null module map lets the screen open; only a map that exists but has no "inbox" key
        // finishes the activity.
        if (modules != null && !modules.containsKey("inbox")) {
            finish();
        }
    }

    private void checkSubject() {

        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // Runs before the title extra is read, so a non-null "title" extra overrides the title
        // chosen from the action.
        checkMsgData();

        String subject = extras.getString("subject");
        String titleStr = extras.getString("title");
        if (titleStr != null) {
            title = titleStr;
        }

        if (extras.getSerializable("livehelp_contact") != null) {
            communityUser = (CommunityUser) extras.getSerializable("livehelp_contact");
        }
        // Writes the subject back unchanged, so the key stays present with the same value, even if
        // that value is null.
        this.getIntent().putExtra("subject", subject);
    }

    private void checkMsgData() {

        Serializable serializable = getIntent().getSerializableExtra("msg_data");

        // Anything other than a HashMap, including a missing extra, leaves msgData null and keeps
        // the default title.
        if (!(serializable instanceof HashMap)) {
            return;
        }

        msgData = (HashMap<String, String>) this.getIntent().getSerializableExtra("msg_data");
        this.getIntent().putExtra("msg_data", msgData);

        if (msgData == null) {
            return;
        }

        setTitle();
    }

    private void setTitle() {

        String action = msgData.get("action");

        if (action == null) {
            return;
        }

        // Actions match case-insensitively. For example, "FORWARD_ALERT" gives the forward title
        // and also makes the compose fragment treat the message as an alert forward. Unknown
        // actions leave the title unchanged.
        if (action.equalsIgnoreCase("forward_msg")) {
            title = getString(R.string.forward);
        } else if (action.equalsIgnoreCase("forward_alert")) {
            title = getString(R.string.forward);
            isAlertForward = true;
        } else if(action.equalsIgnoreCase("alert_reply")){
            title = getResources().getString(R.string.my_inbox_action_reply);
        }

    }

    private void initViews() {

        frag = (InboxComposeFragment) InboxComposeFragment.newInstance(communityUser);
        frag.setStrTitle(title);
        frag.setAlertForward(isAlertForward);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, frag);
        transaction.commit();
        setUpHeader(frag);
    }

    private void setUpHeader(MessageCommonHeaderFragment.InboxHeaderActionListener listener) {
        // Only phones wire the header. It is skipped without error if the layout has no header
        // fragment.
        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
            MessageCommonHeaderFragment header = (MessageCommonHeaderFragment) this.getSupportFragmentManager().findFragmentById(R.id.msg_header);
            if (header == null) {
                return;
            }

            header.enableSendHeaderAction(onSendClickListener);
            header.disableAttachHeaderAction();
            header.setHeaderTitle(title);
            header.setLIstener(listener);
        }
    }

    @Override
    public String getHeaderTitle() {
        return title;
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_inbox_compose;
    }

}
