/*
 * Works out a date's year and its month bounds with Calendar.getInstance(), so the results follow
 * the default time zone.
 */
package com.belveno.dev.mentallyapp.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers in the device time zone; a month runs from its first millisecond to its last.
 */
public class CalendarUtils {

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static Date getStartOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getEndOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getStartOfMonth(date));
        calendar.add(Calendar.MONTH, 1);
        // For 15 March, the start is 1 March 00:00:00.000. Adding one month gives 1 April, and
        // stepping back 1 ms gives 31 March 23:59:59.999. This also holds for 28-, 30- and 31-day
        // months.
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }
}
