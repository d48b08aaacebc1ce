/*
 * Per-exercise reminder setup: an on flag, a type, an every-day or chosen-days schedule, chosen
 * day labels and a list of Reminder times. Changing the frequency grows or shrinks the list at its
 * end and then refreshes default times, so only reminders still marked default move to the
 * spread-out hours.
 */
package com.belveno.dev.mentallyapp.model;

import java.util.ArrayList;
import java.util.List;

public class ReminderSettings {
    public static final int TYPE_RELAX = 0;
    public static final int TYPE_FOCUS = 1;
    public static final int TYPE_BREATHING = 2;
    public static final int TYPE_MEDITATION = 3;
    public static final int TYPE_STRESS = 4;

    public static final int SCHEDULE_EVERY_DAY = 0;
    public static final int SCHEDULE_DAYS_WEEK = 1;

    private int id;
    private boolean remindMe;
    private int type;
    private int schedule;
    /**
     * Both lists start empty and are handed out and replaced by reference, so callers share them
     * with this object.
     */
    private List<Reminder> reminders = new ArrayList<>();
    private List<String> reminderDays = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isRemindMe() {
        return remindMe;
    }

    public void setRemindMe(boolean remindMe) {
        this.remindMe = remindMe;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public List<String> getReminderDays() {
        return reminderDays;
    }

    /**
     * A null argument is ignored and the current list kept; setReminders follows the same rule.
     */
    public void setReminderDays(List<String> reminderDays) {
        if (reminderDays != null) {
            this.reminderDays = reminderDays;
        }
    }

    /**
     * Frequency is just the list size, so it also reflects a list given to setReminders.
     */
    public int getReminderFrequency() {
        return reminders.size();
    }

    public void setReminderFrequency(int frequency) {
        setRemindersBySize(frequency);
    }

    public List<Reminder> getReminders() {
        return reminders;
    }

    public void setReminders(List<Reminder> reminders) {
        if (reminders != null) {
            this.reminders = reminders;
        }
    }

    public boolean isEveryDay() {
        return getSchedule() == SCHEDULE_EVERY_DAY;
    }

    public boolean isWeekDays() {
        return getSchedule() == SCHEDULE_DAYS_WEEK;
    }

    /**
     * An equal size leaves the list and its times untouched.
     */
    private void setRemindersBySize(int frequency) {
        if (frequency > reminders.size()) {
            addReminders(frequency);
        } else if (frequency < reminders.size()) {
            removeReminders(frequency);
        }
    }

    private void removeReminders(int frequency) {
        while (reminders.size() > frequency) {
            // Removes from the end, so earlier reminders and any times the user set on them
            // survive.
            reminders.remove(reminders.size() - 1);
        }
        updateRemindersTime();
    }

    /**
     * New reminders are added until the list holds exactly frequency entries.
     */
    private void addReminders(int frequency) {
        while (reminders.size() < frequency) {
            reminders.add(new Reminder());
        }
        updateRemindersTime();
    }

    /**
     * Defaults go by list size: one reminder gets 7:00, two get 7:00 and 22:00, and three or more
     * get 7:00, 15:00 and 22:00, with any past the third keeping their "7:00" start. Shrinking
     * from three to two moves a still-default second reminder from 15:00 to 22:00.
     */
    private void updateRemindersTime() {
        if (reminders.size() > 0) {
            setDefaultValueIfNeeded(7, 0, reminders.get(0));
        }

        if (reminders.size() > 2) {
            setDefaultValueIfNeeded(15, 0, reminders.get(1));
            setDefaultValueIfNeeded(22, 0, reminders.get(2));
        } else if(reminders.size() > 1) {
            setDefaultValueIfNeeded(22, 0, reminders.get(1));
        }
    }

    private void setDefaultValueIfNeeded(int hour, int minute, Reminder reminder) {
        if (reminder.isDefault()) {
            reminder.setDefaultTime(hour, minute);
        }
    }

    /**
     * Returns seven flags where slot i is true when daysOfWeeks[i] appears in reminderDays;
     * daysOfWeeks must hold at most seven labels, and slots without a label stay false.
     */
    public boolean[] getCheckedDays(String[] daysOfWeeks) {
        final boolean checkedDays[] = new boolean[7];
        for (int i = 0; i < daysOfWeeks.length; i++) {
            if (reminderDays.contains(daysOfWeeks[i])) {
                checkedDays[i] = true;
            }
        }
        return checkedDays;
    }
}
