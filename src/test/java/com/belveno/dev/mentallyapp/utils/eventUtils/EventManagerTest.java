/*
 * Robolectric test of EventManager's AppsFlyer reporting, read back from the log. addEvent stores
 * session events in the database, and checkAndSendAFEvent logs each kind not yet sent once through
 * the tracker. sent() collects and clears the logged event names between checks.
 */
package com.belveno.dev.mentallyapp.utils.eventUtils;

import static org.junit.Assert.assertEquals;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Event;
import com.belveno.dev.mentallyapp.utils.DbHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TheApp.class)
public class EventManagerTest {

    /** Each kind of session done since login goes to AppsFlyer once, and again only when done again. */
    @Test
    public void sendsEachSessionKindOnceUntilDoneAgain() throws Exception {
        TheApp app = (TheApp) RuntimeEnvironment.getApplication();
        app.getPrefs().setCurrentUserId("u1");
        DbHelper db = app.getDbHelper();
        EventManager manager = EventManager.getInstance(app);
        EventTracker tracker = EventTracker.getInstance(app);
        manager.init();
        EventManager.addEvent(db, Event.TYPE_STRESS, 0);
        EventManager.addEvent(db, Event.TYPE_IR, 90);
        // Clears whatever setup logged, so the first check is compared on its own.
        sent();

        manager.checkAndSendAFEvent(tracker, db);
        // The IR value of 90 is reported under the 1 - 2 min label.
        assertEquals(Arrays.asList("Stress Check completed", "IR length 1 - 2 min"), sent());
        manager.checkAndSendAFEvent(tracker, db);
        // Nothing new has happened since the last check, so nothing is sent.
        assertEquals(Collections.emptyList(), sent());

        // Lets the clock move on a few milliseconds before the new event is stored.
        Thread.sleep(5);
        EventManager.addEvent(db, Event.TYPE_IR, 400);
        manager.checkAndSendAFEvent(tracker, db);
        // The value 400 maps to the more-than-5-min label, and the stress kind is not sent again.
        assertEquals(Collections.singletonList("IR length more than 5 min"), sent());
    }

    /**
     * Keeps AppsFlyer-tagged log lines that start with "event ", strips that prefix and clears the
     * log, so each call returns only what was logged since the previous one.
     */
    private static List<String> sent() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer")) {
            if (item.msg.startsWith("event ")) {
                events.add(item.msg.substring("event ".length()));
            }
        }
        ShadowLog.clear();
        return events;
    }
}
