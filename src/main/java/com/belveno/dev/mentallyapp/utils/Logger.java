/*
 * Sends each message to Logcat at debug level under the tag "Logger".
 */
package com.belveno.dev.mentallyapp.utils;

import android.util.Log;

public class Logger {

    public static void log(String s) {
        Log.d("Logger", s);
    }
}
