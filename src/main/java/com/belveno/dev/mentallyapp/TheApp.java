/*
 * Sets up the app process: crash reporting, install attribution, the Facebook SDK, the SQLCipher
 * native libraries, database and preference helpers, Intercom and the UI locale. It also registers
 * itself for activity callbacks to tell foreground from background, and a process lifecycle
 * listener that posts a Google Fit sync on each process start. Other code reaches the shared
 * helpers through the static instance that getApp returns. The logged-in user is loaded lazily
 * from the database and cached until clearCurrentUser is called.
 */
package com.belveno.dev.mentallyapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.belveno.dev.mentallyapp.activity.BaseMentallyActivity;
import com.belveno.dev.mentallyapp.googlefit.GoogleFitData;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.utils.AudioManager;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Settings;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class TheApp extends Application  implements Application.ActivityLifecycleCallbacks {

    public static final String INAPP_LOG_TAG = "INAPP_TAG";
    private static final String TAG = "Application";
    /**
     * Assigned in onCreate, so getApp returns null to anything that runs before that point.
     */
    private static TheApp app;
    private DbHelper dbHelper;
    private User currentUser;
    private Prefs prefs;
    private Settings settings;
    private AudioManager audioManager;
    /**
     * Starts at TYPE_HOME and changes only through setCurrentScreen.
     */
    private ScreenType currentScreen = ScreenType.TYPE_HOME;
    private boolean showAudioDialog = true;
    private static WeakReference<BaseMentallyActivity> activity;
    private static boolean mixPanelUserIdentified;
    private static final String APPS_FLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private AlarmManager alarmManager;
    private static boolean dbUpdated;
    FitnessOptions fitnessOptions;

    /**
     * 500 * 10 = 5000 ms, the time after an activity pause during which a resume still counts as
     * the app staying in the foreground.
     */
    private static final int CHECK_DELAY = 500 * 10;
    /**
     * foreground holds the debounced app state; paused tracks only the latest activity callback,
     * and the delayed check compares the two.
     */
    private boolean foreground =false, paused = true;
    /**
     * Created while the Application is being constructed on the main thread, so its callbacks run
     * on the main looper.
     */
    private Handler handler = new Handler();
    private Runnable check;

    // Sync operation variables and handler
    private Handler syncHandler = new Handler();

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // One listener for the process, so removeObserver removes the one addObserver added.
        if (foregroundBackgroundListener == null) foregroundBackgroundListener = new ForegroundBackgroundListener();
    }

    ForegroundBackgroundListener foregroundBackgroundListener ;
    /**
     * Stores the silent flag, then registers the listener. If the process is already started when
     * this runs, the lifecycle replays ON_START, so startSomething fires right away.
     */
    public void addObserver(boolean silent) {
        foregroundBackgroundListener.setSilent(silent);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundBackgroundListener);
    }

    /**
     * Passes the same listener instance that addObserver registered, so that registration is the
     * one removed.
     */
    public void removeObserver(){
        Log.e("removeObserver", "Testing....");
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(foregroundBackgroundListener);

    }

    class ForegroundBackgroundListener implements LifecycleObserver {
        private boolean isSilent = false;

        void setSilent(boolean isSilent) {
            this.isSilent = isSilent;
        }

        /**
         * Runs when the first activity of the process starts.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void startSomething() {
            Log.e("ProcessLog", "APP IS ON FOREGROUND");
            // Drops any sync still pending before posting a new one 1000 ms out, so quick repeated
            // starts lead to a single sync.
            syncHandler.removeCallbacks(syncNowRunnable);
            syncHandler.postDelayed(syncNowRunnable, 1000);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        void stopSomething() {
            Log.e("ProcessLog", "APP IS ON BACKGROUND");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    /**
     * Clears the paused flag and reads the old foreground state before setting it, so the launch
     * events below fire only on a return from background.
     */
    @Override public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels the delayed background check from the last pause. When one activity pauses and
        // the next resumes within 5000 ms, foreground never turns false.
        handler.removeCallbacksAndMessages(null);

        // Example: the user leaves for 10 s, the check sets foreground false at 5 s, and the next
        // resume finds wasBackground true and tracks "App launched". A screen change within 1 s is
        // not tracked.
        if (wasBackground){
            Log.e(TAG, "went foreground");
            // The launch counter is incremented only after another part of the app has marked the
            // user as identified.
            if (mixPanelUserIdentified){
                PropertyHelper.getInstance(activity, getCurrentUser().getEmail()).increment("Total # of App Launches");
            }

            EventTracker.getInstance(activity).track("App launched");
            EventTracker.getInstance(activity).afTrack("App launched");
        }
    }

    /**
     * Marks the pause and schedules the background check, replacing any check already pending.
     */
    @Override public void onActivityPaused(Activity activity) {

        paused = true;

        handler.removeCallbacksAndMessages(null);

        // After 5000 ms the app counts as backgrounded only if no resume has cleared paused in the
        // meantime.
        handler.postDelayed(check =  () -> {
            if (foreground && paused) {
                foreground = false;
                Log.e(TAG, "went background");
            }
            else {
                Log.e(TAG, "still foreground");
            }
        }, CHECK_DELAY);
    }

    @Override public void onActivityStopped(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override public void onActivityDestroyed(Activity activity) {}

    /**
     * Order matters here: prefs must be assigned before the last locale call, which reads it
     * through getApp.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        initFabricIfNotDebug();
        initAppsFlyer();
        // Set before the helpers are created, so getApp works for everything that follows in this
        // method.
        app = this;

        FacebookSdk.sdkInitialize(getApplicationContext());

        // SQLCipher's native libraries have to be loaded before DbHelper opens an encrypted
        // database.
        SQLiteDatabase.loadLibs(this);
        dbHelper = new DbHelper(this);
        audioManager = AudioManager.instance();
        // Prefs and Settings both wrap the same private preferences file, so they read and write
        // one shared store.
        prefs = new Prefs(getSharedPreferences("mentallyapp.prefs", Context.MODE_PRIVATE));
        settings = new Settings(getSharedPreferences("mentallyapp.prefs", Context.MODE_PRIVATE));
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Turns on the onActivity* callbacks above for every activity in the process.
        registerActivityLifecycleCallbacks(this);

        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        // Set locale
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
        }

        // Runs every time, after the block above, so the language stored in Prefs is the one
        // applied last.
        LocaleHelper.setLocale(getApp().getPrefs().getCurrentLanguage(), this);
    }

    private void initFabricIfNotDebug() {
        Fabric.with(new Fabric.Builder(this).debuggable(false).kits(new Crashlytics()).build());
    }

    /**
     * Sets the key, starts tracking, and registers a listener that only logs the conversion and
     * attribution data it receives or the error text.
     */
    private void initAppsFlyer() {

        AppsFlyerLib.setAppsFlyerKey(APPS_FLYER_KEY);
        AppsFlyerLib.sendTracking(this);
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                DebugLogQueue.getInstance().push("\nGot conversion data from server");
                for (String attrName : conversionData.keySet()) {
                    Log.d(TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

                printMap(attributionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            }

            private void printMap(Map<String, String> convData) {
                for (String key : convData.keySet()) {
                    Log.d(TAG, key + "=" + convData.get(key));
                }
            }

        };
        AppsFlyerLib.registerConversionListener(this, conversionDataListener);
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
     * before any app code needs them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static boolean isMixpanelUserIdentified() {
        return mixPanelUserIdentified;
    }

    public static void setMixPanelUserIdentified(boolean mixPanelUserIdentified) {
        TheApp.mixPanelUserIdentified = mixPanelUserIdentified;
    }


    public static TheApp getApp() {
        return app;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public Prefs getPrefs() {
        return prefs;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Returns null when neither the online nor the offline login flag is set, or when no user id
     * is stored. Otherwise it loads the user by id once and caches it.
     */
    public User getCurrentUser() {
        if (!prefs.isLogged() && !prefs.isLoggedOffline()) {
            return null;
        }
        if (currentUser == null) {
            String userId = getApp().getPrefs().getCurrentUserId();
            if (userId == null) {
                return null;
            }
            // On a query failure it returns null and leaves the cache empty, so the next call
            // tries the lookup again.
            try {
                currentUser = dbHelper.getById(User.class, userId);
            } catch (SQLException e) {
                e.printStackTrace();
                return null;
            }
        }
        return currentUser;
    }

    public static void setDbUpdated(boolean dbUpdated) {
        TheApp.dbUpdated = dbUpdated;
    }

    public static boolean isDbUpdated() {
        return dbUpdated;
    }

    /**
     * Clearing the cache makes the next getCurrentUser call reload from the database, for example
     * after the stored user id changes.
     */
    public void clearCurrentUser() {
        currentUser = null;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public ScreenType getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(ScreenType currentScreen) {
        this.currentScreen = currentScreen;
    }

    public boolean isShowAudioDialog() {
        return showAudioDialog;
    }

    public void setShowAudioDialog(boolean showAudioDialog) {
        this.showAudioDialog = showAudioDialog;
    }

    public AlarmManager getAlarmManager() {
        return alarmManager;
    }

    public enum ScreenType {
        TYPE_NONE,
        TYPE_HOME,
        TYPE_PRO,
        TYPE_STRESS,
        TYPE_RELAX,
        TYPE_FOCUS,
        TYPE_BREATHE,
        TYPE_MEDITATION,
        TYPE_TREND,
        TYPE_SETTINGS,
        TYPE_HELP,
        TYPE_TIPS,
        TYPE_ABOUT,
        TYPE_LOGOUT,
        TYPE_SEND
    }

    /**
     * Compares the language code from LocaleHelper with "zh"; isHarbew does the same with "iw".
     */
    public static boolean isChinese(Context mContext) {
        if (LocaleHelper.getLanguage(mContext).equals("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHarbew(Context mContext) {
        if (LocaleHelper.getLanguage(mContext).equals("iw")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the Fitness options on each run: step, calorie, activity, distance, blood pressure,
     * glucose, height, weight and heart-rate types, with read or write access.
     */
    Runnable syncNowRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("ProcessLog", "Now syncing");

            fitnessOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .addDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                    .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_READ)
                    .addDataType(HealthDataTypes.TYPE_BLOOD_PRESSURE, FitnessOptions.ACCESS_WRITE)
                    .addDataType(HealthDataTypes.TYPE_BLOOD_GLUCOSE, FitnessOptions.ACCESS_READ)
                    .addDataType(HealthDataTypes.TYPE_BLOOD_GLUCOSE, FitnessOptions.ACCESS_WRITE)
                    .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.AGGREGATE_HEIGHT_SUMMARY, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.AGGREGATE_WEIGHT_SUMMARY, FitnessOptions.ACCESS_READ)
                    .build();


            // Checks whether the signed-in account for these options already holds every requested
            // permission. This runner never asks the user for them.
            if (GoogleSignIn.hasPermissions(GoogleSignIn.getAccountForExtension(getApplicationContext(), fitnessOptions))) {


                // The sync needs both a stored session id and the data-sync setting turned on;
                // otherwise nothing happens.
                if (getApp().getPrefs().getSessionId() != null && getApp().getPrefs().getDataSyncEnabled()) {
                    GoogleFitData.googleFitSyncLog(getBaseContext());
                }

            } else {
                Log.e("Application", "GoogleSignIn has not permission");
            }
        }
    };


}
