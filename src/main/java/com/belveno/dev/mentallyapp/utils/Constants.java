/*
 * Holds shared values for the app: date and time formats, health thresholds with their checks,
 * form key pieces, a broadcast action name, a time span and a few enums. Everything is static, and
 * most fields are final constants. The one static block sets the time zone of the duration
 * formatter.
 */
package com.belveno.dev.mentallyapp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Constants {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_FORMAT_FULL = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    public static final SimpleDateFormat HISTORY_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy, hh:mm a", Locale.ENGLISH);
    public static final SimpleDateFormat STRESS_HISTORY_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    public static final SimpleDateFormat CAN_HISTORY_DATE_FORMAT = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.getDefault());
    public static final SimpleDateFormat HISTORY_PERIOD_DATE_FORMAT = new SimpleDateFormat("MMM, yyyy", Locale.getDefault());
    /**
     * Uses the default locale, and the static block below sets it to UTC. Durations in
     * milliseconds then show as minutes and seconds with no zone offset: 125000 ms formats as
     * 02:05.
     */
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("mm:ss");

    static {
        TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static final float RATIOE1_NORMAL = 1.17f;
    public static final float RATIO3015_NORMAL = 1.03f;
    public static final int RHR_NORMAL = 100;

    /**
     * Pieces of form field keys. Joining data_, an index and one suffix gives a key such as
     * data[3][steps].
     */
    public static final String data_ = "data[";
    public static final String data_sleepType = "][sleepType]";
    public static final String data_startTime = "][startTime]";
    public static final String data_endTime = "][endTime]";
    public static final String data_activityDate = "][activityDate]";
    public static final String data_glucose = "][glucose]";
    public static final String data_height = "][height]";
    public static final String data_weight = "][weight]";
    public static final String total_time = "][total_time]";
    public static final String data_calories = "][calories]";
    public static final String data_heartrate = "][heartrate]";
    public static final String data_diastolic = "][diastolic]";
    public static final String data_systolic = "][systolic]";
    public static final String data_walkingDistance = "][walkingDistance]";
    public static final String data_steps = "][steps]";

    public static final String INTENT_HISTORY_SYNC_COMPLETED = "intent.mentally.history_sync_completed";

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
     */
    public static final long STRESS_ACTUAL_PERIOD = 1000 * 60 * 10;


    public enum HistoryType {
        STRESS,
        RELAX,
        FOCUS,
        BREATHE,
        MEDITATION,
        CAN
    }


    /**
     * Lists start to end, end included, in steps of step. For example, (0, 10, 3) gives 0, 3, 6,
     * 9. If start is greater than end the result is empty. step must be positive, or the loop
     * never ends while start <= end.
     */
    public static int[] getValues(int start, int end, final int step) {
        List<Integer> values = new ArrayList<>();
        for (int i = start; i <= end; i += step) {
            values.add(i);
        }
        int[] intValues = new int[values.size()];
        int i = 0;
        for (int value : values) {
            intValues[i++] = value;
        }
        return intValues;
    }


    /**
     * Strictly greater: a ratio of exactly 1.03 counts as not normal.
     */
    public static boolean isRatio3015Normal(float ratio) {
        return ratio > RATIO3015_NORMAL;
    }


    /**
     * Strictly below: 1.17 itself counts as not normal.
     */
    public static boolean isRatioE1Normal(float ratio) {
        return ratio < RATIOE1_NORMAL;
    }


    /**
     * 100 counts as not normal; 99 is the highest value that passes.
     */
    public static boolean isRhrNormal(int rhr) {
        return rhr < RHR_NORMAL;
    }


    public enum SettingsType {
        SETTINGS_RELAX, SETTINGS_FOCUS, SETTINGS_BREATHE, SETTINGS_REMINDER
    }

}
