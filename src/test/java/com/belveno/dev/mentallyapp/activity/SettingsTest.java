/*
 * Tests the settings, reminder and email-preference screens against the fake backend. They open
 * screens the way a user does and destroy them to make them save. Then they force a sync with
 * SyncReceiver and read what reached the server account. Reminder tests inspect the alarms
 * scheduled through Robolectric's AlarmManager shadow, fire them, and follow the notification's
 * content intent to the activity it opens. Helpers share the main looper: any click that posts
 * work is followed by an idle, so the next started activity or dialog exists before it is read.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.pager.SettingsSlidePagerAdapter;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.receivers.SyncReceiver;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Logs in and lets Home run its first sync, which loads the settings from the backend. */
    private Activity home(String email) throws Exception {
        AppFixture.logIn(email);
        Activity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // Home's first sync is what fills local settings from the account, so screens opened later
        // show server values.
        awaitSync();
        return home;
    }

    private void awaitSync() {
        // Polls the SyncManager singleton until its current round ends; a sync that has not
        // started yet also reads as finished.
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
    }

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the main looper executes work the click posted, so the started intent is
        // recorded before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private View page(ActivityController<AllPreferencesActivity_> c) {
        ViewPager pager = c.get().pager;
        // Returns the root view of the fragment on the current pager page; it is only valid after
        // the adapter has created that page.
        return ((SettingsSlidePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void choose(int item) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list click only selects the row; the choice takes effect when the positive button is
        // pressed, and the looper idle runs anything that button posts.
        d.getListView().performItemClick(null, item, item);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tapNotification() throws Exception {
        NotificationManager nm = (NotificationManager) TheApp.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is used, so callers must make sure the reminder they
        // want is the first one posted.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        // The content intent is sent from the app context, so the started activity is recorded on
        // the application shadow rather than on an activity.
        return shadowOf(TheApp.getApp()).getNextStartedActivity().getComponent().getClassName();
    }

    /** Preferences, the Reminders tab, then the Relax reminders. */
    private ActivityController<RemindersActivity_> relaxReminders() {
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        ActivityController<AllPreferencesActivity_> all = Robolectric.buildActivity(AllPreferencesActivity_.class,
                click(prefs, R.id.reminders_settings_item)).setup();
        // The Reminders tab is the current page right after the AllPreferences screen opens from
        // the reminders item.
        page(all).findViewById(R.id.buttonReminderRelax).performClick();
        return Robolectric.buildActivity(RemindersActivity_.class, shadowOf(all.get()).getNextStartedActivity()).setup();
    }

    /** The device restarts: ReminderReceiver sets the alarms again. */
    private void boot() {
        // Setting the package limits the boot broadcast to this app's receivers.
        TheApp.getApp().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(TheApp.getApp().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account's Relax reminder comes from the server; the device then restarts. */
    private void relaxReminderFromTheServer(String email, Map<String, Object> rem) throws Exception {
        AppFixture.logIn(email);
        // Relax reminders are stored under key 0 of the account's reminders map.
        AppFixture.backend().account(email).reminders.put(0, rem);
        Robolectric.buildActivity(HomeActivity_.class).setup();
        awaitSync();
        // After the sync the reminder is only in local storage; the boot broadcast is what
        // schedules its alarm.
        boot();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        // Other scheduled alarms, such as sync alarms, are skipped; only PendingIntents aimed at a
        // class whose name ends in ReminderReceiver are kept.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(TheApp.getApp().getAlarmManager()).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("ReminderReceiver")) alarms.add(a);
        return alarms;
    }

    @Test
    public void settingsShowAfterRestartAndReachBackend() throws Exception {
        Activity home = home("prefs@example.com");
        Activity settings = Robolectric.buildActivity(SettingsActivity_.class, click(home, R.id.settings_menu_item)).setup().get();
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class, click(settings, R.id.preferences_item)).setup().get();
        // Each row holds the settings item to open, the spinner on the page it opens, and the
        // position to select in that spinner.
        int[][] picks = {{R.id.relax_settings_item, R.id.exerciseTime, 3}, {R.id.focus_settings_item, R.id.startupBreatheRate, 2},
                {R.id.breathe_settings_item, R.id.guidedVoice, 2}, {R.id.meditation_settings_item, R.id.exerciseTime, 12}};
        for (int[] pick : picks) {
            Intent open = click(prefs, pick[0]);
            ActivityController<AllPreferencesActivity_> c = Robolectric.buildActivity(AllPreferencesActivity_.class, open).setup();
            ((Spinner) page(c).findViewById(pick[1])).setSelection(pick[2]);
            // Destroying the screen is what makes it save; the rebuild from the same intent then
            // shows whether the choice was stored locally.
            c.pause().stop().destroy();
            c = Robolectric.buildActivity(AllPreferencesActivity_.class, open).setup();
            assertEquals(pick[2], ((Spinner) page(c).findViewById(pick[1])).getSelectedItemPosition());
            c.pause().stop().destroy();
        }
        // Sends the sync broadcast directly instead of waiting for a scheduled one.
        new SyncReceiver().onReceive(TheApp.getApp(), new Intent(SyncReceiver.ACTION_SYNC));
        awaitSync();
        Map<String, Map<String, Object>> server = AppFixture.backend().account("prefs@example.com").settings;
        // The relax spinner set to position 3 arrives on the server as 7.
        assertEquals(7, server.get("relax").get("exerciseTime"));
        // The focus page's startupBreatheRate spinner is stored as breathingRate; position 2
        // arrives as 6.
        assertEquals(6, server.get("focus").get("breathingRate"));
        // Position 2 of guidedVoice arrives as guidedVoiceId 1.
        assertEquals(1, server.get("breathing").get("guidedVoiceId"));
        // Position 12 of the meditation exerciseTime spinner arrives as exerciseGoal 12.
        assertEquals(12, server.get("meditation").get("exerciseGoal"));
    }

    @Test
    public void editsOnEveryTabAreKeptWhenLeavingFromTheLastTab() throws Exception {
        home("tabs@example.com");
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        ActivityController<AllPreferencesActivity_> c = Robolectric.buildActivity(AllPreferencesActivity_.class,
                click(prefs, R.id.relax_settings_item)).setup();
        ViewPager pager = c.get().pager;
        // Each entry is a spinner on successive pages starting at Relax, paired with the position
        // to select.
        int[][] picks = {{R.id.exerciseTime, 3}, {R.id.startupBreatheRate, 2}, {R.id.guidedVoice, 2}};
        for (int[] pick : picks) {
            ((Spinner) page(c).findViewById(pick[0])).setSelection(pick[1]);
            // Each edit is followed by a page change, so every edited page is left before the
            // screen closes.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen is closed from the final tab, which is the case the test name covers.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        c.pause().stop().destroy();
        new SyncReceiver().onReceive(TheApp.getApp(), new Intent(SyncReceiver.ACTION_SYNC));
        awaitSync();
        Map<String, Map<String, Object>> server = AppFixture.backend().account("tabs@example.com").settings;
        // The same three server values as in settingsShowAfterRestartAndReachBackend are expected,
        // although the edits were made on a single screen instance.
        assertEquals(7, server.get("relax").get("exerciseTime"));
        assertEquals(6, server.get("focus").get("breathingRate"));
        assertEquals(1, server.get("breathing").get("guidedVoiceId"));
    }

    @Test
    public void reminderAlarmShowsNotificationThatOpensTheExercise() throws Exception {
        home("remind@example.com");
        ActivityController<RemindersActivity_> r = relaxReminders();
        RecyclerView list = r.get().findViewById(R.id.recyclerView);
        // The RecyclerView has no children until it is laid out, and a new layout is needed after
        // each change to the rows.
        list.layout(0, 0, 1000, 2000);
        list.findViewById(R.id.remindMe).performClick();
        list.findViewById(R.id.buttonSelectFrequency).performClick();
        // Frequency option 1 gives two reminder rows, checked below at children 1 and 2.
        choose(1);
        list.layout(0, 0, 1000, 2000);
        assertEquals("First reminder", ((TextView) list.getChildAt(1).findViewById(R.id.reminderName)).getText().toString());
        assertEquals("Second reminder", ((TextView) list.getChildAt(2).findViewById(R.id.reminderName)).getText().toString());
        // Clicking the first reminder row opens a time picker.
        list.getChildAt(1).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker takes only hour and minute, so the scheduled time loses the seconds of `at`.
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // back to once a day: the first reminder, just set, stays
        list.findViewById(R.id.buttonSelectFrequency).performClick();
        // Going back to once a day must keep the first reminder's time just picked.
        choose(0);
        // Destroying the reminders screen saves it and schedules the alarm.
        r.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(TheApp.getApp().getAlarmManager()).getNextScheduledAlarm();
        // The trigger is `at` with its seconds dropped. For example, `at` = 14:37:42 gives a
        // trigger of 14:37:00 and early = 42000, which falls inside 0 to 59999.
        long early = at.getTimeInMillis() - alarm.getTriggerAtMs();
        assertTrue(early >= 0 && early < 60000);
        // Firing the PendingIntent runs the receiver, which posts the notification once the looper
        // idles.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RelaxActivity_.class.getName(), tapNotification());

        new SyncReceiver().onReceive(TheApp.getApp(), new Intent(SyncReceiver.ACTION_SYNC));
        awaitSync();
        Map<String, Object> server = AppFixture.backend().account("remind@example.com").reminders.get(0);
        assertEquals(1, server.get("remindMe"));
        // The server keeps remindMe on and a single reminder entry after switching back to once a
        // day.
        assertEquals(1, ((List<?>) server.get("reminders")).size());
    }

    @Test
    public void stressReminderFromTheServerFiresAfterBoot() throws Exception {
        // The map is wrapped in a HashMap because Map.of is immutable, so the app or backend can
        // change it later; type 4 is stored under key 4.
        Map<String, Object> rem = new HashMap<>(Map.of("id", 7, "type", 4, "remindMe", 1, "schedule", 0,
                "reminders", List.of(Map.of("reminderTime", "09:30"))));
        AppFixture.logIn("stressrem@example.com");
        AppFixture.backend().account("stressrem@example.com").reminders.put(4, rem);
        Robolectric.buildActivity(HomeActivity_.class).setup();
        awaitSync();

        boot();
        // Every reminder alarm is fired, so this passes whichever of them posts the stress
        // notification.
        for (ShadowAlarmManager.ScheduledAlarm a : reminderAlarms()) a.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StressCheckActivity_.class.getName(), tapNotification());
    }

    @Test
    public void switchingFromWeekDaysToEveryDayLeavesOnlyTheDailyAlarm() throws Exception {
        // schedule 1 with reminderDays makes this a day-of-week reminder set for Monday.
        Map<String, Object> rem = new HashMap<>(Map.of("id", 9, "type", 0, "remindMe", 1, "schedule", 1,
                "reminderDays", List.of("Monday"), "reminders", List.of(Map.of("reminderTime", "09:30"))));
        relaxReminderFromTheServer("weekdays@example.com", rem);

        ActivityController<RemindersActivity_> r = relaxReminders();
        RecyclerView list = r.get().findViewById(R.id.recyclerView);
        list.layout(0, 0, 1000, 2000);
        // Choosing every day must cancel the weekday alarm, not add another beside it.
        list.findViewById(R.id.radioEveryDay).performClick();
        r.pause().stop().destroy();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms();
        assertEquals(1, alarms.size());
        // 86400000 ms is 24 hours, so the one alarm left repeats daily.
        assertEquals(86400000L, alarms.get(0).getIntervalMs());
    }

    @Test
    public void changingAReminderTimeLeavesOnlyTheNewAlarm() throws Exception {
        relaxReminderFromTheServer("retime@example.com", new HashMap<>(Map.of("id", 9, "type", 0, "remindMe", 1,
                "schedule", 0, "reminders", List.of(Map.of("reminderTime", "09:30")))));

        ActivityController<RemindersActivity_> r = relaxReminders();
        RecyclerView list = r.get().findViewById(R.id.recyclerView);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is moved from 09:30 to 10:00.
        picker.updateTime(10, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        r.pause().stop().destroy();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = reminderAlarms();
        // One alarm remains, so the 09:30 alarm set on boot was cancelled rather than left next to
        // the new one.
        assertEquals(1, alarms.size());
        Calendar at = Calendar.getInstance();
        // The alarm's trigger time is read back in local time to check its hour.
        at.setTimeInMillis(alarms.get(0).getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void emailPreferencesRoundTrip() throws Exception {
        String email = "mailprefs@example.com";
        AppFixture.logIn(email);
        Map<String, Object> server = AppFixture.backend().account(email).emailSettings;
        // The email settings are seeded before Home syncs, so the screen must show values that
        // came from the server.
        server.put("dailyReport", 1);
        server.put("reportDays", List.of("Monday", "Friday"));
        Robolectric.buildActivity(HomeActivity_.class).setup();
        awaitSync();

        Intent open = click(Robolectric.buildActivity(PreferencesActivity_.class).setup().get(), R.id.email_preferences_item);
        ActivityController<EmailPreferencesActivity_> c = Robolectric.buildActivity(EmailPreferencesActivity_.class, open).setup();
        assertTrue(((Checkable) c.get().findViewById(R.id.switchDaily)).isChecked());
        // The two seeded report days are shown joined by ", ".
        assertEquals("Monday, Friday", ((TextView) c.get().findViewById(R.id.days)).getText().toString());
        c.get().findViewById(R.id.buttonSendWeeklyReport).performClick();
        c.get().findViewById(R.id.buttonSelectDaysWeekly).performClick();
        // Position 3 of the weekly day list is expected to arrive as Wednesday.
        choose(3);
        // Destroying the screen starts the upload that awaitSync then waits for; the asserted
        // values are read from the same server map seeded above.
        c.pause().stop().destroy();
        awaitSync();
        assertEquals(1, server.get("weeklyReport"));
        assertEquals("Wednesday", server.get("weeklyReportDay"));

        c = Robolectric.buildActivity(EmailPreferencesActivity_.class, open).setup();
        // The reopened screen shows the saved weekly day.
        assertEquals("Wednesday", ((TextView) c.get().findViewById(R.id.daysWeekly)).getText().toString());
    }

    @Test
    public void meditationSettingsPreviewPlaysTheSelectedTrack() throws Exception {
        AppFixture.logIn("preview@example.com");
        File file = new File(TheApp.getApp().getFilesDir(), "body_scan.mp3");
        // A three-byte file is enough for a file on disk to exist; playback comes from the shadow
        // media info below.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // ShadowMediaPlayer plays only data sources that have registered media info: 65000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        Audio audio = new Audio();
        audio.setTrackId(4);
        audio.setFileName("body_scan.mp3");
        audio.setLocalPath(file.getPath());
        audio.setAudioType(1);
        audio.setDownloaded(true);
        audio.setSelected(true);
        // The Audio row is marked downloaded and selected with a local path, so the meditation
        // page lists it and can play it.
        TheApp.getApp().getDbHelper().updateObject(Audio.class, audio);

        // meditation is the page between breathing and reminders
        ActivityController<AllPreferencesActivity_> c = Robolectric.buildActivity(AllPreferencesActivity_.class,
                new Intent(TheApp.getApp(), AllPreferencesActivity_.class).putExtra("settingsType", 3)).setup();
        // The audio list's adapter is set asynchronously; the play button works only after it is
        // in place.
        AppFixture.waitFor(() -> ((ListView) page(c).findViewById(R.id.audioList)).getAdapter() != null);
        page(c).findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("body_scan.mp3", ((TextView) page(c).findViewById(R.id.currentSoundName)).getText().toString());
        // 65000 ms is 1 minute 5 seconds, so the remaining time shown starts with "-01:0".
        assertTrue(((TextView) page(c).findViewById(R.id.totalSoundTime)).getText().toString().startsWith("-01:0"));
    }
}
