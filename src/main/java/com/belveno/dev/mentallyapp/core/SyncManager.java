/*
 * Runs one round of data syncing made of four pieces: settings, profile, premium and history. Each
 * piece reports to a shared callback that records failures, and the round's outcome goes to a
 * caller-supplied global callback once no piece still counts as in progress. A round started from
 * an activity shows a non-cancelable progress dialog on that activity. A background round through
 * sync() has no callback, and re-arms the repeating alarm instead if a round is already running.
 * Static helpers schedule or cancel an inexact repeating alarm that broadcasts to SyncReceiver,
 * and enable or disable that receiver according to login state.
 */
package com.belveno.dev.mentallyapp.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.receivers.SyncReceiver;

import java.util.Date;

public class SyncManager{

    public static final String TAG = "SYNCMANAGER";

    /**
     * Delay before the alarm's first firing when sync() re-arms it: 1000 * 60 * 5 = 300,000 ms.
     */
    public static final long TRIGGER_INTERVAL = 1000 * 60 * 5; // 5 minutes in milliseconds

    /**
     * Repeat period of the alarm: 1000 * 60 * 30 = 1,800,000 ms.
     */
    public static final long SYNC_INTERVAL = 1000 * 60 * 30; // 30 minutes in milliseconds

    /**
     * The dialog currently shown for a round. It is dismissed when the round ends, or replaced
     * when checkProgress moves it to another activity.
     */
    private ProgressDialog dialog;

    /**
     * Set only by the activity variant of sync; completed() logs the elapsed time from it when a
     * global callback exists.
     */
    private long start;

    private Sync history;
    private Sync profile;
    private Sync settings;

    private Sync premium;

    /**
     * Null for background rounds, so their outcome is only written to prefs.
     */
    private Sync.SyncCallback globalCallback;

    private String currentSyncMessage;

    /**
     * Fixed request code, so scheduling and cancelling build matching PendingIntents.
     */
    private static final int SYNC_ALARM_ID = 5003;

    private Activity currentActivity;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SyncManager syncManager;

    // Remembers a session expiry reported by an earlier piece of this round, so the session is
    // cleared again when the last piece finishes with an error.
    private boolean cleanSession = false;

    // Remembers an error reported by an earlier piece of this round, so the round ends as failed.
    private SyncException roundError;

    private SyncManager() {}

    public static SyncManager getInstance() {
        if (syncManager == null) {
            syncManager = new SyncManager();
        }
        return syncManager;
    }

    /**
     * Shared by the settings, profile and premium pieces, and by history through a wrapper. A
     * report reaches globalCallback only if isSyncInProgress is false at the moment the reporting
     * piece calls in.
     */
    private Sync.SyncCallback syncCallback = new Sync.SyncCallback() {

        @Override
        public void completed() {
            // Any error recorded earlier in the round turns this success into an error report, so
            // the round ends as failed with the most recently recorded exception.
            if (roundError != null) {
                error(roundError);
                return;
            }
            setLastSyncTime();
            if (!isSyncInProgress() && globalCallback != null) {
                globalCallback.completed();
                Log.d(TAG, "Sync time, ms: " + (System.currentTimeMillis() - start));
            }
        }

        @Override
        public void error(SyncException exception) {
            // The failure time is written and the dialog dismissed at once, even while other
            // pieces are still running.
            lastSyncFailed();
            roundError = exception;
            if (exception.isSessionExpired()) {
                cleanSession = true;
                TheApp.getApp().getPrefs().setSessionId(null);
            }
            if (!isSyncInProgress() && globalCallback != null) {
                if (cleanSession) {
                    TheApp.getApp().getPrefs().setSessionId(null);
                }
                globalCallback.error(exception);
            }
        }
    };

    /**
     * Clears the round's flags and builds fresh pieces with the current session id. It must run
     * before _sync, which calls every piece.
     */
    private void initAllSync(boolean syncChanges) {
        cleanSession = false;
        roundError = null;
        history = new HistorySync(TheApp.getApp().getPrefs(), TheApp.getApp().getDbHelper(), syncChanges);
        settings = new SettingsSync(TheApp.getApp().getSettings(), TheApp.getApp().getPrefs().getSessionId(), TheApp.getApp().getPrefs(), syncChanges);
        profile = new ProfileSync(TheApp.getApp().getCurrentUser(), TheApp.getApp().getPrefs().getSessionId(), syncChanges);
        premium = new PremiumSync(TheApp.getApp(), TheApp.getApp().getCurrentUser(), TheApp.getApp().getPrefs().getSessionId(), syncChanges);
    }

    public void sync() {
        // Returns without a round when the user is logged out or has no session id; nothing is
        // notified.
        if (!TheApp.getApp().getPrefs().isLogged() || TextUtils.isEmpty(TheApp.getApp().getPrefs().getSessionId())) return;
        if (!isSyncInProgress()) {
            // Drops any earlier caller's callback so it is not told about this background round.
            globalCallback = null;
            initAllSync(false);
            _sync(false);
        } else {
            // A round is already running, so the alarm is re-armed for 5 minutes from now and
            // every 30 minutes after, instead of starting a second round.
            setSyncInterval(TheApp.getApp().getAlarmManager(), TRIGGER_INTERVAL, SYNC_INTERVAL);
        }
    }

    public void sync(Activity activity, Sync.SyncCallback callback) {
        sync(activity, callback, false, false);
    }

    public void sendChanges(Activity activity, Sync.SyncCallback callback) {
        // Same as sync(activity, callback), but passes syncChanges = true to every piece.
        sync(activity, callback, false, true);
    }

