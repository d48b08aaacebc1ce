/*
 * Resumes the event scheduler after a boot. On each scheduler alarm it asks EventManager to check
 * and send its event, using the shared tracker and the app's database helper.
 */
package com.belveno.dev.mentallyapp.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.utils.EventScheduler;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;

public class SchedulerReceiver extends BroadcastReceiver {
    public static final String ACTION_SCHEDULER = "action.scheduler";
    private AlarmManager am;

    @Override
    public void onReceive(Context context, Intent intent) {
        am = TheApp.getApp().getAlarmManager();

        // On boot the scheduler alarms are restored through the app's AlarmManager.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            EventScheduler.resumeScheduler(am);
        }

        // The two checks are separate ifs, but an intent carries a single action, so at most one
        // of them runs.
        if (intent.getAction().equals(ACTION_SCHEDULER)) {
            EventManager.getInstance(context)
                    .checkAndSendAFEvent(EventTracker.getInstance(null), TheApp.getApp().getDbHelper());
        }
    }
}
