/*
 * Re-arms periodic sync after a boot and runs one sync each time the sync alarm fires.
 */
package com.belveno.dev.mentallyapp.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;

public class SyncReceiver extends BroadcastReceiver {

    public static final String ACTION_SYNC = "com.mentallyapp.action.sync";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // first sync after 5 minutes, then every 30 minutes
            SyncManager.setSyncInterval(TheApp.getApp().getAlarmManager(), SyncManager.TRIGGER_INTERVAL,
                    SyncManager.SYNC_INTERVAL);
        }

        // The shared SyncManager instance performs the sync, and this receiver does nothing beyond
        // dispatching to it.
        if (intent.getAction().equals(ACTION_SYNC)) {
            SyncManager.getInstance().sync();
        }
    }
}
