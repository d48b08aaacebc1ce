// Stand-in for com.google.android.gms.gcm.GcmReceiver (GCM client library, not served): hands a
// received push message to the app's service that handles com.google.android.c2dm.intent.RECEIVE.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setComponent(null).setPackage(context.getPackageName()));
    }
}
