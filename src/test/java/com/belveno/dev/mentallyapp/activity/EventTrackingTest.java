/*
 * Checks that a logged-in user's screen and milestone events reach the trackers' log output, and
 * that a scheduled stress-check event is sent once. The event manager and scheduler are started
 * before the relax screen opens, and the log is cleared between phases so each assertion only sees
 * lines from its own phase.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Looper;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Event;
import com.belveno.dev.mentallyapp.utils.EventScheduler;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.mixpanel.android.util.MPLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingTest {

    /**
     * Collects the message of each log line written under the tag, in order.
     */
    private static List<String> logged(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    @Test
    public void screenEventsReachTheTrackersAndTheScheduledOneGoesOnce() throws Exception {
        AppFixture.logIn("events@example.com");
        TheApp app = TheApp.getApp();
        EventManager.getInstance(app).init();
        EventScheduler.startScheduler(app.getAlarmManager());

        // Mixpanel only logs the messages it sends at verbose level, and the first wait depends on
        // that output.
        MPLog.setLevel(MPLog.VERBOSE);
        RelaxActivity_ relax = Robolectric.buildActivity(RelaxActivity_.class).setup().get();
        AppFixture.waitFor(() -> logged("MixpanelAPI.Messages").stream().anyMatch(m -> m.contains("\"IR - Screen opened\"")));
        ShadowLog.clear();
        // Five calls with 295 to 299 seconds passed yield exactly one AppsFlyer event and one
        // conversion line.
        for (relax.passedTimeInSec = 295; relax.passedTimeInSec < 300; relax.passedTimeInSec++) relax.trackBioDuration();
        assertEquals(List.of("event Completed 5 minutes of relaxation"), logged("AppsFlyer"));
        assertEquals(1, logged("AdWordsConversion").size());

        EventManager.addEvent(app.getDbHelper(), Event.TYPE_STRESS, 0);
        Thread.sleep(5);
        ShadowLog.clear();
        AlarmManager alarms = app.getAlarmManager();
        // The next scheduled alarm is fired twice, with the main looper idled after each, yet the
        // stress-check event is logged only once.
        for (int week = 0; week < 2; week++) {
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("event Stress Check completed"), logged("AppsFlyer"));
    }
}
