/*
 * Base fragment for guided-session screens that exchange in-process broadcasts through
 * LocalBroadcastManager. It keeps the context from onAttach, which every register, send and
 * message method needs, so they must only run while the fragment is attached. Subclasses register
 * one receiver at a time, which is remembered in a single field and unregistered when the view is
 * destroyed. They also send broadcasts to move between modules, check or update module status, or
 * advance vitals.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.Utills.Utils;

public class BaseGuidedSessionFragment extends Fragment {

    /**
     * Action names and extra keys shared by senders and receivers; both sides must use the same
     * strings for a broadcast to match.
     */
    public static String BROADCAST_FROM_MASTER_TO_DETAIL = "BROADCAST_FROM_MASTER_TO_DETAIL";
    public static String MSG_BOOL = "BROADCAST_MSG_BOOL";
    public static String MODULE_STATUS = "key_MODULE_STATUS";
    public static String MODULE_CHECK_STATUS = "MODULE_CHECK_STATUS";
    public static String MOVE_NEXT = "key_move_next_module";
    public static String MOVE_NEXT_INFO = "key_move_next_module_INFO";
    public static String ACTION_GUIDED_SESSION = "GUIDED_SESSION_INTERACTION";
    public static String GUIDED_SESSION_VITAL_NEXT = "GUIDED_SESSION_VITAL_NEXT";
    public static String ACTION_MODULE_CHECK_STATUS = "ACTION_MODULE_CHECK_STATUS";
    public static String ACTION_SESSION_MOVE_NEXT = "ACTION_SESSION_MOVE_NEXT";
    public static String ACTION_MODULE_UPDATE_STATUS = "ACTION_MODULE_UPDATE_STATUS";
    protected Context ctx;
    /**
     * Only the most recently registered receiver is kept here, so registering again replaces it
     * and only that one is unregistered in onDestroyView.
     */
    private BroadcastReceiver GuidedSessionBroadcastReceiver;

    public BaseGuidedSessionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterGuidedSessionBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Listens for ACTION_GUIDED_SESSION, ACTION_MODULE_CHECK_STATUS and
     * ACTION_MODULE_UPDATE_STATUS; broadcasts from sendGuidedSessionVitalMoveNext and
     * sendModuleStatusCompletekBroadcast use other actions and need the single-action overload
     * below.
     */
    public void registerGuidedSessionBroadcastReceiver(BroadcastReceiver receiver) {
        GuidedSessionBroadcastReceiver = receiver;
        IntentFilter filter = new IntentFilter(ACTION_GUIDED_SESSION);
        filter.addAction(ACTION_MODULE_CHECK_STATUS);
        filter.addAction(ACTION_MODULE_UPDATE_STATUS);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter
        );
    }

    public void unregisterGuidedSessionBroadcastReceiver() {
        if (GuidedSessionBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(GuidedSessionBroadcastReceiver);
        }
    }

    public void registerGuidedSessionBroadcastReceiver(BroadcastReceiver receiver, String action) {
        GuidedSessionBroadcastReceiver = receiver;
        IntentFilter filter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter
        );
    }

    /**
     * Receivers read MOVE_NEXT to tell direction: true for the next module, false for the previous
     * one, as moveToNextModule and moveToPreviousModule pass.
     */
    public void sendGuidedSessionMoveNextModule(boolean next) {
        Intent intent = new Intent(ACTION_GUIDED_SESSION);
        intent.putExtra(MOVE_NEXT, next);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void sendGuidedSessionVitalMoveNext(boolean next) {
        Intent intent = new Intent(GUIDED_SESSION_VITAL_NEXT);
        intent.putExtra(MOVE_NEXT_INFO, next);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void moveToNextModule() {
        sendGuidedSessionMoveNextModule(true);
    }

    public void moveToPreviousModule() {
        sendGuidedSessionMoveNextModule(false);
    }

    /**
     * The action name also serves as the extra key, always set to true.
     */
    public void sendCheckModuleCompleteBroadcast() {
        Intent intent = new Intent(ACTION_MODULE_CHECK_STATUS);
        intent.putExtra(ACTION_MODULE_CHECK_STATUS, true);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

    }

    public void sendModuleStatusCompletekBroadcast(boolean status) {
        Intent intent = new Intent(BROADCAST_FROM_MASTER_TO_DETAIL);
        intent.putExtra(MSG_BOOL, status);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

    }

    /**
     * Carries no extras; the action alone is the signal.
     */
    public void sendModuleCompleteUpdateBroadcast() {
        Intent intent = new Intent(ACTION_MODULE_UPDATE_STATUS);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

    }


    public void showToastMsg(String msg) {
        Utils.showGuidedAlertMsg(ctx, msg);
    }

    /**
     * Resolves the string resource through ctx before showing it, so msg_id must be a valid string
     * resource id.
     */
    public void showToastMsg(int msg_id) {
        String msg = ctx.getString(msg_id);
        Utils.showGuidedAlertMsg(ctx, msg);
    }
}
