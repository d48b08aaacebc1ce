/*
 * Keeps exercise, reminder and email preferences in step with the server on a background
 * AsyncTask. While Settings are not yet loaded and sendOnly is false, preferences are downloaded
 * into Settings. Otherwise each section marked unsynced is uploaded, and its synced flag records
 * the result. Each request except the email ones goes through checkRes, so the first failed
 * request ends the task with a SyncException that reaches the callback. A further reminder fetch
 * at the end is gated on Prefs.
 */
package com.belveno.dev.mentallyapp.core;

import android.os.AsyncTask;
import android.util.Log;

import com.belveno.dev.mentallyapp.model.Reminder;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.model.settings.BreathePreferences;
import com.belveno.dev.mentallyapp.model.settings.EmailPreferences;
import com.belveno.dev.mentallyapp.model.settings.FocusPreferences;
import com.belveno.dev.mentallyapp.model.settings.MeditationPreferences;
import com.belveno.dev.mentallyapp.model.settings.RelaxPreferences;
import com.belveno.dev.mentallyapp.model.settings.RemindersPreferences;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.BiofeedbackSettingsResult;
import com.belveno.dev.mentallyapp.network.result.BreatheSettingsResult;
import com.belveno.dev.mentallyapp.network.result.EmailPreferencesResult;
import com.belveno.dev.mentallyapp.network.result.MeditationSettingsResult;
import com.belveno.dev.mentallyapp.network.result.RemindersSettingsResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsSync extends Sync {

    private final String sessionId;
    private final Settings settings;
    private final Prefs prefs;

    public SettingsSync(Settings settings, String sessionId, Prefs prefs, boolean sendOnly) {
        super(sendOnly);
        this.settings = settings;
        this.sessionId = sessionId;
        this.prefs = prefs;
    }

    @Override
    public void sync(SyncCallback callback) {
        new SyncTask(callback) {

            @Override
            protected SyncException doInBackground(Void... voids) {
                long start = System.currentTimeMillis();
                try {
                    // Otherwise the server copy is downloaded first and local values are not sent.
                    if (sendOnly || settings.isPrefsLoaded()) {
                        syncSettings();
                    } else {
                        loadSettings();
                    }

                    // Runs when Prefs reports reminders as loaded. When loadSettings has just
                    // stored server reminders, this flag is already set, so reminders are
                    // requested again in the same task. A null or failed response ends the task.
                    if (checkRemindersNeedLoad()) {
                        checkRes(loadReminderPrefs());
                    }
                } catch (SyncException e) {
                    return e;
                }

                long finish = System.currentTimeMillis();
                Log.d("SYNCMANAGER", "settings sync, ms: " + (finish - start));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private boolean checkRemindersNeedLoad() {
        return prefs.isRemindersLoaded();
    }

    private void loadSettings() throws SyncException {
        // checkRes throws at the first failed load, so later loads are skipped and setPrefsLoaded
        // is never called, and the next sync downloads again. When the last line is reached,
        // loadOk is therefore true. The email result is not checked, so it cannot stop the load.
        boolean loadOk = true;
        loadOk &= checkRes(loadRelaxPrefs());
        loadOk &= checkRes(loadFocusPrefs());
        loadOk &= checkRes(loadBreathePrefs());
        loadOk &= checkRes(loadMeditationPrefs());
        loadOk &= checkRes(loadReminderPrefs());
        loadEmailPrefs();
        settings.setPrefsLoaded(loadOk);
    }

    /**
     * Sections are uploaded in a fixed order: relax, focus, breathe, meditation, reminders, then
     * email. Each of the four exercise sections is skipped when it is already synced.
     */
    private void syncSettings() throws SyncException {
        final RelaxPreferences relaxPreferences = settings.getRelaxPreferences();
        final FocusPreferences focusPreferences = settings.getFocusPreferences();
        final BreathePreferences breathePreferences = settings.getBreathePreferences();
        final MeditationPreferences meditationPreferences = settings.getMeditationPreferences();
        final EmailPreferences emailPreferences = settings.getEmailPreferences();

        if (!relaxPreferences.isSynced()) {
            SimpleResult res = new WebService().updateBiofeedbackSettings(Constants.SettingsType.SETTINGS_RELAX, sessionId,
                    relaxPreferences.getGuidedSound(),
                    relaxPreferences.getGuidedVoice(),
                    relaxPreferences.getExerciseTime(),
                    relaxPreferences.getExerciseTimeWeekly(),
                    relaxPreferences.getStartupRate());
            // The flag is set and saved before checkRes, so a failure is stored as unsynced and
            // retried next sync. checkRes then throws, and later sections are not attempted in
            // this run.
            relaxPreferences.setSynced(res != null && res.isSuccess());
            settings.saveRelaxPrefs(relaxPreferences);
            checkRes(res);
        }

        if (!focusPreferences.isSynced()) {
            SimpleResult res = new WebService().updateBiofeedbackSettings(Constants.SettingsType.SETTINGS_FOCUS, sessionId,
                    focusPreferences.getGuidedSound(),
                    focusPreferences.getGuidedVoice(),
                    focusPreferences.getExerciseTime(),
                    focusPreferences.getExerciseTimeWeekly(),
                    focusPreferences.getStartupRate());

            // Same save-then-check order, so a failed focus upload stops breathe, meditation,
            // reminders and email for this run.
            focusPreferences.setSynced(res != null && res.isSuccess());
            settings.saveFocusPrefs(focusPreferences);
            checkRes(res);
        }

        if (!breathePreferences.isSynced()) {
            SimpleResult res = new WebService().updateBreatheSettings(sessionId,
                    breathePreferences.getGuidedSound(),
                    breathePreferences.getGuidedVoice(),
                    breathePreferences.getExerciseGoal(),
                    breathePreferences.isBeginnerIntro());

            // A failed breathe upload stops meditation, reminders and email for this run.
            breathePreferences.setSynced(res != null && res.isSuccess());
            settings.saveBreathePrefs(breathePreferences);
            checkRes(res);
        }

        if (!meditationPreferences.isSynced()) {
            SimpleResult res = new WebService().updateMeditationSettings(sessionId,
                    meditationPreferences.getGuidedSound(),
                    meditationPreferences.getGuidedVoice(),
                    meditationPreferences.getExerciseGoal());

            // A failed meditation upload stops the reminders and email uploads.
            meditationPreferences.setSynced(res != null && res.isSuccess());
            settings.saveMeditationPrefs(meditationPreferences);
            checkRes(res);
        }

        // Reminders are uploaded on every run, whatever their synced flag.
        syncReminders();

        // Email sync errors never fail the sync; a failed upload stays unsynced.
        if (!emailPreferences.isSynced()) {
            SimpleResult res = new WebService().updateEmailSettings(sessionId,
                    emailPreferences);

            emailPreferences.setSynced(res != null && res.isSuccess());
            settings.saveEmailPrefs(emailPreferences, false);
        }
    }

    /**
     * Sends the whole result of getReminderSettings each time, with no check of its synced flag
     * first.
     */
    private void syncReminders() throws SyncException {
        RemindersPreferences remindersPreferences = settings.getReminderPreferences();
        SimpleResult res = new WebService().updateRemindersSettings(sessionId,
                remindersPreferences.getReminderSettings());

        // checkRes throws on failure, so only a successful upload is saved as synced.
        remindersPreferences.setSynced(checkRes(res));
        settings.saveReminderPrefs(remindersPreferences);
    }

    /**
     * Each load method saves the server copy only on a successful response and returns the raw
     * result, which may be null. Judging success is left to the caller.
     */
    public SimpleResult loadRelaxPrefs() {
        BiofeedbackSettingsResult res = new WebService().getBiofeedbackSettings(Constants.SettingsType.SETTINGS_RELAX, sessionId);
        if (res != null && res.isSuccess()) {
            settings.saveRelaxPrefs(new RelaxPreferences(res), false);
        }
        return res;
    }

    public SimpleResult loadFocusPrefs() {
        BiofeedbackSettingsResult res = new WebService().getBiofeedbackSettings(Constants.SettingsType.SETTINGS_FOCUS, sessionId);
        if (res != null && res.isSuccess()) {
            settings.saveFocusPrefs(new FocusPreferences(res), false);
        }
        return res;
    }

    public SimpleResult loadBreathePrefs() {
        BreatheSettingsResult res = new WebService().getBreatheSettings(sessionId);
        if (res != null && res.isSuccess()) {
            settings.saveBreathePrefs(new BreathePreferences(res), false);
        }
        return res;
    }

    public SimpleResult loadMeditationPrefs() {
        MeditationSettingsResult res = new WebService().getMeditationSettings(sessionId);
        if (res != null && res.isSuccess()) {
            settings.saveMeditationPrefs(new MeditationPreferences(res), false);
        }
        return res;
    }

    public SimpleResult loadReminderPrefs() {
        RemindersSettingsResult res = new WebService().getRemindersSettings(sessionId);
        if (res != null && res.isSuccess()) {
            // Each server entry is passed to putSettings on the stored reminder preferences; local
            // entries are not cleared first.
            RemindersPreferences remindersPreferences = settings.getReminderPreferences();
            if (res.getReminderSettings() != null) {
                for (RemindersSettingsResult.ReminderSettingsObject reminderInfo : res.getReminderSettings()) {
                    ReminderSettings reminderSettings = new ReminderSettings();
                    reminderSettings.setId(reminderInfo.id);
                    // remindMe arrives as a number, and any positive value means on; for example,
                    // 1 gives true and 0 gives false.
                    reminderSettings.setRemindMe(reminderInfo.remindMe > 0);
                    reminderSettings.setType(reminderInfo.type);
                    reminderSettings.setSchedule(reminderInfo.schedule);
                    reminderSettings.setReminderDays(reminderInfo.reminderDays);

                    List<Reminder> reminders = new ArrayList<>();
                    // A null reminder list yields an empty list instead of null.
                    if (reminderInfo.reminders != null) {
                        for (RemindersSettingsResult.ReminderObject serverReminder : reminderInfo.reminders) {
                            reminders.add(new Reminder(serverReminder.reminderTime));
                        }
                    }

                    reminderSettings.setReminders(reminders);
                    remindersPreferences.putSettings(reminderSettings);
                }

                // The synced and loaded flags are set only when the server returned a settings
                // list. A successful response with a null list changes nothing but is still
                // returned as a success.
                remindersPreferences.setSynced(true);
                settings.saveReminderPrefs(remindersPreferences);
                prefs.setRemindersLoaded(true);
            }
        }
        return res;
    }

    public SimpleResult loadEmailPrefs() {
        EmailPreferencesResult res = new WebService().getEmailPreferences(sessionId);
        if (res != null && res.isSuccess()) {
            // The stored email preferences object is updated in place, so fields not set here keep
            // their local values.
            EmailPreferences emailPreferences = settings.getEmailPreferences();
            emailPreferences.setDailyReport(res.isDailyReport());
            emailPreferences.setWeeklyReport(res.isWeeklyReport());
            emailPreferences.setReportDays(res.getReportDays());
            emailPreferences.setWeeklyReportDay(res.getWeeklyReportDay());
            settings.saveEmailPrefs(emailPreferences, false);
        }
        return res;
    }
}
