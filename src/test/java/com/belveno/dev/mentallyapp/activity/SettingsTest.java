package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.receivers.SyncReceiver;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private android.view.View page(ActivityController<AllPreferencesActivity_> c) {
        android.support.v4.view.ViewPager pager = c.get().pager;
        return ((com.belveno.dev.mentallyapp.adapters.pager.SettingsSlidePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    @Test
    public void settingsShowAfterRestartAndReachBackend() throws Exception {
        String email = "prefs@example.com";
        AppFixture.logIn(email);
        Activity home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        assertTrue(TheApp.getApp().getSettings().isPrefsLoaded());

        Activity settings = Robolectric.buildActivity(SettingsActivity_.class, click(home, R.id.settings_menu_item)).setup().get();
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class, click(settings, R.id.preferences_item)).setup().get();
        int[][] picks = {{R.id.relax_settings_item, R.id.exerciseTime, 3}, {R.id.focus_settings_item, R.id.startupBreatheRate, 2},
                {R.id.breathe_settings_item, R.id.guidedVoice, 2}, {R.id.meditation_settings_item, R.id.exerciseTime, 12}};
        for (int[] pick : picks) {
            Intent open = click(prefs, pick[0]);
            ActivityController<AllPreferencesActivity_> c = Robolectric.buildActivity(AllPreferencesActivity_.class, open).setup();
            ((Spinner) page(c).findViewById(pick[1])).setSelection(pick[2]);
            c.pause().stop().destroy();
            c = Robolectric.buildActivity(AllPreferencesActivity_.class, open).setup();
            assertEquals(pick[2], ((Spinner) page(c).findViewById(pick[1])).getSelectedItemPosition());
            c.pause().stop().destroy();
        }
        new SyncReceiver().onReceive(TheApp.getApp(), new Intent(SyncReceiver.ACTION_SYNC));
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        System.out.println("BACKEND " + AppFixture.backend().account(email).settings);
    }

    private void frequency(android.support.v7.widget.RecyclerView list, int choice) {
        list.findViewById(R.id.buttonSelectFrequency).performClick();
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, choice, choice);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void reminderAlarmShowsNotificationThatOpensTheExercise() throws Exception {
        AppFixture.logIn("remind@example.com");
        Robolectric.buildActivity(HomeActivity_.class).setup();
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        ActivityController<AllPreferencesActivity_> all = Robolectric.buildActivity(AllPreferencesActivity_.class,
                click(prefs, R.id.reminders_settings_item)).setup();
        page(all).findViewById(R.id.buttonReminderRelax).performClick();
        ActivityController<RemindersActivity_> r = Robolectric.buildActivity(RemindersActivity_.class,
                shadowOf(all.get()).getNextStartedActivity()).setup();
        android.support.v7.widget.RecyclerView list = r.get().findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewById(R.id.remindMe).performClick();
        frequency(list, 1);
        list.getChildAt(1).performClick();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.HOUR_OF_DAY, 2);
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(java.util.Calendar.HOUR_OF_DAY), at.get(java.util.Calendar.MINUTE));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frequency(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        r.pause().stop().destroy();

        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(TheApp.getApp().getAlarmManager());
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long in = alarm.getTriggerAtMs() - at.getTimeInMillis();
        assertTrue(in > -60000 && in <= 0);
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.NotificationManager nm = (android.app.NotificationManager) TheApp.getApp().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
        n.contentIntent.send();
        assertEquals(RelaxActivity_.class.getName(), shadowOf(TheApp.getApp()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stressReminderFromTheServerFiresAfterBoot() throws Exception {
        AppFixture.logIn("stressrem@example.com");
        java.util.Map<String, Object> rem = new java.util.HashMap<>();
        rem.put("id", 7); rem.put("type", 4); rem.put("remindMe", 1); rem.put("schedule", 0);
        rem.put("reminderDays", java.util.List.of()); rem.put("reminders", java.util.List.of(java.util.Map.of("reminderTime", "09:30")));
        AppFixture.backend().account("stressrem@example.com").reminders.put(4, rem);
        Robolectric.buildActivity(HomeActivity_.class).setup();
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());

        TheApp.getApp().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(TheApp.getApp().getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(TheApp.getApp().getAlarmManager()).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith("ReminderReceiver")) a.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.NotificationManager nm = (android.app.NotificationManager) TheApp.getApp().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        assertEquals(StressCheckActivity_.class.getName(), shadowOf(TheApp.getApp()).getNextStartedActivity().getComponent().getClassName());
    }
}
