package com.belveno.dev.mentallyapp.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.IOException;

/**
 * Helps to sign for GCM and manage it in App
 *
 */
public class GcmHelper {

    private static final String TAG = GcmHelper.class.getName();

    private static final String PREFS_NAME = "gcm_shared_preferences";
    private static final String PROPERTY_REG_ID = "gcm_property_reg_id";
    private static final String PROPERTY_APP_VERSION = "gcm_property_app_version";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private final Activity context;

    private GoogleCloudMessaging gcm;
    private String regId;
    private MixpanelAPI mixPanelApi = null;

    public GcmHelper(Activity context, MixpanelAPI mixPanelApi){
        this.mixPanelApi = mixPanelApi;
        this.context = context;
    }

    public GcmHelper(Activity context) {
        this.context = context;
    }

    /**
     * Does nothing if Play Services is unavailable; a stored ID for the current app version is
     * reused instead of registering again.
     */
    public void registerGcm(){
        if(checkPlayServices(context)){
            regId = getRegistrationId();

            // getRegistrationId returns "" rather than null, so isEmpty is safe here.
            if(regId.isEmpty()) _registerGcm();
            else sendRegistration();
        }
    }

    /**
     * Registers for GCM notifications
     */
    private void _registerGcm(){
        gcm = GoogleCloudMessaging.getInstance(context);
        // gcm.register does network I/O, so it runs off the main thread; onPostExecute returns to
        // the main thread for the Mixpanel call.
        new AsyncTask<Void, Void, Boolean>() {
            String msg = "";
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // regId is written on the background thread and read in onPostExecute, after
                    // doInBackground has finished.
                    regId = gcm.register(SENDER_ID);
                    storeRegistrationId(regId, getAppVersion(context));
                    msg = "Device registered";
                    return true;
                } catch (IOException ex) {
                    msg = "Error: " + ex.getMessage();
                    // On failure nothing is stored, so the next registerGcm call tries again.
                    return false;
                }
            }
            @Override
            protected void onPostExecute(Boolean success) {
                if(success) sendRegistration();
                Log.i(TAG, msg);
            }
        }.execute();
    }

    private void sendRegistration() {
        // When built without a Mixpanel instance, the ID is fetched and stored but not sent
        // anywhere.
        if (mixPanelApi != null)
            mixPanelApi.getPeople().setPushRegistrationId(regId);
    }

    /**
     *
     * @param activity from where to call
     */
    private static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // For recoverable errors a dialog is shown to the user; the method still returns
                // false, so registration waits for a later call.
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param regId registration ID
     * @param appVersion app version code
     */
    private void storeRegistrationId(String regId, int appVersion) {
        final SharedPreferences prefs = getGCMPreferences();
        // Two separate commits: if the second fails, the stored version differs from the current
        // one and the ID is treated as missing.
        prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
        prefs.edit().putInt(PROPERTY_APP_VERSION, appVersion).commit();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there
     * is one.
     * <p>
     * If result is empty, the registration ID is not found or the application
     * was updated (app version in storage is differs from value now).
     *
     * @return registration ID, or empty string if there is no previous
     * registration ID or application was updated
     */
    private String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");

        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return registrationId;
        }

        // MIN_VALUE as a default never matches a real versionCode, so a missing version forces
        // re-registration.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        // After an app update the old ID is discarded, e.g. stored 5 and current 6 yields "".
        if (registeredVersion != currentVersion) {
            return "";
        }

        return registrationId;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }


}
