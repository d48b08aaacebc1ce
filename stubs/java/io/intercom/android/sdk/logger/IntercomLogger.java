// Stand-in for io.intercom.android.sdk.logger.IntercomLogger (Intercom SDK, not served).
package io.intercom.android.sdk.logger;

import android.util.Log;

public class IntercomLogger {
    private static final String TAG = "Intercom";

    public static void DEBUG(String msg) {
        Log.d(TAG, msg);
    }

    public static void ERROR(String msg) {
        Log.e(TAG, msg);
    }
}
