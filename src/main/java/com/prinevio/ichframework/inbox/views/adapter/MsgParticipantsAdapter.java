/*
 * Shows a list of conversation participants, leaving out the signed-in user, with each row giving
 * a name, a profile image, an inactive overlay and a call button. The constructor removes the
 * current user from the given list before any row is drawn. getView binds each row through a
 * recycled ViewHolder and stores the Participant in the clickable views' tags. Two shared
 * listeners read that tag back. Tapping the message text opens InboxComposeActivity for that
 * participant, and tapping the call button shows LivehelpDialCallDialogFragment on the hosting
 * MsgParticipantsActivity.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.model.Participant;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.model.CommunityUser;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgParticipantsAdapter extends BaseAdapter
{
    private static final String TAG = "MsgParticipantsAdapter";
    private Context ctx;
    /**
     * This is the caller's list, not a copy, so removing the current user here also changes the
     * caller's list; rows are read from it by position.
     */
    private ArrayList<Participant> list;


    public MsgParticipantsAdapter(Context context, ArrayList<Participant> list)
    {
        this.list = list;
        this.ctx = context;
        // Passing null makes removeCurrentUser look up the signed-in user's id itself, so the
        // current user is gone before getCount or getView first run.
        removeCurrentUser(null);
    }

    /**
     * Scans the list for the first participant whose id matches the user id, ignoring case, and
     * removes only that one entry; later duplicates stay.
     */
    private void removeCurrentUser(String currentUserId)
    {

        if (currentUserId == null)
        {
            currentUserId = getUserId(ctx);
        }

        Participant currentParticipant = null;
        for (Participant pt : list)
        {
            final String ptId = pt.getId();
            // A null user id matches nothing, so the list is left unchanged.
            if (currentUserId != null && currentUserId.equalsIgnoreCase(ptId))
            {
                currentParticipant = pt;
                break;
            }
        }

        if (currentParticipant != null)
        {
            // Removal happens after the loop because removing during the for-each would throw
            // ConcurrentModificationException.
            this.list.remove(currentParticipant);
        }

    }

    @Override
    public int getCount()
    {
        // A null list is shown as an empty list.
        if (list == null)
        {
            return 0;
        }
        return list.size();
    }

    @Override
    public Participant getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it does not follow a participant when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        View messageView = null;
        // A recycled row reuses the ViewHolder kept in its tag, which skips the findViewById
        // lookups; a new row is inflated and gets its holder stored with setTag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            messageView = inflater.inflate(R.layout.my_inbox_message_recipient_row, null);
            viewHolder.messageImage = (ImageView) messageView.findViewById(R.id.my_inbox_list_image);
            viewHolder.txtMessages = (TextView) messageView.findViewById(R.id.txtMessages);
            viewHolder.username = (TextView) messageView.findViewById(R.id.my_inbox_sender_name);
            viewHolder.mMessageCallButton = (ImageView) messageView.findViewById(R.id.inbox_call);
            viewHolder.viewInactive = (View) messageView.findViewById(R.id.ms_inactive_layout);
            viewHolder.my_inbox_list_top_con = (LinearLayout) messageView.findViewById(R.id.my_inbox_list_top_con);

            messageView.setTag(viewHolder);
        } else
        {

            viewHolder = (ViewHolder) convertView.getTag();
            messageView = convertView;
        }
        Participant participant = list.get(position);
        // Order matters: checkTechSupport sets the call button's alpha and enabled state first,
        // and the active check below then overrides only the enabled state. For example, with tech
        // support unavailable and an active participant, the button ends up enabled at alpha 0.5.
        checkTechSupport(participant, viewHolder);

        String msgData = participant.getName();
        viewHolder.username.setText(msgData);
        setUpProfileImage(viewHolder.messageImage, list.get(position).getUrlSmall());

        // The two listeners are shared by every row, so the participant stored in the tag is how a
        // click finds its row; the tag is set again on each bind so a recycled view points at its
        // new participant.
        viewHolder.mMessageCallButton.setTag(participant);
        viewHolder.username.setTag(participant);
        viewHolder.txtMessages.setTag(participant);
        // The message text and the call button each get their listener here.
        viewHolder.txtMessages.setOnClickListener(msgButtonClickListener);
        viewHolder.mMessageCallButton.setOnClickListener(callButtonClickListener);
        if (participant.isActive())
        {
            viewHolder.viewInactive.setVisibility(View.GONE);
            viewHolder.mMessageCallButton.setColorFilter(Utils.getColor(ctx, R.color.video_popup_icon_color), PorterDuff.Mode.SRC_IN);
            viewHolder.mMessageCallButton.setEnabled(true);
        } else
        {
            // Inactive participants show the overlay and a disabled, darker call button, whatever
            // the tech support setting.
            viewHolder.viewInactive.setVisibility(View.VISIBLE);
            viewHolder.mMessageCallButton.setColorFilter(Utils.getColor(ctx, R.color.black_CC), PorterDuff.Mode.SRC_IN);
            viewHolder.mMessageCallButton.setEnabled(false);
        }

        return messageView;
    }

    public class ViewHolder
    {
        TextView username, txtMessages;
        LinearLayout my_inbox_list_top_con;
        ImageView messageImage;
        ImageView mMessageCallButton;
        View viewInactive;
    }

    /**
     * Builds a CommunityUser from the tapped participant, with the user name taken from the AOR,
     * and hands it to sendComposeRequest.
     */
    private View.OnClickListener msgButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Object tag = v.getTag();
            if (tag == null)
            {
                return;
            }

            Participant participant = (Participant) tag;
            if (participant != null)
            {
                String msgSender = participant.getName();
                CommunityUser cu = new CommunityUser();
                cu.setFullName(msgSender);
                cu.setAor(participant.getAor());
                cu.setId(participant.getId());
                final String userName = LiveHelpUtil.getUserNameFromAOR(participant.getAor());
                cu.setUserName(userName);

                String urlSmall = participant.getUrlSmall();
                cu.setImageURL_small(urlSmall);

                String urlLarge = participant.getUrl();
                cu.setImageUrl(urlLarge);

                sendComposeRequest(cu);
            }
        }
    };

    /**
     * Builds the same CommunityUser as the message listener, then shows it in the dial-call dialog
     * fragment.
     */
    private View.OnClickListener callButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Object tag = v.getTag();
            if (tag == null)
            {
                return;
            }

            Participant participant = (Participant) tag;
            if (participant != null)
            {
                String msgSender = participant.getName();
                CommunityUser cu = new CommunityUser();
                cu.setFullName(msgSender);
                cu.setAor(participant.getAor());
                cu.setId(participant.getId());
                final String userName = LiveHelpUtil.getUserNameFromAOR(participant.getAor());
                cu.setUserName(userName);

                String urlSmall = participant.getUrlSmall();
                cu.setImageURL_small(urlSmall);

                String urlLarge = participant.getUrl();
                cu.setImageUrl(urlLarge);

                Bundle bundle = new Bundle();
                // The dialog reads the contact from the "livehelp_contact" argument, so
                // CommunityUser must be Serializable.
                bundle.putSerializable("livehelp_contact", cu);
                LivehelpDialCallDialogFragment videoCallFragment = new LivehelpDialCallDialogFragment();
                videoCallFragment.setArguments(bundle);
                // The cast requires the adapter's context to be a MsgParticipantsActivity; any
                // other context throws ClassCastException on a call tap.
                videoCallFragment.show(((MsgParticipantsActivity) ctx).getSupportFragmentManager(), "dialcall");
            }
        }
    };


    /**
     * Opens InboxComposeActivity with a "msg_data" map holding the compose action, the recipient
     * id under "to" and the display name under "toName". A null user does nothing.
     */
    void sendComposeRequest(CommunityUser cu)
    {
        if (cu == null)
        {
            return;
        }

        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        HashMap<String, String> extra = new HashMap<>();
        String msgSenderId = cu.getId();
        String msgSender = cu.getFullName();
        extra.put("action", "medical_summary_compose");
        extra.put("to", msgSenderId);
        extra.put("toName", msgSender);
        // The HashMap is passed as a Serializable extra, so the receiving activity must read it
        // back with the same key and type.
        intent.putExtra("msg_data", extra);
        ctx.startActivity(intent);
    }

    /**
     * Reads the shared-preference flag on every bind, so every row shows the same enabled state
     * and alpha until getView's active check overrides the enabled state.
     */
    private void checkTechSupport(Participant participant, ViewHolder viewHolder)
    {
        boolean isTechAvail = AppSharedPref.isTechSupportAvailable(ctx);
        if (isTechAvail)
        {
            viewHolder.mMessageCallButton.setEnabled(true);
            viewHolder.mMessageCallButton.setAlpha(1.0f);
        } else
        {
            viewHolder.mMessageCallButton.setAlpha(0.5f);
            viewHolder.mMessageCallButton.setEnabled(false);
        }
    }

    private void setUpProfileImage(ImageView imageView, String imageUrl)
    {
        Utils.setImage(Utils.ImageLoader(ctx), imageView, imageUrl);
    }

    /**
     * Any exception while reading the stored user, for example from missing user data, is logged,
     * and the method falls back to the empty string.
     */
    private String getUserId(Context context)
    {
        String userId = "";
        try
        {
            userId = UserPreference.getUserData(context).getId();
        } catch (Exception e)
        {
            LogUtils.LOGE(TAG, "getUserId() " + e.getMessage());
        }
        return userId;
    }
}
