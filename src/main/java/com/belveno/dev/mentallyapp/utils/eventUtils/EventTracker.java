package com.belveno.dev.mentallyapp.utils.eventUtils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.belveno.dev.mentallyapp.TheApp;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * Sends tracking events: Mixpanel for product analytics, AppsFlyer and AdWords for install
 * attribution and conversions.
 */
public class EventTracker {

    private static final String ADWORDS_CONVERSION_ID = "YOUR_ADWORDS_CONVERSION_ID";

    public enum AdWordsEvent {
        REGISTRATION("YOUR_ADWORDS_REGISTRATION_LABEL"),
        FIVE_MIN_RELAX("YOUR_ADWORDS_FIVE_MIN_RELAX_LABEL");

        private final String label;

        AdWordsEvent(String label) {
            this.label = label;
        }
    }

    private static EventTracker instance;

    private final Context context;

    private EventTracker(Context context) {
        this.context = context;
    }

    /**
     * The context is only needed for the first call; without one the application is used.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the singleton does not hold on to an
            // activity. Later calls ignore the argument.
            instance = new EventTracker((context != null ? context : TheApp.getApp()).getApplicationContext());
        }
        return instance;
    }

    public void track(String event) {
        // For this token, Mixpanel returns its shared instance on each call.
        MixpanelAPI.getInstance(context, PropertyHelper.MIXPANEL_TOKEN).track(event);
    }

    public void track(String event, Tracker.Builder props) {
        MixpanelAPI.getInstance(context, PropertyHelper.MIXPANEL_TOKEN).track(event, props.build());
    }

    public void afTrack(String event) {
        // Passing null sends the event without any values.
        AppsFlyerLib.trackEvent(context, event, null);
    }

    /**
     * Each conversion counts once per install.
     */
    public void adWordsTrack(AdWordsEvent event) {
        // The value is sent as "0". The final false marks the conversion as not repeatable.
        AdWordsConversionReporter.reportWithConversionId(context, ADWORDS_CONVERSION_ID, event.label, "0", false);
    }
}
