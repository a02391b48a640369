/*
 * Shows each participant of the current conference call as a tappable chip in a flow layout, and
 * lets the user remove one by sending a kick request. The participant list is always read fresh
 * from ConferenceEngine.start().getCallParticipants(). show() subscribes this view to
 * participant-change notifications only when at least two participants exist, and hide()
 * unsubscribes it. Each notification reaches updateOnNotify, which posts a full rebuild of the
 * chips. Tapping a chip opens a confirmation dialog; confirming builds a JSON body and runs
 * KickParticipantAsyncTask, which reports its outcome as a toast.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.INotifyListener;
import com.prinevio.ichframework.livehelp.conferecing.cloud.KickParticipantAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceParticipantsIncallLayout extends LinearLayout implements INotifyListener
{
    private LayoutInflater mLayoutInflater;
    private FlowLayout mFlowLayout;

    private Context mContext;
    private ImageLoader mImageLoader;


    public ConferenceParticipantsIncallLayout(Context context)
    {
        super(context);
        init(context);
    }

    public ConferenceParticipantsIncallLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ConferenceParticipantsIncallLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor. It initialises the shared ImageLoader singleton with a default
     * configuration, inflates the layout into this view, and builds the chips at once, so the view
     * has content before show() is called.
     */
    private void init(Context contex)
    {
        mContext = contex;
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mLayoutInflater = LayoutInflater.from(mContext);
        mLayoutInflater.inflate(R.layout.conference_participants_incall_layout, this, true);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowLayout);

        update();
    }

    /**
     * Visibility rule: the view is GONE when the list is null or holds fewer than two entries.
     * With three participants it subscribes, becomes visible and rebuilds. With one participant it
     * stays hidden and never subscribes, so later changes are not pushed to it until show() runs
     * again.
     */
    public void show()
    {
        if(ConferenceEngine.start().getCallParticipants() == null)
        {
            setVisibility(GONE);
            return;
        }

        if(ConferenceEngine.start().getCallParticipants().size() >= 2)
        {
            ConferenceEngine.start().registerInCallParticipantsLayoutForUpdates(ConferenceParticipantsIncallLayout.this);
            setVisibility(VISIBLE);
            update();
        }
        else
        {
            setVisibility(GONE);
        }
    }

    /**
     * The view unsubscribes before hiding, so notifications no longer rebuild a view that is gone.
     */
    public void hide()
    {
        ConferenceEngine.start().unregisterInCallParticipantsLayoutForUpdates();
        setVisibility(GONE);
    }

    @Override
    public void updateOnNotify()
    {
        // A no-argument Handler binds to the calling thread's Looper. The rebuild therefore runs
        // on whichever thread sends the notification, and that thread must have a Looper, or
        // Android throws when the Handler is created.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                update();
            }
        };
        handler.post(runnable);
        Log.d("ConferencePartisView", "updateOnNotify called");
    }

    public void update()
    {
        // All chips are cleared first, so repeated calls never duplicate entries. A null or empty
        // list leaves the flow empty.
        mFlowLayout.removeAllViews();

        ArrayList<ConferenceParticipant> mParticipants = ConferenceEngine.start().getCallParticipants();
        if(mParticipants != null && mParticipants.size() > 0)
        {
            for(ConferenceParticipant participant : mParticipants)
            {
                addViewInFlowLayout(participant);
            }
        }

        Log.d("ConferencePartisView", "update called");
    }

    /**
     * Builds one chip for a participant and appends it to the flow.
     */
    private void addViewInFlowLayout(ConferenceParticipant participant)
    {
        View view = mLayoutInflater.inflate(R.layout.conference_incall_participants_flowlayout_item, null);
        TextView userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        // The label is the user name followed by the participant state in parentheses, for example
        // name "U" with state "S" gives "U (S)".
        userNameTextView.setText(participant.user.getUserName() + " (" + participant.state + ")");

        ImageView userImageView = (ImageView) view.findViewById(R.id.userImageView);
        // With no image URL, the item layout's own image is kept. Mobile participants use the
        // small profile loader; the others use the large one, which falls back to the default
        // avatar drawable.
        if(participant.user.getImageUrl() != null)
        {
            if(participant.isMobile)
            {
                MyCommunityUtils.updateProfileImageSmall(mContext, mImageLoader, userImageView, participant.user.getImageUrl());
            }
            else
            {
                MyCommunityUtils.updateProfileImageLarge(mContext, mImageLoader, userImageView, participant.user.getImageUrl(), true, R.drawable.my_community_avatar);
            }
        }

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // These are raw pixel values: margins of 20 left, 2 top, 5 right and 2 bottom, with
        // padding of 10 left and 5 on the other sides.
        lp.setMargins(20, 2, 5, 2);
        view.setLayoutParams(lp);
        view.setPadding(10, 5, 5, 5);

        // The tag carries the participant, so that the single shared click listener can tell which
        // chip was tapped.
        view.setTag(participant);
        view.setOnClickListener(onClickListener);

        mFlowLayout.addView(view);
    }

    /**
     * This one listener is shared by all chips. Views without a ConferenceParticipant tag are
     * ignored.
     */
    private OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Object object = view.getTag();
            if(object != null && object instanceof ConferenceParticipant)
            {
                ConferenceParticipant participant = (ConferenceParticipant) object;
                askForOptions(participant);
            }
        }
    };


    /**
     * On "Yes", any exception raised while building or starting the request, such as a
     * JSONException, is caught and shown as a long toast. On "No", the dialog is only dismissed.
     */
    private void askForOptions(final ConferenceParticipant participant)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Conference")
                .setMessage("Do you wish to remove this participant from conference ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            kickParitipant(participant);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();

        // The dialog's window is given an overlay type, so it can be shown over other apps when
        // the context is not an activity; from Android O only TYPE_APPLICATION_OVERLAY is allowed.
        alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }

    /**
     * Builds the request body from the participant's user name, the "realm-server" shared
     * preference, and the engine's bridge user and host. For user U, realm D, bridge user B and
     * host H, the body is {"participants":[{"URI":"U@D"}],"confbridgeURI":"B@H"}.
     */
    private void kickParitipant(ConferenceParticipant mParticipant) throws JSONException
    {
        String mDomain = MyCommunityUtils.getFromSharedPref(mContext, "realm-server");

        String mConfbridgeUser = ConferenceEngine.start().getConfbridgeUser();
        String mBridgeHost = ConferenceEngine.start().getBridgeHost();

        JSONObject body = new JSONObject();

        JSONArray list = new JSONArray();

        JSONObject participant = new JSONObject();
        participant.put("URI", mParticipant.user.getUserName() + "@" + mDomain);
        list.put(participant);

        body.put("participants", list);
        body.put("confbridgeURI", mConfbridgeUser + "@" + mBridgeHost);

        String jsonData = body.toString();

        KickParticipantAsyncTask task = new KickParticipantAsyncTask(mContext, jsonData, new KickParticipantAsyncTask.KickParticipantResultListener()
        {
            @Override
            public void onResult(boolean success)
            {
                Toast.makeText(mContext, success ? "Removed from converence successfully." : "Unable to remove from conference.", Toast.LENGTH_SHORT).show();
            }
        });
        // The request runs asynchronously. Its result arrives later in onResult as a short toast,
        // and no chip is removed here; the list changes only through the engine's notifications.
        task.execute();
    }
}
