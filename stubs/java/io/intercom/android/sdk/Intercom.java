// Stand-in for io.intercom.android.sdk.Intercom (Intercom SDK, not served): no messaging service
// here; initialize keeps the workspace keys for the app.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.logger.IntercomLogger;

public class Intercom {
    private static Intercom client;
    private final Application application;
    private final String apiKey;
    private final String appId;

    private Intercom(Application application, String apiKey, String appId) {
        this.application = application;
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(application, apiKey, appId);
        IntercomLogger.DEBUG("Initialized app " + appId + " for " + application.getPackageName());
    }
}
