package com.prinevio.ichframework.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.inbox.views.fragments.BaseInboxFragment;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide holder of unread message and alert badge counts keyed by sender or patient id, plus
 * the listeners for the inbox screen and vitals socket messages. It is not thread-safe.
 */
public class BadgeHelper {
    private static final String TAG = "BadgeHelper";
    /**
     * Per-sender message counts. The overall total is kept separately in msgBadgeCountInitial, so
     * the two can diverge.
     */
    private HashMap<String, Integer> badges;
    private HashMap<String, Integer> alertBadge;
    private static BadgeHelper badgeHelper;
    private BaseInboxFragment.SocketFragmentListener socketMsgFragmentListener;
    private BaseInboxFragment.SocketFragmentListener socketAlertFragmentListener;
    public static final String TAG_SOCKET_ALERT_ACTION_REFRESH = "socket_alert_action_refresh";
    public static final String TAG_SOCKET_ALERT_ACTION_UPDATE = "socket_alert_action_update";
    public static final String TAG_SOCKET_ALERT_ACTION_UPDATE_RESOLVE_ALL = "socket_alert_action_update_resolveAll";
    public static final String TAG_SOCKET_ALERT_UPDATE = "socket_alert_update";
    private int msgBadgeCountInitial = 0;
    private String currentViewMsgId;
    private String currentViewAlertPatientId;
    private Context appContext;
    private SocketCallback vitalSocketCallback;

    private BadgeHelper() {
        this.badges = new HashMap<>();
        this.alertBadge = new HashMap<>();
    }

    /**
     * Lazy singleton without synchronization; after clearAll, the next call creates a fresh
     * instance with empty counts.
     */
    public static BadgeHelper newInstance() {
        if (badgeHelper == null) {
            badgeHelper = new BadgeHelper();
        }
        return badgeHelper;
    }

    public void increaseMsgCount(SocketMsg msg) {
        String fromId = msg.getFrom();
        if (badges.containsKey(fromId)) {
            int value = badges.get(fromId) + 1;
            badges.put(fromId, value);
        } else {
            badges.put(fromId, 1);
        }
        // The total rises with every message, even for a sender already counted.
        msgBadgeCountInitial++;
        if(socketMsgFragmentListener !=null){
            LogUtils.LOGD("MD_SOCKET","Current msg id "+currentViewMsgId+" Socket msg id "+msg.getChatId());
            // Passes the chat id currently on screen so the listener can decide whether this
            // message belongs to the open chat.
            socketMsgFragmentListener.onSocketMsgUpdate(msg, currentViewMsgId);
        }
    }

    public void decreaseMsgCount(String fromId,int badge) {
        if (badges.containsKey(fromId)) {
            // Subtracts and clamps at zero, e.g. count 2 minus badge 5 gives 0. An unknown sender
            // leaves the map unchanged, yet the total is still reduced below.
            int value = badges.get(fromId) - badge;
            if (value < 0) {
                value = 0;
            }
            badges.put(fromId, value);
        }
        msgBadgeCountInitial-=badge;
        if(msgBadgeCountInitial<0){
            msgBadgeCountInitial=0;
        }
    }

    public int getMsgCount(String id) {
        int count = 0;
        if (badges.containsKey(id))
            count = badges.get(id);
        return count;
    }

    public int getMsgAllCount() {
        int count = msgBadgeCountInitial;
        if (count <= 0) {
            count = 0;
        }
        return count;
    }

    /**
     * Shows "99+" for any total above 98, which means 99 itself is shown as "99+".
     */
    public String getMsgBadgeAllCount() {
        int count = msgBadgeCountInitial;
        if (count > 98)
            return "99+";
        if (count >= 0) {
            return String.valueOf(count);
        } else {
            return String.valueOf(0);
        }
    }

    public int getAlertAllCount() {
        int count = getBadgeSum(alertBadge);
        return count;
    }

