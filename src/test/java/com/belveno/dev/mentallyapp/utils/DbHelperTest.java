/*
 * Robolectric tests of DbHelper on the app's database. The first test stores records of five
 * history types for two users, then checks the date-range, filter-map, latest-value, ordered and
 * by-id queries. The second saves a user and a stress row, sets the stored schema version back to
 * 3 and opens a new DbHelper, so that opening it runs the upgrade. DbHelper.where builds a filter
 * map, and further put calls on it add more equality conditions.
 */
package com.belveno.dev.mentallyapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Audio;
import com.belveno.dev.mentallyapp.model.BaseHistoryRecord;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.User;


import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private static final String ME = "me@test.example";

    @Test
    public void storesAndReadsBackEachRecordType() throws Exception {
        DbHelper db = TheApp.getApp().getDbHelper();
        Date now = new Date();
        // The L keeps the product in long: 365 * 24 * 3600 * 1000 = 31,536,000,000, which is past
        // the int range.
        Date lastYear = new Date(now.getTime() - 365L * 24 * 3600 * 1000);

        for (Class<? extends BaseHistoryRecord> c : Arrays.asList(Stress.class, Relax.class, Focus.class,
                Breathing.class, Meditation.class)) {
            BaseHistoryRecord kept = record(c, ME, now);
            BaseHistoryRecord deleted = record(c, ME, now);
            deleted.setDeleted(true);
            BaseHistoryRecord old = record(c, ME, lastYear);
            // Four rows per type: the one to find, a deleted one, one dated a year back and one
            // for another user.
            for (BaseHistoryRecord r : Arrays.asList(kept, deleted, old, record(c, "other", now))) {
                db.updateObject(r.getClazz(), r);
            }
            // Saved a second time as synced, which drops it out of the unsynced filter below.
            old.setSynced(true);
            db.updateObject(old.getClazz(), old);

            List<? extends BaseHistoryRecord> month = db.getObjectsByDate(ME,
                    CalendarUtils.getStartOfMonth(now), CalendarUtils.getEndOfMonth(now), c);
            // Only the kept row comes back: the deleted row shares the month but is left out, the
            // old row lies outside the month and the other user's row does not match ME.
            assertEquals(1, month.size());
            assertEquals(kept.getId(), month.get(0).getId());

            HashMap<String, Object> unsynced = DbHelper.where("isSynced", false);
            unsynced.put("recordDeleted", false);
            unsynced.put("userId", ME);
            // The combined filters again leave only the kept row, since old is synced and the
            // others fail recordDeleted or userId.
            assertEquals(kept.getId(), db.queryFirst(c, unsynced).getId());
            assertEquals(1, db.query(c, unsynced).size());
        }

        Stress stress = new Stress(ME);
        // One second after every row above, so this stress record is the latest.
        stress.setDate(new Date(now.getTime() + 1000));
        stress.setStress(42);
        stress.setComment("calm");
        db.updateObject(Stress.class, stress);
        assertEquals("calm", db.getLastValue(Stress.class).getComment());

        // b.mp3 goes in first, so only the ascending order can bring a.mp3 to the front.
        for (String name : Arrays.asList("b.mp3", "a.mp3")) {
            Audio audio = new Audio();
            audio.setFileName(name);
            audio.setSelected(name.startsWith("a"));
            db.updateObject(Audio.class, audio);
        }
        assertEquals("a.mp3", db.getAllOrdered(Audio.class, Audio.COL_FILE_NAME, true).get(0).getFileName());
        assertEquals("a.mp3", db.queryFirst(Audio.class, DbHelper.where(Audio.COL_SELECTED, true)).getFileName());

        User user = new User();
        user.setEmail(ME);
        db.updateObject(User.class, user);
        assertNotNull(db.getById(User.class, ME));
    }

    @Test
    public void upgradeRebuildsHistoryTablesAndKeepsUsers() throws Exception {
        TheApp app = TheApp.getApp();
        app.getPrefs().setIsLogged(true);
        DbHelper db = new DbHelper(app);
        User user = new User();
        user.setEmail(ME);
        db.updateObject(User.class, user);
        db.updateObject(Stress.class, record(Stress.class, ME, new Date()));
        // Writing version 3 into the database makes the next DbHelper open see an older schema and
        // upgrade it.
        db.getWritableDatabase().setVersion(3);
        db.close();

        DbHelper upgraded = new DbHelper(app);
        // History rows do not survive the upgrade, while the user does.
        assertTrue(upgraded.getAll(Stress.class).isEmpty());
        assertNotNull(upgraded.getById(User.class, ME));
        upgraded.updateObject(Stress.class, record(Stress.class, ME, new Date()));
        assertEquals(1, upgraded.getAll(Stress.class).size());
        // The upgrade also raises TheApp's updated flag.
        assertTrue(TheApp.isDbUpdated());
    }

    /**
     * Reflection requires each record class to have a public constructor taking the user id and a
     * public setDate(Date).
     */
    private static <T extends BaseHistoryRecord> T record(Class<T> c, String userId, Date date) throws Exception {
        T r = c.getConstructor(String.class).newInstance(userId);
        c.getMethod("setDate", Date.class).invoke(r, date);
        return r;
    }
}
