/*
 * Keeps one reminder settings entry per integer type in a list, creating a default entry the first
 * time an unknown type is looked up; putSettings merges incoming settings into that stored entry,
 * and the synced flag changes only through its setter.
 */
package com.belveno.dev.mentallyapp.model.settings;

import com.belveno.dev.mentallyapp.model.Reminder;
import com.belveno.dev.mentallyapp.model.ReminderSettings;

import java.util.ArrayList;
import java.util.List;

public class RemindersPreferences {

    public static final String SUNDAY = "Sunday";
    public static final String MONDAY = "Monday";
    public static final String TUESDAY = "Tuesday";
    public static final String WEDNESDAY = "Wednesday";
    public static final String THURSDAY = "Thursday";
    public static final String FRIDAY = "Friday";
    public static final String SATURDAY = "Saturday";

    private boolean synced;
    private List<ReminderSettings> reminderSettingsList = new ArrayList<>();

    /**
     * getSettingsByType adds a default for an absent type, so the check never sees null and the
     * update path copies the incoming values into the stored entry rather than keeping the passed
     * object.
     */
    public void putSettings(ReminderSettings reminderSettings) {
        if (isContainSettings(reminderSettings)) {
            updateSettings(reminderSettings);
        } else {
            addSettings(reminderSettings);
        }
    }

    private boolean isContainSettings(ReminderSettings reminderSettings) {
        return getSettingsByType(reminderSettings.getType()) != null;
    }

    /**
     * Copies id, remind flag, schedule, days, type and reminders, but not the reminder frequency,
     * so an entry created as a default keeps frequency 1.
     */
    private void updateSettings(ReminderSettings reminderSettings) {
        ReminderSettings currentSettings = getSettingsByType(reminderSettings.getType());
        if (currentSettings != null) {
            currentSettings.setId(reminderSettings.getId());
            currentSettings.setRemindMe(reminderSettings.isRemindMe());
            currentSettings.setSchedule(reminderSettings.getSchedule());
            currentSettings.setReminderDays(reminderSettings.getReminderDays());
            currentSettings.setType(reminderSettings.getType());
            currentSettings.setReminders(reminderSettings.getReminders());
        }
    }

    private void addSettings(ReminderSettings reminderSettings) {
        reminderSettingsList.add(reminderSettings);
    }

    /**
     * Scans the whole list, so the last entry of a matching type wins; looking up a missing type
     * appends a default, so asking for type 3 on an empty list leaves one entry.
     */
    public ReminderSettings getSettingsByType(int type) {
        ReminderSettings reminderSettings = null;
        for (ReminderSettings item : reminderSettingsList) {
            if (item.getType() == type)
                reminderSettings = item;
        }
        if (reminderSettings == null) {
            reminderSettings = getDefaultSettings(type);
            addSettings(reminderSettings);
        }
        return reminderSettings;
    }

    /**
     * Default entry has reminders off, frequency 1, schedule 0, one blank Reminder and all seven
     * days from Sunday to Saturday.
     */
    private ReminderSettings getDefaultSettings(int type) {
        ReminderSettings reminderSettings = new ReminderSettings();
        reminderSettings.setRemindMe(false);
        reminderSettings.setReminderFrequency(1);
        List<Reminder> reminders = new ArrayList<>();
        Reminder reminder = new Reminder();
        reminders.add(reminder);
        reminderSettings.setReminders(reminders);
        List<String> reminderDays = new ArrayList<>();
        reminderDays.add(SUNDAY);
        reminderDays.add(MONDAY);
        reminderDays.add(TUESDAY);
        reminderDays.add(WEDNESDAY);
        reminderDays.add(THURSDAY);
        reminderDays.add(FRIDAY);
        reminderDays.add(SATURDAY);
        reminderSettings.setReminderDays(reminderDays);
        reminderSettings.setType(type);
        reminderSettings.setSchedule(0);
        return reminderSettings;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Returns the live list, so changes made by callers alter these preferences directly.
     */
    public List<ReminderSettings> getReminderSettings() {
        return reminderSettingsList;
    }

}