    private int getBadgeSum(HashMap<String, Integer> badges) {
        int sum = 0;
        if (badges == null) {
            return 0;
        }
        for (Map.Entry<String, Integer> badge : badges.entrySet()) {
            // Unboxing throws if a null value was put in the map, for example through
            // initAlertBadge.
            int value = badge.getValue();
            sum = sum + value;

        }
        return sum;
    }

    public void increaseAlertCount(SocketAlert alert) {
        String patientId = alert.getPatientId();
        // A null patient id is a valid HashMap key, so alerts without a patient are counted under
        // null.
        if (alertBadge.containsKey(patientId)) {
            int value = alertBadge.get(patientId) + 1;
            alertBadge.put(patientId, value);

        } else {
            alertBadge.put(patientId, 1);
        }
        if(socketAlertFragmentListener !=null){
            LogUtils.LOGD("MD_SOCKET","Current Alert id "+alert.getId());
            socketAlertFragmentListener.onSocketMsgUpdate(alert, currentViewAlertPatientId);
        }
    }

    /***
     * Decreases the patient's alert badge and broadcasts the alert update
     * @param context
     * @param patientId
     * @param badge
     * @param action
     * @param updateType
     */
    public void decreaseAlertCount(Context context, String patientId, int badge, int action, String updateType) {
        if (alertBadge.containsKey(patientId)) {
            int value = alertBadge.get(patientId) - badge;
            if (value < 0) {
                value = 0;
            }
            alertBadge.put(patientId, value);
            // Known patients get an UPDATE broadcast and unknown ones a REFRESH broadcast, so
            // receivers reload only when no local count exists.
            refreshAlertSocket(context, patientId, badge, TAG_SOCKET_ALERT_ACTION_UPDATE, String.valueOf(action), false, updateType);
        } else {
            refreshAlertSocket(context, patientId, badge, TAG_SOCKET_ALERT_ACTION_REFRESH, String.valueOf(action), false, updateType);
        }
        Utility.updateBadgeBroadcast(context);
    }

    /**
     * Same as decreaseAlertCount, except it always broadcasts REFRESH.
     */
    public void decreaseAlertCountFromMedicalSummary(Context context, String patientId, int badge, int action, String updateType) {
        if (alertBadge.containsKey(patientId)) {
            int value = alertBadge.get(patientId) - badge;
            if (value < 0) {
                value = 0;
            }
            alertBadge.put(patientId, value);
            refreshAlertSocket(context, patientId, badge, TAG_SOCKET_ALERT_ACTION_REFRESH, String.valueOf(action), false, updateType);

        } else {
            refreshAlertSocket(context, patientId, badge, TAG_SOCKET_ALERT_ACTION_REFRESH, String.valueOf(action), false, updateType);
        }
        Utility.updateBadgeBroadcast(context);
    }

    /***
     * Resets the patient's alert badge and broadcasts the alert update
     * @param context
     * @param fromId
     * @param badge
     * @param action
     * @param updateType
     */
    public void resolveAllFromMedicalSummary(Context context, String fromId, int badge, int action, String updateType) {
        if (alertBadge.containsKey(fromId)) {
            // Resets only a patient already in the map; an unknown id just triggers a REFRESH.
            alertBadge.put(fromId, 0);
            refreshAlertSocket(context, fromId, badge, TAG_SOCKET_ALERT_ACTION_UPDATE_RESOLVE_ALL, String.valueOf(action), false, updateType);

        } else {
            refreshAlertSocket(context, fromId, badge, TAG_SOCKET_ALERT_ACTION_REFRESH, String.valueOf(action), false, updateType);
        }
        Utility.updateBadgeBroadcast(context);
    }


    public void setSocketAlertFragmentListener(BaseInboxFragment.SocketFragmentListener socketAlertFragmentListener,String currentViewAlertPatientId) {
        this.socketAlertFragmentListener = socketAlertFragmentListener;
        this.currentViewAlertPatientId=currentViewAlertPatientId;
    }

