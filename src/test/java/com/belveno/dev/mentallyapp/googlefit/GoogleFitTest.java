/*
 * Checks that Google Fit data from other apps reaches the backend once the Health screen's sync
 * switch is on. insert() writes data points into the Fitness history client. enableFitSync() turns
 * the switch on, grants the permission result and waits until the server has logged the enable
 * date. The upload then runs either through the app's foreground listener or by calling
 * GoogleFitData.googleFitSyncLog directly. The tests read the fake server's gfitData, keyed by
 * data kind, to check converted values and dates.
 */
package com.belveno.dev.mentallyapp.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Intent;
import android.os.Looper;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.HomeActivity_;
import com.belveno.dev.mentallyapp.activity.PreferencesActivity_;
import com.belveno.dev.mentallyapp.backend.BackendServer;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.HealthDataTypes;
import com.qualavia.mentally.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    /** One data point from another fitness app, stored in the Fitness history. */
    private DataPoint insert(DataType type, long start, long end) {
        // The data source names another app's package, so the points look like they came from a
        // separate tracker.
        DataSet set = DataSet.create(new DataSource.Builder().setAppPackageName("com.example.tracker").setDataType(type).build());
        // The point is returned so the caller can set its values for its data type.
        DataPoint point = set.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        set.add(point);
        Fitness.getHistoryClient(TheApp.getApp(), GoogleSignIn.getLastSignedInAccount(TheApp.getApp())).insertData(set);
        return point;
    }

    /** Logs in and turns on the Health screen's sync switch, granting the Fit permissions. */
    private BackendServer.Account enableFitSync(String email) throws Exception {
        AppFixture.logIn(email);
        BackendServer.Account server = AppFixture.backend().account(email);
        Activity prefs = Robolectric.buildActivity(PreferencesActivity_.class).setup().get();
        prefs.findViewById(R.id.health_preferences_item).performClick();
        HealthActivity_ health = Robolectric.buildActivity(HealthActivity_.class, shadowOf(prefs).getNextStartedActivity()).setup().get();
        health.findViewById(R.id.dataSyncSwitch).performClick();
        // the Fit permissions are asked for; the user grants them
        shadowOf(health).receiveResult(shadowOf(health).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(TheApp.getApp().getPrefs().getDataSyncEnabled());
        // The server's enable date leaves NO_DATE once the app has reported the switch being
        // turned on.
        AppFixture.waitFor(() -> !server.gfitLog.get("enableddate").equals(BackendServer.NO_DATE));
        // This is a wall-clock pause for background work, followed by an idle so the main-thread
        // tasks it posted run before the test goes on.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    @Test
    public void healthSwitchEnablesSyncAndFitDataReachesBackend() throws Exception {
        BackendServer.Account server = enableFitSync("fit@example.com");
        long now = System.currentTimeMillis();
        // Five data kinds are inserted, one point each, all ending now.
        insert(DataType.TYPE_WEIGHT, now, now).setFloatValues(71.5f);
        insert(DataType.TYPE_STEP_COUNT_DELTA, now - 60000, now).setIntValues(1200);
        insert(HealthDataTypes.TYPE_BLOOD_PRESSURE, now, now).setFloatValues(120f, 80f);
        insert(DataType.TYPE_ACTIVITY_SEGMENT, now - 60000, now).setIntValues(72);
        insert(DataType.TYPE_DISTANCE_DELTA, now - 60000, now).setFloatValues(2000f);

        // the app comes to the foreground: the start listener Home adds syncs Fit data a second later
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(HomeActivity_.class).setup();
        // Two seconds of main-looper time covers the one-second delay before the foreground sync
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Map<String, List<Map<String, String>>> data = server.gfitData;
        // The upload is asynchronous, so the test waits until every one of the five server keys is
        // present.
        AppFixture.waitFor(() -> data.keySet().containsAll(List.of("weight", "stepscount", "bloodpressure", "sleepanalysis", "walkingdistance")));

        String at = GoogleFitData.parseDate(data.get("weight").get(0).get("activityDate"));
        // The uploaded activity date must parse to today in yyyy-MM-dd form.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(now), at);
        assertEquals("71.5", data.get("weight").get(0).get("weight"));
        assertEquals("1200", data.get("stepscount").get(0).get("steps"));
        assertEquals("80.0", data.get("bloodpressure").get(0).get("diastolic"));
        // The 2000 recorded is expected on the server as 2.0.
        assertEquals("2.0", data.get("walkingdistance").get(0).get("walkingDistance"));
        Map<String, String> sleep = data.get("sleepanalysis").get(0);
        assertEquals("asleep", sleep.get("sleepType"));
        // The activity segment spans 60000 ms, one minute, so total_time is "1".
        assertEquals("1", sleep.get("total_time"));
        assertNotNull(sleep.get("startTime"));
    }

    @Test
    public void aNightsSleepIsSentWithItsWholeLength() throws Exception {
        BackendServer.Account server = enableFitSync("night@example.com");
        // the last sleep upload was three days ago; the night two days ago was slept from 23:00 to 07:00
        server.gfitLog.put("sleepanalysis", GoogleFitData.parseTime(System.currentTimeMillis() - 3 * 24 * 3600000L));
        Calendar night = Calendar.getInstance();
        night.add(Calendar.DAY_OF_MONTH, -2);
        night.set(Calendar.HOUR_OF_DAY, 23);
        night.set(Calendar.MINUTE, 0);
        // The segment runs 8 × 3600000 ms from 23:00, ending at 07:00 the next morning.
        insert(DataType.TYPE_ACTIVITY_SEGMENT, night.getTimeInMillis(), night.getTimeInMillis() + 8 * 3600000L).setIntValues(110);
        // what the app's start listener runs when it comes to the foreground
        GoogleFitData.googleFitSyncLog(TheApp.getApp());
        AppFixture.waitFor(() -> server.gfitData.containsKey("sleepanalysis"));
        // Eight hours is 480 minutes, so the whole night is sent even though it crosses midnight.
        assertEquals("480", server.gfitData.get("sleepanalysis").get(0).get("total_time"));
    }
}