    public void sync(Activity activity, Sync.SyncCallback callback, boolean historySilent, boolean syncChanges) {
        // On this early return the callback is never invoked.
        if (!TheApp.getApp().getPrefs().isLogged() || TextUtils.isEmpty(TheApp.getApp().getPrefs().getSessionId())) return;
        start = System.currentTimeMillis();
        // Set before the progress check, so a round already running reports to this new caller.
        globalCallback = callback;
        if (isSyncInProgress()) {
            checkProgress(activity);
        } else {
            initAllSync(syncChanges);
            // Pieces start before currentActivity is assigned, and createProgressDialog reads
            // currentActivity and the message that _sync sets, so this order matters.
            _sync(historySilent);
            currentActivity = activity;
            createProgressDialog();
        }
    }

    private void _sync(boolean syncHistorySilent) {
        // Stored here because createProgressDialog reads it afterwards.
        currentSyncMessage = TheApp.getApp().getString(R.string.sync_message);

        settings.sync(syncCallback);
        profile.sync(syncCallback);
        premium.sync(syncCallback);
        // Set before the history piece starts, because isSyncInProgress ignores a silent history
        // sync. That lets the round finish while history is still running.
        history.setSyncSilent(syncHistorySilent);
        history.sync(new Sync.SyncCallback() {
            @Override
            public void completed() {
                // In silent mode, history results never reach the shared callback, but a success
                // still marks history as synced.
                if (!syncHistorySilent) {
                    syncCallback.completed();
                }
                onHistorySyncCompleted();
            }

            @Override
            public void error(SyncException exception) {
                if (!syncHistorySilent) {
                    syncCallback.error(exception);
                }
            }
        });

    }

    /**
     * Restarts only the history piece in silent mode and ignores its errors. It needs history to
     * have been built by an earlier round.
     */
    public void syncHistorySilent() {
        history.setSyncSilent(true);
        history.sync(new Sync.SyncCallback() {
            @Override
            public void completed() {
                onHistorySyncCompleted();
            }

            @Override
            public void error(SyncException exception) {

            }
        });
    }

    private void onHistorySyncCompleted() {
        TheApp.getApp().getPrefs().setHistorySynced(true);
        // Local broadcast, so only receivers inside this app process learn that history finished.
        LocalBroadcastManager.getInstance(TheApp.getApp().getApplicationContext()).sendBroadcast(new Intent("intent.mentally.history_sync_completed"));
    }

    /**
     * Example: sync() passes 300,000 and 1,800,000, giving an RTC_WAKEUP alarm first due about 5
     * minutes from now and then roughly every 30 minutes. When logged out, the receiver is
     * disabled and the alarm cancelled.
     */
    public static void setSyncInterval(AlarmManager alarmManager, long trigger, long interval) {
        if (enableSync(TheApp.getApp().getPrefs().isLogged())) {
            PendingIntent pendingIntent = getPendingIntent();
            // Because the PendingIntent matches any earlier one, this replaces a previous schedule
            // rather than adding a second alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, new Date().getTime() + trigger, interval, pendingIntent);
        } else {
            cancelSync(alarmManager);
        }
    }

    private static void cancelSync(AlarmManager alarmManager) {
        alarmManager.cancel(getPendingIntent());
    }

    /**
     * Same component, action and request code on every call, so cancelSync matches the alarm that
     * setSyncInterval set.
     */
    private static PendingIntent getPendingIntent() {
        Intent intent = new Intent(TheApp.getApp(), SyncReceiver.class);
        intent.setAction("com.mentallyapp.action.sync");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TheApp.getApp(), SYNC_ALARM_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Enables or disables SyncReceiver and returns the flag it was given. DONT_KILL_APP keeps the
     * process alive across the change.
     */
    private static boolean enableSync(boolean enabled) {
        ComponentName receiver = new ComponentName(TheApp.getApp(), SyncReceiver.class);
        PackageManager pm = TheApp.getApp().getPackageManager();
        if (enabled) {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
            return true;
        } else {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            return false;
        }
    }

    private void setLastSyncTime() {
        if (!isSyncInProgress()) {
            // Stores the time as whole seconds since the epoch cast to int, plus a success flag.
            // This only happens when nothing is still in progress.
            TheApp.getApp().getPrefs().setLastSyncTime((int) (new Date().getTime() / 1000), true);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void lastSyncFailed() {
        TheApp.getApp().getPrefs().setLastSyncTime((int) (new Date().getTime() / 1000), false);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createProgressDialog() {
        dialog = new ProgressDialog(currentActivity);
        // Non-cancelable, so the user can't close it while pieces run. It is dismissed only when
        // the round ends or checkProgress replaces it.
        dialog.setCancelable(false);
        dialog.setMessage(currentSyncMessage);
        dialog.show();
    }

    public boolean isHistorySyncInProgress() {
        // Needs history to have been created by a round, otherwise history is null.
        return history.isSyncing();
    }

    public boolean isSyncInProgress() {
        // && binds tighter than ||, so history counts only while it is syncing and not silent.
        // Example: settings, profile and premium are done and history runs silently, which returns
        // false.
        return isSycnInited() && (settings.isSyncing() || profile.isSyncing() || premium.isSyncing() || history.isSyncing() && !history.isSyncSilent());
    }

    private boolean isSycnInited() {
        // False before the first round, so isSyncInProgress returns false then.
        return (settings != null && profile != null && premium != null && history != null);
    }

    public void checkProgress(Activity activity) {
        // a background sync has no activity yet, so show the dialog on the given one
        if (isSyncInProgress() && activity != null && (currentActivity == null || !currentActivity.equals(activity))) {
            // The old dialog is dismissed first, so only one progress dialog is shown, on the
            // newest activity.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            currentActivity = activity;
            createProgressDialog();
        }
    }
}
