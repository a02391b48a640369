/*
 * Drives a message compose screen: it reads an optional live help contact and a msg_data map from
 * the hosting activity's intent, shows recipients as removable name chips in a flex layout, and
 * collects image attachments from the camera or a picker into a horizontal thumbnail list. The
 * recipients list of ids is the shared state: chip taps, the contact picker callback, setData and
 * initData all rewrite it, and every send path reads it. On send, validateAndSendComposeRequest
 * checks recipients and subject, then picks a message forward, an alert forward, a reply or a
 * plain send from the action value. Each of these ends in an InboxHelper call whose response
 * callback shows a toast and finishes the activity. A progress broadcast feeds a status dialog
 * that is shown only for sends that carry attachments.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.ContactFragment;
import com.prinevio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prinevio.ichframework.model.CommunityUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class InboxComposeFragment extends BaseInboxFragment implements View.OnClickListener, MessageCommonHeaderFragment.InboxHeaderActionListener, ContactFragment.OnFragmentInteractionListener {

    private static final String TAG = "InboxComposeFragment";
    private EditText editTxtSubject = null;
    private EditText mComposeMailET = null;
    private ArrayList<InboxContact> selectedContact = null;
    /**
     * Ids of the current recipients; each chip's tag holds one of these ids, which lets a chip tap
     * find the id to remove.
     */
    private ArrayList<String> recipients = null;
    private String subject = null;
    private FlexboxLayout container = null;
    private View btnSend = null;
    private TextView txtTitle;
    private CommunityUser liveHelpContact = null;
    /**
     * Extras map read in initMsgSubject; the keys read here are "action", "to", "toName", "msg"
     * and "msg_id".
     */
    HashMap<String, String> msgData = null;
    String action = null;
    private ScrollView scrollView;
    /**
     * Contact picker dialog, kept so a later tap can reshow it instead of building a new one.
     */
    private ContactFragment f = null;
    private String strTitle;
    private ImageView imgAddContact;
    private boolean isAlertForward = false;
    private ImageView imgViewAttach;
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    private RecyclerView thumbRecycleView;
    private ImageView inbox_camera;
    private File photoFile;
    /**
     * Non-null only between showProgressStatusDlg and dismisProgressStatusDlg, so the progress
     * receiver and both callbacks test it before use.
     */
    private ChatUtils chatUtis;


    /**
     * Stores the contact in the fragment arguments under "livehelp_contact"; initMsgSubject reads
     * its values from the activity intent extras.
     */
    public static Fragment newInstance(CommunityUser livehelpContact) {
        InboxComposeFragment inboxComposeFragment = new InboxComposeFragment();
        Bundle args = new Bundle();
        args.putSerializable("livehelp_contact", livehelpContact);
        inboxComposeFragment.setArguments(args);
        return inboxComposeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before checkReply, which reads the msgData filled here, and before
        // onCreateView, whose setData uses subject and liveHelpContact.
        initMsgSubject();
        checkReply();
		// Paired with the unregister call in onDestroyView.
		registerProgressBroadcastReceiver(progressBroadcastReceiver);
    }

    private void checkReply() {
        // Sets the inherited isReply flag before the view exists, so setData can hide the add
        // contact button for alert replies.
        if (msgData != null && msgData.get("action") != null) {
            if (msgData.get("action").equalsIgnoreCase("alert_reply")) {
                isReply = true;
            }
        }
    }

    private void initMsgSubject() {
        Intent intent = getActivity().getIntent();
        Bundle data = intent.getExtras();
        // With no extras, subject, liveHelpContact and msgData all stay null and the screen opens
        // blank.
        if (data == null) {
            return;
        }
        subject = data.getString("subject");
        liveHelpContact = (CommunityUser) data.getSerializable("livehelp_contact");
        msgData = (HashMap<String, String>) data.getSerializable("msg_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View compose_view = inflater.inflate(R.layout.inbox_message_compose_layout, container, false);
        setData(compose_view);
        // Created after setData, so it is empty on each new view regardless of what setData did.
        selectedContact = new ArrayList<InboxContact>();
        return compose_view;
    }

    private void setData(View inflate) {
        txtTitle = (TextView) inflate.findViewById(R.id.msg_new);
        imgAddContact = (ImageView) inflate.findViewById(R.id.my_inbox_compose_add_contact);
        mComposeMailET = (EditText) inflate.findViewById(R.id.my_inbox_compose_edittext);
        editTxtSubject = (EditText) inflate.findViewById(R.id.editSubject);
        imgAddContact.setOnClickListener(this);
        container = (FlexboxLayout) inflate.findViewById(R.id.container);
        scrollView = (ScrollView) inflate.findViewById(R.id.scroll_container);

        if (subject != null && subject.length() > 0) {
            editTxtSubject.setText(subject);
        }
        // The send button and back arrow are wired only in the tablet layout; on other layouts
        // sending goes through onRightActionClickListener.
        if (isTablet()) {
            btnSend = inflate.findViewById(R.id.my_inbox_compose_send);
            btnSend.setOnClickListener(this);
            ImageView back = (ImageView) inflate.findViewById(R.id.header_left);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            if (strTitle != null && txtTitle != null) {
                txtTitle.setText(strTitle);
            }
        }

        thumbRecycleView = (RecyclerView) inflate.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(horizontalLayoutManagaer);
        thumbRecycleView.setVisibility(View.GONE);


        imgViewAttach = (ImageView) inflate.findViewById(R.id.inbox_compose_attach);
        imgViewAttach.setOnClickListener(this);

        inbox_camera = (ImageView) inflate.findViewById(R.id.inbox_camera);
        inbox_camera.setOnClickListener(this);

        // The live help contact's chip is tagged with its real id, which also goes into recipients,
        // so removing the chip removes the recipient.
        if (liveHelpContact != null) {
            recipients = new ArrayList<String>();
            recipients.add(liveHelpContact.getId());

            InboxContact contact = new InboxContact();
            contact.setFullName(liveHelpContact.getFullName());
            showContactName(contact, liveHelpContact.getId());
        }

        // Relies on checkReply having run in onCreate.
        if (isReply) {
            imgAddContact.setVisibility(View.GONE);
        }

        initData();
    }

    /**
     * Fills the body and recipient from msgData and locks the screen for fixed-recipient actions
     * such as alerts, document and medical summary composes.
     */
    private void initData() {
        if (msgData == null)
            return;
        String contactName = msgData.get("toName");
        String contactId = msgData.get("to");
        action = msgData.get("action");
        String msg = msgData.get("msg");

        mComposeMailET.setText(msg);
        imgViewAttach.setVisibility(View.VISIBLE);

        // For a message forward the body comes from the original and cannot be edited, and new
        // attachments are hidden.
        if (action != null && action.equalsIgnoreCase("forward_msg")) {
            String msgBody = msgData.get("msg");
            mComposeMailET.setText(msgBody);
            mComposeMailET.setEnabled(false);
            imgViewAttach.setVisibility(View.GONE);
        }

        if (action != null && action.equalsIgnoreCase("forward_alert")) {
            String msgBody = msgData.get("msg");
            mComposeMailET.setText(msgBody);
            mComposeMailET.setEnabled(true);
        }

        if (action != null && action.equalsIgnoreCase("create_msg_alert")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (contactId != null) {
                recipients.add(contactId);
            }
        }

        if (action != null && action.equalsIgnoreCase("doc_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (contactId != null) {
                recipients.add(contactId);
            }
        }

        if (action != null && action.equalsIgnoreCase("medical_summary_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (contactId != null) {
                recipients.add(contactId);
            }
        }

        // Whichever branch runs, recipients is replaced by a fresh list holding only the "to" id
        // when present, so a list built earlier in setData is replaced here; with no "to" id the
        // list is empty and send will show the no-contact dialog.
        if (action != null && action.equalsIgnoreCase("alert_reply")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<String>();
            if (contactId != null) {
                recipients.add(contactId);
            }
        } else {
            recipients = new ArrayList<String>();
            if (contactId != null) {
                recipients.add(contactId);
            }
        }

        // The name chip is tagged with the id from "to", so tapping it to remove it also
        // removes that id from recipients.
        showContactName(contactName);
    }

    private void disableRemoveContact() {
        // Sets the inherited isRecipientRemoval flag; the chip listener in this class does not
        // read it.
        isRecipientRemoval = true;
    }

    private void disableAddContact() {
        imgAddContact.setVisibility(View.GONE);
    }


    /**
     * Sends the subject and the edited body to every recipient; the activity is finished on any
     * response, but stays open on error.
     */
    private void doForwardAlert() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        String subject = editTxtSubject.getText().toString().trim();
        String body = mComposeMailET.getText().toString().trim();

        helper.forwardAlert(recipients, subject, body, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String error) {
                showToastMessage(R.string.forward_alert_msg_fail);
            }

            @Override
            public void onResponseRecieved(Object responseObj) {
                // Only a response equal to the string "success" counts as success; any other
                // object, or null, shows the failure toast.
                if (responseObj != null && responseObj.equals("success")) //success
                {
                    showToastMessage(R.string.alert_has_success_forward);
                } else {
                    showToastMessage(R.string.forward_failed);
                }

                getActivity().finish();
            }
        });
    }

    /**
     * Forwards the thread named by "msg_id" to the recipients with the typed subject.
     */
    private void forwardMessage() {
        String subject = editTxtSubject.getText().toString().trim();
        String body = msgData.get("msg");
        String groupId = msgData.get("msg_id");

        // The subject is trimmed here but not in validateAndSendComposeRequest, so a subject of
        // two spaces passes that check and is caught only here.
        if (subject.length() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                }
            }).setTitle(getResources().getString(R.string.my_inbox_error))
                    .setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg))
                    .setPositiveButton(getResources().getString(R.string.ok)).showDialog();
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).forwardMessage(groupId, recipients, subject, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String error) {
                showToastMessage(R.string.forward_thread_fail);
            }

            @Override
            public void onResponseRecieved(Object responseObj) {
                if (responseObj != null && responseObj.equals("success")) //success
                {
                    showToastMessage(R.string.thread_forward_success);
                } else {
                    showToastMessage(R.string.forward_thread_fail);
                }
                getActivity().finish();
            }
        });
    }

    /**
     * The subject is sent untrimmed, unlike the other send paths; with no adapter the attachment
     * list is null.
     */
    private void doReply() {
        String body = mComposeMailET.getText().toString().trim();
        String subject = editTxtSubject.getText().toString();
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        if (isAttachment()) {
            helper.sendMailToContact(body, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
        } else {
            if (chatThumbnailAdapter == null) {
                helper.sendMailToContact(body, subject, null, recipients, replyCallback, true);
            } else {
                helper.sendMailToContact(body, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
            }
        }
    }

    /**
     * True only when an adapter exists and it reports at least one selected item; an adapter
     * dropped by thumbnailAction counts as no attachment.
     */
    private boolean isAttachment() {
        if (chatThumbnailAdapter == null) {
            return false;
        }
        ArrayList<Object> selectedUri = chatThumbnailAdapter.getSelectedUri();
        if (selectedUri != null && selectedUri.size() > 0)
            return true;
        return false;
    }

    InboxHelper.InboxMessageCallback replyCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onError(String error) {
            showToastMessage(R.string.reply_fail);
            // No progress dialog is opened on the reply path, so this dismiss call only has an
            // effect if one is still showing.
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object responseObj) {
            dismisProgressStatusDlg();
            showToastMessage(R.string.reply_success);
            getActivity().finish();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_inbox_actionCancel) {
            // Mode 1 clears only the body text; the subject and recipients stay.
            resetComposeLayout(1);
        } else if (id == R.id.my_inbox_compose_send) {
            validateAndSendComposeRequest();
        } else if (id == R.id.my_inbox_compose_add_contact) {
            addRecipient();
        } else if (id == R.id.inbox_compose_attach) {
            // Without storage permission the tap does nothing here; the picker opens only once
            // permission is granted.
            if(PermissionUtils.hasExternalSDPermission(getActivity())){
                selectMultipleImage();
            }
        }else if (id == R.id.inbox_camera) {
            if(PermissionUtils.hasCameraPermission(getActivity()))
            {
                try
                {
                    // photoFile must be set before the camera starts, because the 1009 result
                    // reads the image back from it.
                    photoFile = createImageFile();
                    dispatchTakePictureIntent(photoFile);
                } catch (Exception ex) {
                    // Error occurred while creating the File

                }
            }

        }
    }

    private void addRecipient() {
        showContactdialog();
    }

    /**
     * Order matters: recipients are checked first, then the raw subject length, and only then is a
     * send path chosen from the action.
     */
    private void validateAndSendComposeRequest() {
        if (recipients == null || recipients.size() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                }
            }).setTitle(getResources().getString(R.string.my_inbox_error))
                    .setSubTitle(getResources().getString(R.string.my_inbox_send_without_contact_error_toast_msg))
                    .setPositiveButton(getResources().getString(R.string.ok)).showDialog();
            return;
        }
        if (editTxtSubject.getText().length() <= 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                }
            }).setTitle(getResources().getString(R.string.my_inbox_error))
                    .setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg))
                    .setPositiveButton(getResources().getString(R.string.ok)).showDialog();
        } else if (msgData != null && msgData.get("action") != null
                && msgData.get("action").equalsIgnoreCase("forward_msg")) {
            forwardMessage();
        } else if (action != null && action.equalsIgnoreCase("forward_alert")) {
            doForwardAlert();
        } else if (msgData != null && msgData.get("action") != null
                && msgData.get("action").equalsIgnoreCase("alert_reply")) {
            doReply();
        } else {
            sendMailToContact();
        }
    }

    private void sendMailToContact() {
        if (!Utils.isOnline(getActivity())) {
            Utils.showNetworkErrorMsg(ctx);
            return;
        }
        String subject = editTxtSubject.getText().toString().trim();
        String body = mComposeMailET.getText().toString().trim();
        InboxHelper inboxHelper = InboxHelper.getInboxHelperInstance(ctx);
        // Attachments are collected only when the thumbnail adapter exists.
        ArrayList<Object> selectedUri = chatThumbnailAdapter != null ? chatThumbnailAdapter.getSelectedUri() : null;
        // With attachments, a progress dialog sized to the attachment count is opened before the
        // call and false is passed as the final flag; without them true is passed and no dialog is
        // shown.
        if(selectedUri !=null && selectedUri.size() > 0){
            showProgressStatusDlg(chatThumbnailAdapter.getSelectedUri().size());
            inboxHelper.sendMailToContact(body, subject, chatThumbnailAdapter.getSelectedUri(), recipients, createMsgCallback,false);
        }
        else {
            inboxHelper.sendMailToContact(body, subject, selectedUri, recipients, createMsgCallback,true);
        }
    }

    InboxHelper.InboxMessageCallback createMsgCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onError(String error) {
            // Shows the error text supplied by the helper, not a fixed string resource.
            showToastMessage(error);
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object responseObj) {
            // On success the body is cleared, the dialog closed, a toast shown and the activity
            // finished, in that order.
            resetComposeLayout(1);
            dismisProgressStatusDlg();
            showToastMessage(R.string.msg_sent);
            getActivity().finish();
        }
    };

    /**
     * Clears chatUtis after dismissing, so later progress broadcasts are ignored and a second call
     * does nothing.
     */
    private void dismisProgressStatusDlg() {
        if(chatUtis!=null){
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }

    /**
     * Shared by every recipient chip: tapping one removes the chip view and then the first
     * recipient id equal to its tag.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                container.removeView(v);
                String tag = (String) v.getTag();
                recipients.remove(tag);
                updateContactLayut();
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "onClick() " + e.getMessage());
            }
        }
    };
    ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object obj) {
            // Deleting a thumbnail hides the whole strip and drops the adapter with every
            // selection, so the next pick starts a new adapter.
            if(thumbRecycleView!=null){
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
        }
    };

    /**
     * Three cases: with no earlier picker a new one opens with nothing preselected; if the earlier
     * picker has no dialog a new one opens with the current recipients preselected; otherwise the
     * existing dialog is shown again.
     */
    private void showContactdialog() {
        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = getChildFragmentManager().findFragmentByTag("contact");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            if(f == null) {
                f = new ContactFragment();
                f.setFragmentIntractionListener(this);
                f.setAlertForward(isAlertForward);
                f.show(fragmentManager, "contact");
            }
            else if(f.getDialog() == null){
                f = new ContactFragment();
                f.setFragmentIntractionListener(this);
                f.setAlertForward(isAlertForward);
                f.setSelectedContactId(recipients);
                f.show(fragmentManager, "contact");
            }
            else {
                f.getDialog().show();
            }
        } catch (Exception e) {
            LogUtils.LOGD("INBOX_CONTACT", e.getMessage());
        }
    }

    protected String getFormatedString(String selectedContactId) {
        // Prefixes a comma, so "42" becomes ",42".
        return "," + selectedContactId;
    }

    private void resetComposeLayout(int mode) {
        if (mode == 1) {
            mComposeMailET.setText("");
        }
    }

    @Override
    public void onRefreshListener() {

    }

    @Override
    public void onRightActionClickListener() {
        validateAndSendComposeRequest();
    }

    /**
     * Replaces all chips and recipients with the picked list, so recipients set earlier, such as
     * the live help contact, are dropped unless picked again.
     */
    protected void showSelectedContacts(
            ArrayList<InboxContact> contactList) {
        try {
            // Any failure part way is logged and leaves the chips and recipients partly rebuilt.
            container.removeAllViews();
            setContactLayoutHeight(contactList.size());
            if (selectedContact == null) {
                selectedContact = new ArrayList<InboxContact>();
            } else {
                selectedContact.clear();
            }
            recipients = new ArrayList<String>();
            for (InboxContact contact : contactList) {
                selectedContact.add(contact);
                recipients.add(contact.getId());
                showContactName(contact, contact.getId());
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showSelectedContacts()" + e.getMessage());
        }
    }

    private void setContactLayoutHeight(int contactListSize) {

        LogUtils.LOGD("SCROLL", "Selected contact :: " + contactListSize);
        // From four contacts up, the scroll area is capped at three chip heights; with a 40 px
        // dimension that is 120 px. Below four the height is left as it is.
        if (contactListSize >= 4) {
            float msg_contact_height = getResources().getDimension(R.dimen.msg_contact_height);
            int height = (int) (msg_contact_height * 3);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) scrollView.getLayoutParams();

            // Creates new params when none exist yet; otherwise the height is changed in place and
            // the view redrawn.
            if(param == null) {
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
                LogUtils.LOGD("SCROLL", "height:: " + height);
            }
            else{
                scrollView.getLayoutParams().height = height;
                LogUtils.LOGD("SCROLL", "height:: param " + height);
                scrollView.invalidate();
            }
        }
    }

    private void showContactName(InboxContact contact, String selectedContactId) {
        TextView textView = getSelectContactTextView(onClick);
        textView.setTag(selectedContactId);
        textView.setText(contact.getFullName());
        FlexboxLayout.LayoutParams param = new FlexboxLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are set in pixels, 12 on each side, not in density independent units.
        param.setMargins(12, 12, 12, 12);
        textView.setLayoutParams(param);
        container.addView(textView);

        LogUtils.LOGD("SCROLL", "child count :: " + container.getChildCount());
    }

    /**
     * Used for the msgData recipient; the chip tag is the "to" id, the same id initData put into
     * recipients.
     */
    private void showContactName(String contactName) {
        if (contactName == null || contactName.length() == 0) {
            return;
        }
        TextView textView = getSelectContactTextView(onClick);
        textView.setTag(msgData.get("to"));
        textView.setText(contactName);
        container.addView(textView);
    }

    /**
     * Restores a wrap content height only when exactly four chips remain, for example after
     * removing one of five.
     */
    private void updateContactLayut() {
        if (container.getChildCount() == 4) {
            scrollView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onAttachActionListener(View view) {
        attachFile(view);
    }

    public void attachFile(View view) {
        selectAttachments(view);
    }

    /**
     * Opens a popup with three choices; the video option is retitled and calls chooseFromGallery,
     * and the library option needs storage permission.
     */
    public void selectAttachments(View v) {
         new AddAttachmentPopup(getActivity(),
                 new AddAttachmentPopup.OnClickListener() {
                     @Override
                     public void takePhotoClickListener() {
                         if(PermissionUtils.hasCameraPermission(getActivity()))
                         {
                             try
                             {
                                 photoFile = createImageFile();
                                 dispatchTakePictureIntent(photoFile);
                             } catch (Exception ex) {
                                 // Error occurred while creating the File

                             }
                         }

                     }

                     @Override
                     public void takeVideoClickListener() {
                        chooseFromGallery();
                     }

                     @Override
                     public void chooseFromLibrary() {
                         if(PermissionUtils.hasExternalSDPermission(getActivity())){
                             selectMultipleImage();
                         }
                     }
                 }, v).setTakeVideoViewTitle(getString(R.string.choose_from_gallery))
                 .show();
    }

    private void addAttachment(String fileName, String type) {

    }

    private void showattachDlg() {

    }

    /**
     * Writes the capture to temp.jpg in the external storage root under request code 1009.
     */
    public void takePhoto() {
        String file = "temp.jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgURI = FileUtils.getUriForFile(getActivity(), new File(Environment.getExternalStorageDirectory(), file));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
        startActivityWithCode(cameraIntent, 1009);
    }

    /**
     * Each branch acts only on Activity.RESULT_OK. Codes 111 and 1010 both feed picked URIs into
     * the thumbnail list, and a null result intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        switch (requestCode) {
            // The 1009 result carries no data; the image is read back from photoFile.
            case 1009:
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();
                }
                break;
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        ArrayList<Uri> uris = getUris(imageReturnedIntent);
                        bindData(uris);
                    }
                }
                break;
            case 1010:
                if (resultCode == Activity.RESULT_OK) {
                    if (imageReturnedIntent != null) {
                        ArrayList<Uri> uris = getUris(imageReturnedIntent);
                        bindData(uris);
                    }
                }
                break;
        }
    }

    private void showAttachment(Uri uri) {
        String fileName = getFileNameFromURI(uri);
        addAttachment(fileName, "image/jpeg");
    }

    /**
     * Updates the progress dialog from the "progress" extra, which defaults to 0 when absent.
     */
    private BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + String.valueOf(progress));
            if(chatUtis !=null){
                chatUtis.updateProgress(progress);
            }
        }
    };

    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contactList) {
        // A null list leaves the chips and recipients unchanged.
        if (contactList == null)
            return;
        showSelectedContacts(contactList);
    }

    @Override
    public void onDestroyView() {
        dismissFragment();
		unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
        super.onDestroyView();
    }

    public void dismissFragment() {
        if(f!=null){
            // dismissAllowingStateLoss lets this run from onDestroyView, after the state may
            // already be saved.
            f.dismissAllowingStateLoss();
        }
    }

    /**
     * Takes effect only if set before onCreateView, and only in the tablet layout.
     */
    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setAlertForward(boolean alertForward) {
        isAlertForward = alertForward;
    }
    /**
     * The first batch creates the adapter and wires the delete listener; later batches are
     * appended to the same adapter.
     */
    private void bindData(ArrayList<Uri> imageUri) {
        thumbRecycleView.setVisibility(View.VISIBLE);
        if(chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), imageUri);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        }
        else{
            chatThumbnailAdapter.addUri(imageUri);
        }
    }

    private void showProgressStatusDlg(int size) {
        // Any earlier dialog is closed first, so only one progress dialog is tied to chatUtis at a
        // time.
        if(chatUtis !=null)
            chatUtis.dismissDialog();
        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(size);
    }

    private void showCapturedImage() {
        String fileName = photoFile.getAbsolutePath();
        Bitmap bitmap = getBitmapFromFile(photoFile);
        // An existing adapter implies the strip is already visible, since thumbnailAction hides
        // the strip whenever it drops the adapter.
        if(chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap,fileName);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        }
        else{
            chatThumbnailAdapter.addBitmap(fileName, bitmap);
        }
    }
}
