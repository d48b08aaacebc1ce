/*
 * Turns each connectivity broadcast into an onConnected or onDisconnected call. It re-reads the
 * active network from ConnectivityManager instead of relying on the intent's extras.
 */
package com.belveno.dev.mentallyapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the network comes or goes. Register it with getFilter() while a screen
 * is shown.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }

    private final ConnectivityListener listener;

    public ConnectivityReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a new filter on each call, for registerReceiver.
     */
    public static IntentFilter getFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service is treated the same as no active network, so the result is
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast for any change that leaves some network connected still calls onConnected,
        // so the listener may get repeated calls.
        if (isConnected(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }
}
