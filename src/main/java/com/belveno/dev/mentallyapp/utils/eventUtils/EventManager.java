package com.belveno.dev.mentallyapp.utils.eventUtils;

import android.content.Context;
import android.util.Log;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.AfEventStatus;
import com.belveno.dev.mentallyapp.model.Event;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Logs stress checks and relax sessions of the logged-in user and, on each scheduler run
 * (EventScheduler), sends one AppsFlyer event per kind of session done since login that has not
 * been sent since it was done.
 */
public class EventManager {
    private static final String TAG = EventManager.class.getSimpleName();

    private static EventManager instance;

    private final Prefs prefs;

    private EventManager(Context context) {
        prefs = new Prefs(context.getApplicationContext().getSharedPreferences(Prefs.PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context);
        }
        return instance;
    }

    /**
     * Starts a new tracking period at login.
     */
    public void init() {
        prefs.setLoginDate(new Date());
        prefs.setEventLastDate(new AfEventStatus());
    }

    /**
     * @param type     Event.TYPE_STRESS or Event.TYPE_IR
     * @param duration session length in seconds
     */
    public static void addEvent(DbHelper dbHelper, int type, long duration) {
        try {
            dbHelper.createOrUpdate(new Event(type, (int) duration, TheApp.getApp().getPrefs().getCurrentUserId()));
        } catch (SQLException e) {
            Log.e(TAG, "Event not saved", e);
        }
    }

    public void checkAndSendAFEvent(EventTracker tracker, DbHelper dbHelper) {
        Date now = new Date();
        List<Event> events;
        try {
            events = dbHelper.getEvents(prefs.getLoginDate(), now, Event.class, prefs.getCurrentUserId());
        } catch (SQLException e) {
            Log.e(TAG, "Events not read", e);
            return;
        }
        AfEventStatus status = prefs.getEventLastDate();
        // IR buckets in seconds, as the relax result screen counts them
        if (doneSince(events, Event.TYPE_STRESS, -1, Integer.MAX_VALUE, status.getStressCheck())) {
            tracker.afTrack("Stress Check completed");
            status.setStressCheck(now);
        }
        if (doneSince(events, Event.TYPE_IR, 60, 120, status.getIRMore1Less2Min())) {
            tracker.afTrack("IR length 1 - 2 min");
            status.setIRMore1Less2Min(now);
        }
        if (doneSince(events, Event.TYPE_IR, 120, 180, status.getIRMore2Less3Min())) {
            tracker.afTrack("IR length 2 - 3 min");
            status.setIRMore2Less3Min(now);
        }
        if (doneSince(events, Event.TYPE_IR, 180, 300, status.getIRMore3Less5Min())) {
            tracker.afTrack("IR length 3 - 5 min");
            status.setIRMore3Less5Min(now);
        }
        if (doneSince(events, Event.TYPE_IR, 300, Integer.MAX_VALUE, status.getIRMore5Min())) {
            tracker.afTrack("IR length more than 5 min");
            status.setIRMore5Min(now);
        }
        prefs.setEventLastDate(status);
    }

    /**
     * Whether an event of the type with minDuration < duration <= maxDuration happened after
     * lastSent.
     */
    private static boolean doneSince(List<Event> events, int type, int minDuration, int maxDuration, Date lastSent) {
        for (Event e : events) {
            if (e.getEventType() == type && e.getDuration() > minDuration && e.getDuration() <= maxDuration
                    && e.getDate().after(lastSent)) {
                return true;
            }
        }
        return false;
    }
}
