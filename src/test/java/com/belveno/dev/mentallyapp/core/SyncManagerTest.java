/*
 * Robolectric tests that run whole sync rounds of SyncManager against the BackendServer fixture
 * from AppFixture, then compare the server account with the local database and preferences. Most
 * rounds start through fireSyncAlarm, which schedules the repeating sync alarm, fires its pending
 * intent and blocks until SyncManager reports no sync in progress. HomeActivity starts one round
 * on its own start, and the session test calls SyncManager.sync directly with a callback. Each
 * test logs in its own address, so server accounts do not mix between tests, while the server
 * object and the app singletons are shared.
 */
package com.belveno.dev.mentallyapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.os.Looper;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.HomeActivity_;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.model.BaseHistoryRecord;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.CANTest;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.model.settings.EmailPreferences;
import com.belveno.dev.mentallyapp.model.settings.RelaxPreferences;
import com.belveno.dev.mentallyapp.model.settings.RemindersPreferences;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Security;
import com.belveno.dev.mentallyapp.utils.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    /**
     * Server type names, looked up below by a record's getType(), so their order has to follow
     * those type numbers.
     */
    private static final String[] TYPES = {"stress", "relax", "focus", "breathing", "meditation", "can"};
    private final BackendServer server = AppFixture.backend();

    /** The sync alarm as LoginActivity sets it, fired: SyncReceiver runs a background round. */
    private void fireSyncAlarm() throws Exception {
        AlarmManager alarms = TheApp.getApp().getAlarmManager();
        // Schedules the alarm; its repeat interval of 1,800,000 ms (30 minutes) is read back from
        // the shadow and checked before firing.
        SyncManager.setSyncInterval(alarms, 60000L, 1800000L);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(1800000L, alarm.getIntervalMs());
        // Sending the pending intent runs the receiver at once, without moving the clock forward
        // thirty minutes.
        alarm.operation.send();
        // The broadcast is delivered on the main looper, so that looper must be idled before the
        // round can start.
        shadowOf(Looper.getMainLooper()).idle();
        // The round runs off the main thread; waiting here keeps the caller's assertions from
        // reading a half-finished state.
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
    }

    @Test
    public void historyGoesUpComesDownAndDeletes() throws Exception {
        String email = "history@sync.example";
        AppFixture.logIn(email);
        DbHelper db = TheApp.getApp().getDbHelper();
        Date when = new Date(1700000000000L);
        Stress stress = new Stress(email);
        stress.setStress(40);
        stress.setDate(when);
        Relax relax = new Relax(email);
        relax.setPoints(7);
        relax.setDate(when);
        Focus focus = new Focus(email);
        focus.setDate(when);
        Breathing breathing = new Breathing(email);
        breathing.setTotalTime(3);
        breathing.setDate(when);
        Meditation meditation = new Meditation(email);
        meditation.setDate(when);
        CANTest can = new CANTest(email);
        can.setRatio3015(1.25f);
        can.setDate(when);
        // One record of each of the six types, all with the same date, saved locally so the round
        // has something to upload.
        List<BaseHistoryRecord> saved = Arrays.asList(stress, relax, focus, breathing, meditation, can);
        for (BaseHistoryRecord r : saved) db.updateObject(r.getClazz(), r);
        // Two meditation records already on the server give the download direction something to
        // bring down.
        server.addRecord(email, "meditation", 1700000500L, "total", 9);
        server.addRecord(email, "meditation", 1700000600L, "total", 11);
        // With a page size of 1, the download has to fetch one record per page.
        server.setPageSize(1);
        try {
            fireSyncAlarm();
            fireSyncAlarm();
        } finally {
            // Restored in finally, so a failing round does not leave later tests with one-record
            // pages.
            server.setPageSize(50);
        }
        for (BaseHistoryRecord r : saved) {
            BaseHistoryRecord local = (BaseHistoryRecord) db.getById(r.getClazz(), r.getId());
            List<BackendServer.Record> there = server.records(email, TYPES[r.getType()]);
            assertTrue(local.isSynced());
            // The uploaded record is the last one in the server list, and its server id must have
            // been written back to the local row.
            assertEquals(local.getServerId(), there.get(there.size() - 1).id);
            // Meditation has 3 server records, the two seeded ones plus the upload; every other
            // type has only its upload.
            assertEquals(r.getType() == Synchronizable.MEDITATION ? 3 : 1, there.size());
        }
        // The local totalTime of 3 travels as the server field "total".
        assertEquals(3, server.records(email, "breathing").get(0).fields.get("total"));
        // Locally there are three meditation rows: the record saved here plus the two downloaded
        // ones.
        assertEquals(3, db.getAll(Meditation.class).size());
        // A downloaded row carries the server's "total" of 11 as totalTime.
        assertNotNull(db.queryFirst(Meditation.class, DbHelper.where("totalTime", 11)));

        // HistoryActivity's delete marks the row; the next round deletes it on the server and here
        Stress local = db.getById(Stress.class, stress.getId());
        // Only the flag is set; the row stays until a round has removed the record on the server.
        local.setDeleted(true);
        db.updateObject(Stress.class, local);
        fireSyncAlarm();
        // After the round the server keeps the record, marked deleted, while the local row is
        // gone.
        assertTrue(server.records(email, "stress").get(0).deleted);
        assertNull(db.getById(Stress.class, stress.getId()));
    }

    @Test
    public void settingsAndRemindersRoundTrip() throws Exception {
        String email = "settings@sync.example";
        AppFixture.logIn(email);
        BackendServer.Account account = server.account(email);
        // Server-side changes made before the round, to check the download direction: a breathing
        // goal and a reminder of type 2.
        account.settings.get("breathing").put("exerciseGoal", 15);
        account.reminders.put(2, Map.of("id", 9, "type", 2, "remindMe", 1, "schedule", 0,
                "reminderDays", List.of("Monday"), "reminders", List.of(Map.of("reminderTime", "08:30"))));
        fireSyncAlarm();
        Settings settings = TheApp.getApp().getSettings();
        // Both server values came down in a single round.
        assertEquals(15, settings.getBreathePreferences().getExerciseGoal());
        assertEquals("08:30", settings.getReminderPreferences().getSettingsByType(2).getReminders().get(0).getReminderTime());

        // changed on the settings, reminders and email screens as they save them
        RelaxPreferences relax = settings.getRelaxPreferences();
        relax.exerciseTime = 12;
        settings.saveRelaxPrefs(relax, true);
        RemindersPreferences reminders = settings.getReminderPreferences();
        ReminderSettings relaxReminders = reminders.getSettingsByType(ReminderSettings.TYPE_RELAX);
        relaxReminders.setRemindMe(true);
        relaxReminders.setReminderFrequency(3);
        relaxReminders.getReminders().get(0).setTime(6, 15);
        // The frequency goes to 3 and back to 1 after the first time is set; the server later
        // holds a single 06:15 entry, so the upload follows the final frequency.
        relaxReminders.setReminderFrequency(1);
        settings.saveReminderPrefs(reminders, false);
        EmailPreferences mail = settings.getEmailPreferences();
        mail.setDailyReport(true);
        settings.saveEmailPrefs(mail, true);
        fireSyncAlarm();

        // Read from the server account after the second round, under the keys the upload wrote.
        assertEquals(12, account.settings.get("relax").get("exerciseTime"));
        assertEquals(List.of(Map.of("reminderTime", "06:15")), account.reminders.get(0).get("reminders"));
        // The daily report flag, true locally, arrives on the server as 1.
        assertEquals(1, account.emailSettings.get("dailyReport"));
        // Each saved preference set is marked synced after the round.
        assertTrue(settings.getRelaxPreferences().isSynced());
        assertTrue(settings.getReminderPreferences().isSynced());
        assertTrue(settings.getEmailPreferences().isSynced());
    }

    @Test
    public void profileGoesUpOnce() throws Exception {
        String email = "profile@sync.example";
        User user = AppFixture.logIn(email);
        // as ProfileActivity saves an edit
        user.setFirstName("Bea");
        // 631,152,000,000 ms here is stored by the server in seconds, as 631,152,000.
        user.setBirthday(new Date(631152000000L));
        // Clearing the synced flag is what puts the edited user up for upload.
        user.setSynced(false);
        TheApp.getApp().getDbHelper().updateObject(User.class, user);
        fireSyncAlarm();
        assertEquals("Bea", server.account(email).firstName);
        assertEquals(631152000L, server.account(email).dateBirth);
        // After the upload the stored user is marked synced again.
        assertTrue(TheApp.getApp().getDbHelper().getById(User.class, email).isSynced());
    }

    @Test
    public void homeBringsPremiumAndTrialCountsAndSpentCountsGoUp() throws Exception {
        String email = "premium@sync.example";
        AppFixture.logIn(email);
        // The server grants no Focus trial uses, for the Focus check below.
        server.account(email).trial.put("Focus", 0);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Observer count before Home starts, compared at the end to show that Home's listener is
        // removed.
        int observers = process.getObserverCount();
        // Home syncs on start while no premium info is stored
        ActivityController<HomeActivity_> home = Robolectric.buildActivity(HomeActivity_.class).setup();
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        Prefs prefs = TheApp.getApp().getPrefs();
        PremiumInfo info = prefs.getPremiumInfo();
        // The start-up round stored trial info with 5 relax sessions available and no premium.
        assertTrue(info.isInit() && info.isTrial() && !info.isPremium());
        assertEquals(5, info.getAvailableCount(PremiumInfo.CountType.RELAX));
        assertTrue(TheApp.getApp().getCurrentUser().isRelaxAvailable());
        assertTrue(TheApp.getApp().getCurrentUser().isFocusAvailable()); // shown, locked by its spent count

        // two relax sessions spent, as BaseBiofeedbackActivity counts them; the account turns premium
        info.increaseCount(PremiumInfo.CountType.RELAX);
        info.increaseCount(PremiumInfo.CountType.RELAX);
        // Spent counts stay in the premium info in prefs until a round sends them.
        prefs.setPremiumInfo(info);
        server.account(email).premium = true;
        fireSyncAlarm();
        fireSyncAlarm();
        // After the rounds the server's relax trial count is 5 - 2 = 3, and the local count
        // matches it.
        assertEquals(3, (int) server.account(email).trial.get("Relax"));
        assertEquals(3, prefs.getPremiumInfo().getAvailableCount(PremiumInfo.CountType.RELAX));
        // The premium flag set on the server reached prefs.
        assertTrue(prefs.isPremium());

        // the start-up sync listener Home added leaves with Home, though another screen opened since
        Robolectric.buildActivity(Activity.class).setup();
        home.destroy();
        // Back to the count taken before Home started, so Home left no observer on the process
        // lifecycle.
        assertEquals(observers, process.getObserverCount());
    }

    @Test
    public void wrongSessionClearsTheSessionOfThatRoundOnly() throws Exception {
        String email = "session@sync.example";
        AppFixture.logIn(email);
        // The server drops the account's sessions, so the next round is refused with the stored
        // session.
        server.endSessions(email);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store the error where the waiting lambda
        // can read it.
        SyncException[] failure = new SyncException[1];
        Sync.SyncCallback callback = new Sync.SyncCallback() {
            @Override
            public void completed() {
            }

            @Override
            public void error(SyncException e) {
                failure[0] = e;
            }
        };
        // Called directly with an activity and a callback instead of the alarm, to get the
        // SyncException.
        SyncManager.getInstance().sync(activity, callback);
        AppFixture.waitFor(() -> failure[0] != null);
        assertTrue(failure[0].isSessionExpired());
        // The expired session has been removed from prefs.
        assertNull(TheApp.getApp().getPrefs().getSessionId());

        // logged in again, then a round without a connection must keep the new session
        String session = new WebService().authLogin(email, Security.getSHA1(Security.SOLT + AppFixture.PASSWORD)).getSessionId();
        // A fresh session from a real login, saved as the current one.
        TheApp.getApp().getPrefs().setSessionId(session);
        int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
        server.stop();
        try {
            failure[0] = null;
            SyncManager.getInstance().sync(activity, callback);
            // Also waits for the round to end, so the session check below sees what the failed
            // round left behind.
            AppFixture.waitFor(() -> failure[0] != null && !SyncManager.getInstance().isSyncInProgress());
        } finally {
            // Restarted in finally on the same port, so later tests can still reach the server.
            server.start(port);
        }
        assertTrue(failure[0].isConnectionProblem());
        // A connection failure leaves the new session in place, unlike the expired-session case
        // above.
        assertEquals(session, TheApp.getApp().getPrefs().getSessionId());
    }
}
