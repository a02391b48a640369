/*
 * Pauses every SIP call when a GSM call rings or goes off-hook and records that GSM call in
 * LinphoneManager. The record is cleared when the phone returns to idle.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!LinphoneManager.isInstanciated()) {

            return;
        }
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                || TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            LinphoneManager.getInstance().setCallGsmON(true);
                LinphoneManager.getLc().pauseAllCalls();

        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            // Idle only clears the flag; SIP calls paused earlier are not resumed here.
            LinphoneManager.getInstance().setCallGsmON(false);
        }
    }
}
