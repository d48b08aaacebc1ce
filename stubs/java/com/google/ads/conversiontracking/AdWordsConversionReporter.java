// Stand-in for com.google.ads.conversiontracking.AdWordsConversionReporter (AdWords conversion
// tracking SDK, not served): keeps the click id of a deep link and logs conversions with it.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AdWordsConversionReporter {
    private static final String TAG = "AdWordsConversion";
    private static final String PREFS = "adwords_conversion";

    public static boolean registerReferrer(Context context, Uri uri) {
        String gclid = uri.isHierarchical() ? uri.getQueryParameter("gclid") : null;
        if (gclid == null) {
            return false;
        }
        prefs(context).edit().putString("gclid", gclid).apply();
        return true;
    }

    public static void reportWithConversionId(Context context, String conversionId, String label,
                                              String value, boolean repeatable) {
        SharedPreferences prefs = prefs(context);
        String key = "reported_" + conversionId + "_" + label;
        if (!repeatable && prefs.getBoolean(key, false)) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        Log.i(TAG, "conversion " + conversionId + "/" + label + " value=" + value
                + " gclid=" + prefs.getString("gclid", null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