    public void setSocketMsgFragmentListener(BaseInboxFragment.SocketFragmentListener socketMsgFragmentListener,String currentViewMsgId) {
        this.socketMsgFragmentListener = socketMsgFragmentListener;
        this.currentViewMsgId=currentViewMsgId;
    }

    public int getAlertCount(String patientId) {
        int count;
        if (alertBadge.containsKey(patientId)) {
            count = alertBadge.get(patientId);
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * The action argument goes in "severity", and updateFragment goes in "increase".
     */
    public void refreshAlertSocket(Context context, String patientId, int badge, String action, String actionType, boolean updateFragment, String updateType) {
        Intent intent = new Intent(TAG_SOCKET_ALERT_UPDATE);
        intent.putExtra("increase_badge", badge);
        intent.putExtra("patientId", patientId);
        intent.putExtra("action", action);
        intent.putExtra("severity", actionType);
        intent.putExtra("alertType", updateType);
        intent.putExtra("increase", updateFragment);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        LogUtils.LOGD(TAG,"Sending update socket  broadcast");
    }

    public void refreshMsgSocket(Context context, String patientId, int badge, String action) {
        // Uses the alert action too, so receivers of registerSocketUpdateBroadcastListener get
        // message refreshes as well.
        Intent intent = new Intent(TAG_SOCKET_ALERT_UPDATE);
        intent.putExtra("increase_badge", badge);
        intent.putExtra("patientId", patientId);
        intent.putExtra("action", action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        LogUtils.LOGD(TAG,"Semding refreshSocket broadcast");
    }

    public void registerSocketUpdateBroadcastListener(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(TAG_SOCKET_ALERT_UPDATE));
    }

    public void initAlertBadge(HashMap<String, Integer> badge, Context context) {
        if (badge == null) {
            return;
        }
        // Replaces the map with a copy, so later changes to the caller's map have no effect here.
        // A null argument is ignored and keeps the old counts.
        alertBadge = new HashMap<>();
        alertBadge.putAll(badge);
        Utility.updateBadgeBroadcast(context);
    }
    public void resetAlertBadgeAll(Context context) {
        if (alertBadge != null) {
            alertBadge.clear();
            Utility.updateBadgeBroadcast(context);
        }
    }


    public void initMsgBadge(HashMap<String, Integer> badge, Context context) {
        if (badge == null) {
            return;
        }
        badges = new HashMap<>();
        badges.putAll(badge);
        Utility.updateBadgeBroadcast(context);
    }

    public void resetMsgBadgeAll(Context context) {
        if (badges != null) {
            // Clears only the per-sender counts; msgBadgeCountInitial keeps its value.
            badges.clear();
            Utility.updateBadgeBroadcast(context);
        }
    }
    public void setMsgBadgeCountInitial(int msgBadgeCountInitial){
        this.msgBadgeCountInitial=msgBadgeCountInitial;
    }

    public void clearAll() {
        // Drops the static reference only; anyone holding this instance keeps its counts and
        // listeners.
        badgeHelper = null;
    }

    public void handleVitalMsg(JSONObject jsonvitals) {
        try{
            if(vitalSocketCallback !=null){
                LogUtils.LOGD("SOCKET_VITAL","Handle vital socket msg");
                // Gson parses the JSON text into VitalsDataModel; parse errors are caught and
                // logged below.
                VitalsDataModel vitalsDataModel = new Gson().fromJson(jsonvitals.toString(),VitalsDataModel.class);
                vitalSocketCallback.onMsg(vitalsDataModel);
            } else {
                LogUtils.LOGD("SOCKET_VITAL","Handle vital socket msg, socket callback null");
            }
        }catch (Exception e){
            LogUtils.LOGD("SOCKET_VITAL"," handleVitalMsg() "+e.getMessage());
        }

    }

    public void registerVitalSocketListener(SocketCallback socketCallback){
        this.vitalSocketCallback =socketCallback;
    }

    public interface SocketCallback{
        void onMsg(Object object);
    }
}
