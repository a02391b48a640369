package com.prinevio.ichframework.livehelp.conferecing;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.livehelp.common.CallRecordingPrompt;
import com.prinevio.ichframework.livehelp.common.ConferenceParticipantsIncallLayout;
import com.prinevio.ichframework.livehelp.conferecing.cloud.JoinCallAsyncTask;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs conference calls on the conferencing bridge: starts them (through the recording prompt),
 * adds parties to a running one, and keeps the participants of the call for the in-call strip.
 * One engine exists between start() and stop().
 */
public class ConferenceEngine {

    private static ConferenceEngine instance;
    private ArrayList<ConferenceParticipant> callParticipants;
    private String confbridgeUser;
    private String bridgeHost;
    private INotifyListener inCallParticipantsLayout;

    public static synchronized ConferenceEngine start() {
        if (instance == null) {
            instance = new ConferenceEngine();
        }
        return instance;
    }

    public static synchronized boolean isInstantiated() {
        return instance != null;
    }

    public static synchronized void stop() {
        instance = null;
    }

    /**
     * Asks whether to record, then places the call: through a bridge when recording or for a
     * conference, directly otherwise.
     */
    public void createConference(Context context, String aor, String displayName, boolean isVideo, boolean isConferenceCall) {
        new CallRecordingPrompt().show(context, aor, displayName, isVideo, isConferenceCall);
    }

    /**
     * Phone (PSTN) calls always go through a recorded, audio-only bridge.
     */
    public void createPSTNAudioOnlyConference(Context context, String aor, String displayName, String pstnNumber) {
        new CallRecordingPrompt().proceedForPSTNAudioOnly(context, aor, displayName, pstnNumber);
    }

    /**
     * Adds the parties picked in the setup screen to the bridge of the running call.
     */
    public void proceedJoinCall(FragmentActivity activity) {
        ArrayList<ConferenceParticipant> added = ConferenceManager.getInstance().getParticipants();
        try {
            new JoinCallAsyncTask(activity, callJson(activity, added)).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<ConferenceParticipant> all = callParticipants != null ? new ArrayList<>(callParticipants) : new ArrayList<ConferenceParticipant>();
        all.addAll(added);
        setCallParticipants(all);
        finishSetupScreen();
    }

    /**
     * The body that asks these parties to the bridge: app contacts as URIs at the realm, others by
     * phone number.
     */
    public String callJson(Context context, ArrayList<ConferenceParticipant> participants) throws JSONException {
        String realm = MyCommunityUtils.getFromSharedPref(context, "realm-server");
        JSONArray list = new JSONArray();
        for (ConferenceParticipant p : participants) {
            JSONObject item = new JSONObject();
            if (p.isMobile) {
                item.put("URI", p.user.getUserName() + "@" + realm);
            } else {
                item.put("UserType", "pstn");
                item.put("phonenumber", LiveHelpUtil.removeNonNumericCharacters(p.user.getUserName()));
            }
            list.put(item);
        }
        JSONObject body = new JSONObject();
        body.put("participants", list);
        body.put("confbridgeURI", confbridgeUser + "@" + bridgeHost);
        return body.toString();
    }

    private void finishSetupScreen() {
        if (SetupConferenceFragment.instance != null) {
            SetupConferenceFragment.instance.finishCallerParentUI();
        }
    }

    /**
     * The bridge user and host the running conference was dialled on.
     */
    public void setConfBridge(String confbridgeUser, String bridgeHost) {
        this.confbridgeUser = confbridgeUser;
        this.bridgeHost = bridgeHost;
    }

    public String getConfbridgeUser() {
        return confbridgeUser;
    }

    public String getBridgeHost() {
        return bridgeHost;
    }

    public ArrayList<ConferenceParticipant> getCallParticipants() {
        return callParticipants;
    }

    public void setCallParticipants(ArrayList<ConferenceParticipant> participants) {
        callParticipants = participants;
        if (inCallParticipantsLayout != null) {
            inCallParticipantsLayout.updateOnNotify();
        }
    }

    public void registerInCallParticipantsLayoutForUpdates(ConferenceParticipantsIncallLayout layout) {
        inCallParticipantsLayout = layout;
    }

    public void unregisterInCallParticipantsLayoutForUpdates() {
        inCallParticipantsLayout = null;
    }

    /**
     * Participant changes are pushed to the registered in-call strip; unsubscribing stops that.
     */
    public void subsribe_unsub_for_notify(boolean subscribe) {
        if (!subscribe) {
            inCallParticipantsLayout = null;
        }
    }
}
