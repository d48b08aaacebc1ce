// Stand-in for com.appsflyer.AppsFlyerLib (old static API of the AppsFlyer SDK, not served).
// No attribution server here: launches and events go to the log and the debug queue, and
// conversion data requests fail.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String devKey;

    public static void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static void sendTracking(Context context) {
        record("launch " + context.getPackageName() + " key=" + devKey);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record("event " + eventName + (eventValues == null ? "" : " " + eventValues));
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        // Called at once on the caller's thread, where the SDK answers later.
        listener.onInstallConversionFailure("no attribution server for " + context.getPackageName());
    }

    private static void record(String msg) {
        Log.i(TAG, msg);
        DebugLogQueue.getInstance().push(msg);
    }
}
