/*
 * Forwards connectivity-change broadcasts to LinphoneManager, passing the system
 * ConnectivityManager and the no-connectivity extra, which is false when absent.
 */
package com.prinevio.ichframework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);

        // Broadcasts that arrive before LinphoneManager is instantiated are ignored.
        if (LinphoneManager.isInstanciated()) {
            LinphoneManager.getInstance().connectivityChanged(cm, noConnectivity);
        }
    }
}
