/*
 * On each broadcast it recomputes the type from the active connection, stores it in the shared
 * Settings field and rebroadcasts it. setNetworkType is also public, so other code can refresh the
 * field without a broadcast.
 */
package com.pelvavan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps Settings.NETWORK_TYPE ("WiFi", "3G" or "" when offline) in step with the connection, and
 * tells the keypad through "com.pelvavan.NetworkStatus".
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        setNetworkType(context);
        // setNetworkType runs first, so the extra carries the value just computed.
        context.sendBroadcast(new Intent("com.pelvavan.NetworkStatus").putExtra("NetworkStatus", Settings.NETWORK_TYPE));
    }

    public static void setNetworkType(Context context) {
        NetworkInfo info = Utils.isNetworkType(context);
        if (info == null || !info.isConnected()) {
            Settings.NETWORK_TYPE = "";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            Settings.NETWORK_TYPE = "WiFi";
        } else {
            Settings.NETWORK_TYPE = "3G";
        }
    }
}
