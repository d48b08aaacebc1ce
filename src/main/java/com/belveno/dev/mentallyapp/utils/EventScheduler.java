/*
 * Runs a weekly repeating RTC_WAKEUP alarm that broadcasts "action.scheduler" to
 * SchedulerReceiver. startScheduler fires the first alarm 30 seconds from now and stores that
 * moment in prefs as the grid anchor. resumeScheduler reads the stored anchor and sets the alarm
 * for the next weekly slot after now, so the schedule keeps its original weekday and time. Both
 * methods enable the receiver component first. The alarm always uses request code EVENT_ID with
 * FLAG_UPDATE_CURRENT.
 */
package com.belveno.dev.mentallyapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.receivers.SchedulerReceiver;

import java.util.Calendar;
import java.util.Date;

public class EventScheduler {

    public static final int EVENT_ID = 40011;
    private static final long INTERVAL = 604800000L; //one week in milliseconds

    public static void startScheduler(AlarmManager alarmManager) {
        // The receiver component is switched on before any alarm is set; DONT_KILL_APP keeps the
        // running process alive during the change.
        enableAlarms(true);
        long triggerTime;

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 30);
        triggerTime = calendar.getTimeInMillis();

        setAlarm(TheApp.getApp(), triggerTime, alarmManager);
        // The stored time is the first trigger itself, so later resumes line up on the same weekly
        // grid.
        TheApp.getApp().getPrefs().setSchedulerTime(calendar.getTime());
    }

    public static void resumeScheduler(AlarmManager alarmManager) {
        // Relies on startScheduler having stored an anchor time earlier.
        enableAlarms(true);
        long triggerTime;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TheApp.getApp().getPrefs().getSchedulerTime());
        // For example, an anchor 16 days ago gives a trigger 21 days after the anchor, 5 days from
        // now.
        triggerTime = getAlarmTime(INTERVAL, calendar.getTime(), new Date());

        setAlarm(TheApp.getApp(), triggerTime, alarmManager);
    }

    private static void setAlarm(Context context, long triggerTime, AlarmManager alarmManager) {
        Intent intent = new Intent(context, SchedulerReceiver.class);
        intent.setAction("action.scheduler");
        //set this pending intent to alarm manager
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, INTERVAL, getAlarmIntent(intent, EVENT_ID));
    }

    private static boolean enableAlarms(boolean enable) {
        ComponentName receiver = new ComponentName(TheApp.getApp(), SchedulerReceiver.class);
        PackageManager pm = TheApp.getApp().getPackageManager();

        if (enable) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        }

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        return false;

    }

    private static PendingIntent getAlarmIntent(Intent intent, int id) {
        // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and updates its extras.
        return PendingIntent.getBroadcast(TheApp.getApp(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // Next trigger time on the interval grid that starts at dateTime and lies after now
    private static long getAlarmTime(long interval, Date dateTime, Date now) {
        long trigger = dateTime.getTime();
        if (dateTime.before(now)) {
            long diff = now.getTime() - dateTime.getTime();
            // Traced with an anchor 16 days back: diff / interval gives 2 whole weeks, and one
            // more interval puts the trigger at anchor + 21 days; an anchor not before now is
            // returned unchanged.
            trigger = dateTime.getTime() + ((diff / interval) * interval) + interval;
        }
        return trigger;
    }

}
