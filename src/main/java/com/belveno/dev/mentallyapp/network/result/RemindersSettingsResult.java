/*
 * Reminder settings reply. It holds a list of entries, each with a schedule, a remind flag, the
 * days, an id, a type and a list of reminder times.
 */
package com.belveno.dev.mentallyapp.network.result;

import java.util.List;

public class RemindersSettingsResult extends SimpleResult {
    private List<ReminderSettingsObject> reminderSettings;

    public List<ReminderSettingsObject> getReminderSettings() {
        return reminderSettings;
    }

    public class ReminderSettingsObject {
        public int schedule;
        public List<ReminderObject> reminders;
        public int remindMe;
        public List<String> reminderDays;
        public int id;
        public int type;
    }

    public class ReminderObject {
        /**
         * The time is kept as the raw string received, and nothing here parses it.
         */
        public String reminderTime;
    }
}
