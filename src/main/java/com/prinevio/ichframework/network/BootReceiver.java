/*
 * On receiving a broadcast, starts LinphoneService with an ACTION_MAIN intent, but only while
 * Constants.liveHelpFlag is set; otherwise the broadcast is ignored.
 */
package com.prinevio.ichframework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.livehelp.linphone.LinphoneService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        if (Constants.liveHelpFlag) {
            Intent myIntent = new Intent(Intent.ACTION_MAIN);
            myIntent.setClass(context, LinphoneService.class);
            context.startService(myIntent);
        }
	}

}
