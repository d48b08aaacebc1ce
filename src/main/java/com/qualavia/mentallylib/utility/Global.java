package com.qualavia.mentallylib.utility;

/**
 * Values shared by a running session and its chart.
 */
public class Global {
    public static int UserAge;

    // Breathing phases in seconds; pace stretches (above 1) or shortens the whole cycle.
    public static int INHALE_TIME = 3;
    public static int HOLD_TIME = 1;
    public static int EXHALE_TIME = 6;
    /**
     * At pace 1 a cycle lasts 3 + 1 + 6 = 10 s; pace 1.2 makes it 12 s.
     */
    public static double pace = 1;

    // Heart-rate chart window, epoch seconds.
    public static double start;
    public static double maxX;
    public static double minX;
    public static double rangeX = 15;

    // Last charted beat: time in epoch seconds and smoothed heart rate in bpm.
    public static double currentXSeries;
    /**
     * 70 bpm until the first beat is charted.
     */
    public static double currentYSeries = 70;

    // Heart-rate chart limits, bpm.
    public static double yAxiesMin = 40;
    public static double yAxiesMax = 180;
}
