/*
 * Stores one reminder time of day as a 24-hour "kk:mm" string and parses it back on demand for
 * display, hour and minute lookups, and alarm ids. isDefault marks times that ReminderSettings may
 * overwrite. The non-default constructors and the setTime methods clear it, and setDefaultTime
 * sets it again.
 */
package com.belveno.dev.mentallyapp.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Reminder {
    private static final SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm ");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm");

    private String reminderTime = "7:00";
    private boolean isDefault;

    public Reminder() {
        isDefault = true;
    }

    public Reminder(Date reminderTime) {
        this.reminderTime = dateFormat.format(reminderTime);
        isDefault = false;
    }

    public Reminder(String reminderTime) {
        this.reminderTime = reminderTime;
        isDefault = false;
    }

    public String getFormattedTime() {
        return targetFormat.format(parseTime(reminderTime));
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public Date getTime() {
        return parseTime(reminderTime);
    }

    public void setTime(Date time) {
        this.reminderTime = dateFormat.format(time);
        isDefault = false;
    }

    /**
     * Today's calendar only serves to build a Date; just the hour and minute survive the format,
     * so 15 and 5 store "15:05".
     */
    public void setTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        setTime(calendar.getTime());
        isDefault = false;
    }

    public void setDefaultTime(int hourOfDay, int minute) {
        setTime(hourOfDay, minute);
        isDefault = true;
    }

    public int getHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        Date date = parseTime(reminderTime);
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        Calendar calendar = Calendar.getInstance();
        Date date = parseTime(reminderTime);
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * A string that fails to parse falls back to the current date and time, so hour, minute and
     * alarm id then reflect the moment of the call.
     */
    private Date parseTime(String time) {
        Date date;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Minutes since midnight: "7:00" gives 420, and the largest value is 1439.
     */
    public int getAlarmId() {
        int alarmId = 0;
        alarmId += getHourOfDay() * 60;
        alarmId += getMinute();
        return alarmId;
    }

    /**
     * Minutes fill bits 0 to 11, type starts at bit 12 and index at bit 16. For example, type 1
     * and index 2 at 15:00 give 131072 | 4096 | 900 = 136068.
     */
    public int getId(int exerciseType, int reminderIndex) {
        return (exerciseType << 12) | getAlarmId() | (reminderIndex << 16);
    }
}
