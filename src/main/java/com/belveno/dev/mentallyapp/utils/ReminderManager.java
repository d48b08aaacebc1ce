/*
 * Schedules repeating reminder alarms from the stored reminder preferences and routes them to
 * ReminderReceiver. setAlarms is the entry point. It enables or disables the receiver component.
 * When the receiver is enabled, it clears every alarm the preferences could have created, then
 * schedules afresh through setReminder, scheduleReminders and scheduleRemindersByTime. Cancel and
 * schedule both build their PendingIntent through getPending, with the same receiver, action and
 * request code from Reminder.getId, so a cancel matches an earlier schedule.
 */
package com.belveno.dev.mentallyapp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Reminder;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.model.settings.RemindersPreferences;
import com.belveno.dev.mentallyapp.receivers.ReminderReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderManager {

    /**
     * Pseudo day number for daily reminders. It lies outside Calendar.SUNDAY (1) to
     * Calendar.SATURDAY (7), so daily request codes stay apart from weekday ones, and
     * scheduleRemindersByTime knows not to pin a weekday.
     */
    private static final int EVERY_DAY_NUMBER = 8;

    public static void setAlarms(AlarmManager am) {
        final ComponentName receiver = new ComponentName(TheApp.getApp(), ReminderReceiver.class);
        PackageManager pm = TheApp.getApp().getPackageManager();
        RemindersPreferences reminderPreferences = TheApp.getApp().getSettings().getReminderPreferences();

        // With no preferences, or no settings marked remindMe, the receiver is switched off;
        // DONT_KILL_APP keeps the running process alive across the change.
        if (reminderPreferences == null || !isRemindersON(reminderPreferences)) {
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // Cancelling first removes alarms for days or reminders that are no longer selected,
            // because scheduling only touches the ones still chosen.
            cancelAllAlarms(am);
            setReminder(reminderPreferences.getReminderSettings(), am);
        }
    }

    public static void cancelAllAlarms(AlarmManager am) {
        RemindersPreferences reminderPreferences = TheApp.getApp().getSettings().getReminderPreferences();
        if (reminderPreferences != null) {
            for (ReminderSettings settings : reminderPreferences.getReminderSettings()) {
                for (Reminder reminder : settings.getReminders()) {
                    // The settings do not record which codes were scheduled, so one code per
                    // weekday plus the daily one is cancelled; cancelling a code that was never
                    // set does nothing.
                    for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                        am.cancel(getPending(settings, reminder.getId(day, settings.getType())));
                    }
                    am.cancel(getPending(settings, reminder.getId(EVERY_DAY_NUMBER, settings.getType())));
                }
            }
        }
    }

    private static PendingIntent getAlarmIntent(Intent alarm, int requestCode) {
        return PendingIntent.getBroadcast(TheApp.getApp(), requestCode, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void setReminder(List<ReminderSettings> list, AlarmManager am) {
        for (ReminderSettings settings : list) {
            scheduleReminders(settings, am);
        }
    }

    private static void scheduleReminders(ReminderSettings settings, AlarmManager am) {
        int dayOfWeek;
        long alarmRepeatTime;
        // Weekday mode sets one weekly alarm per chosen day; otherwise each reminder gets a single
        // daily alarm under EVERY_DAY_NUMBER.
        if (settings.isWeekDays()) {
            alarmRepeatTime = 604800000; // Week
            for (String day : settings.getReminderDays()) {
                dayOfWeek = getDayNumber(day);
                scheduleRemindersByTime(dayOfWeek, settings, am, alarmRepeatTime);
            }
        } else {
            alarmRepeatTime = 86400000; // Day
            scheduleRemindersByTime(EVERY_DAY_NUMBER, settings, am, alarmRepeatTime);
        }
    }

    private static void scheduleRemindersByTime(int dayOfWeek, ReminderSettings settings, AlarmManager am, long alarmRepeatTime) {
        Calendar alarmTime = Calendar.getInstance();

        for (Reminder reminder : settings.getReminders()) {
            if (dayOfWeek != EVERY_DAY_NUMBER) {
                // Setting DAY_OF_WEEK moves the date within the current week, which may land in
                // the past; getAlarmTime pushes it forward.
                alarmTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            }
            alarmTime.set(Calendar.HOUR_OF_DAY, reminder.getHourOfDay());
            alarmTime.set(Calendar.MINUTE, reminder.getMinute());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);

            PendingIntent intent = getPending(settings, reminder.getId(dayOfWeek, settings.getType()));

            if (settings.isRemindMe()) {
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, getAlarmTime(alarmRepeatTime, alarmTime.getTime(), new Date()), alarmRepeatTime, intent);
            }
        }
    }

    /**
     * Types other than 0..4 leave the intent without an action.
     */
    private static PendingIntent getPending(ReminderSettings settings, int id) {
        Intent alarm = new Intent(TheApp.getApp(), ReminderReceiver.class);
        switch (settings.getType()) {
            case 0:
                alarm.setAction("com.mentallyapp.alarm.relax");
                break;
            case 1:
                alarm.setAction("com.mentallyapp.alarm.focus");
                break;
            case 2:
                alarm.setAction("com.mentallyapp.alarm.breathe");
                break;
            case 3:
                alarm.setAction("com.mentallyapp.alarm.meditation");
                break;
            case 4:
                alarm.setAction("com.mentallyapp.alarm.stress");
                break;
        }
        // The action differs per type, so two settings types whose Reminder ids coincide still
        // yield distinct PendingIntents.
        return getAlarmIntent(alarm, id);
    }

    private static int getDayNumber(String day) {
        // Matches exact, capitalised English day names; any other string falls back to Sunday.
        switch (day) {
            case "Monday":
                return Calendar.MONDAY;
            case "Tuesday":
                return Calendar.TUESDAY;
            case "Wednesday":
                return Calendar.WEDNESDAY;
            case "Thursday":
                return Calendar.THURSDAY;
            case "Friday":
                return Calendar.FRIDAY;
            case "Saturday":
                return Calendar.SATURDAY;
            case "Sunday":
                return Calendar.SUNDAY;
            default:
                return Calendar.SUNDAY;
        }
    }

    /**
     * Moves a past trigger forward by whole repeat periods to the first occurrence after now; a
     * trigger at or after now is returned unchanged. Example with a daily period of 86400000 ms:
     * an 08:00 alarm checked at 10:00 gives diff 7200000, and diff / time is 0, so the result is
     * 08:00 plus one day. Integer division drops the partial period before the final + time.
     */
    private static long getAlarmTime(long time, Date alarmTime, Date now) {
        long appTrigAtMillis = alarmTime.getTime();
        if (alarmTime.before(now)) {
            long diff = now.getTime() - alarmTime.getTime();
            appTrigAtMillis = alarmTime.getTime() + diff / time * time + time;
        }
        return appTrigAtMillis;
    }

    private static boolean isRemindersON(RemindersPreferences reminderPreferences) {
        List<ReminderSettings> reminderSettings = reminderPreferences.getReminderSettings();
        // A null or empty list, or one where no entry has remindMe set, means reminders are off.
        if (reminderSettings != null && reminderSettings.size() > 0) {
            for (ReminderSettings settings : reminderSettings) {
                if (settings.isRemindMe()) {
                    return true;
                }
            }
        }
        return false;
    }


}
