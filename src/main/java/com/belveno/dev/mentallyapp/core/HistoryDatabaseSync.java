/*
 * Writes history records fetched from the server into the local database, with one method per
 * record type. Each method loads the local rows of its type and builds a synced row for each
 * server record. It matches that row to an existing one by server id and writes the whole batch
 * with one updateObjects call. Local rows flagged deleted or changed are written back as they are,
 * so pending local edits survive the pull. Database errors are printed and never reach the caller.
 */
package com.belveno.dev.mentallyapp.core;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.CANTest;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.result.BreatheResult;
import com.belveno.dev.mentallyapp.network.result.CANResult;
import com.belveno.dev.mentallyapp.network.result.MeditationResult;
import com.belveno.dev.mentallyapp.network.result.RelaxFocusResult;
import com.belveno.dev.mentallyapp.network.result.StressResult;
import com.belveno.dev.mentallyapp.utils.DbHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDatabaseSync {

    /**
     * Reads the rows of the given class and returns null instead of throwing when the query fails.
     */
    public static <T> List<T> getItems(DbHelper helper, Class<T> clazz){
        try {
            return helper.getAll(clazz);
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Converts server stress records into local rows marked as synced. A row whose server id
     * matches an existing local row reuses that row's id, so the write replaces it instead of
     * adding a duplicate, unless that row is marked deleted or changed.
     */
    public static void syncStressRecords(String userId, DbHelper helper, List<StressResult.StressRecords> records){
        // Null or empty input returns before any database read or write.
        if(records == null || records.size() == 0) return;
        ArrayList<Stress> stresss = new ArrayList<>();
        // getAll is called with no user condition, so the server id match below looks at local
        // rows of every user.
        List<Stress> fromDatabase = getItems(helper, Stress.class);

        for (StressResult.StressRecords record : records) {
            Stress stress = new Stress(userId);
            // Server time is in seconds. The long literal keeps the multiply in long arithmetic,
            // so 1,600,000,000 s becomes 1,600,000,000,000 ms without passing the int limit of
            // 2,147,483,647.
            stress.setDate(new Date(record.datetime * 1000L));
            stress.setStress(record.stress);
            stress.setComment(record.comment);
            stress.setSynced(true);
            stress.setServerId(record.recordId);

            // Linear scan for each record, so the cost is records times local rows. The first
            // match wins; a local row still waiting to be deleted or sent stays as it is.
            for (Stress f : fromDatabase) {
                if(f.getServerId() == stress.getServerId()){
                    stress.setId(f.getId());
                    // Keeping f also keeps its own user id, content and pending flags, and the id
                    // set just above is already its own.
                    if (f.isDeleted() || f.isChanged()) stress = f;
                    break;
                }
            }

            // Every incoming record adds exactly one entry: a new row, a refreshed row or the
            // untouched local row.
            stresss.add(stress);
        }

        try {
            // A failed batch write is only printed, so the caller carries on and HistorySync still
            // counts the page as loaded.
            helper.updateObjects(Stress.class, stresss);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching as the stress method, copying points, stress at start and end, and duration.
     */
    public static void syncRelaxRecords(String userId, DbHelper helper, List<RelaxFocusResult.RelaxFocusRecords> records) {
        if(records == null || records.size() == 0) return;
        ArrayList<Relax> relaxes = new ArrayList<>();

        List<Relax> fromDatabase = getItems(helper, Relax.class);

        for (RelaxFocusResult.RelaxFocusRecords record : records) {
            Relax relax = new Relax(userId);
            relax.setDate(new Date(record.datetime * 1000L));
            relax.setPoints(record.points);
            relax.setStressStart(record.stressStart);
            relax.setStressEnd(record.stressEnd);
            relax.setDuration(record.duration);
            relax.setSynced(true);
            relax.setServerId(record.recordId);

            for (Relax f : fromDatabase) {
                if(f.getServerId() == relax.getServerId()){
                    relax.setId(f.getId());
                    if (f.isDeleted() || f.isChanged()) relax = f;
                    break;
                }
            }

            relaxes.add(relax);
        }

        try {
            helper.updateObjects(Relax.class, relaxes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same record shape as the relax method but stores the rows as Focus.
     */
    public static void syncFocusRecords(String userId, DbHelper helper, List<RelaxFocusResult.RelaxFocusRecords> records){
        if(records == null || records.size() == 0) return;
        ArrayList<Focus> focuss = new ArrayList<>();
        List<Focus> fromDatabase = getItems(helper, Focus.class);

        for (RelaxFocusResult.RelaxFocusRecords record : records) {
            Focus focus = new Focus(userId);
            focus.setDate(new Date(record.datetime * 1000L));
            focus.setPoints(record.points);
            focus.setStressStart(record.stressStart);
            focus.setStressEnd(record.stressEnd);
            focus.setDuration(record.duration);
            focus.setSynced(true);
            focus.setServerId(record.recordId);

            for (Focus f : fromDatabase) {
                if(f.getServerId() == focus.getServerId()){
                    focus.setId(f.getId());
                    if (f.isDeleted() || f.isChanged()) focus = f;
                    break;
                }
            }
            focuss.add(focus);
        }
        try {
            helper.updateObjects(Focus.class, focuss);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Breathing records carry only a total time besides the date and ids.
     */
    public static void syncBreatheRecords(String userId, DbHelper helper, List<BreatheResult.BreatheRecord> breatheRecords) {
        if(breatheRecords == null || breatheRecords.size() == 0) return;
        ArrayList<Breathing> breathes = new ArrayList<>();
        List<Breathing> fromDatabase = getItems(helper, Breathing.class);

        for (BreatheResult.BreatheRecord record : breatheRecords) {
            Breathing breathing = new Breathing(userId);
            breathing.setDate(new Date(record.datetime * 1000L));
            breathing.setTotalTime(record.total);
            breathing.setSynced(true);
            breathing.setServerId(record.recordId);

            for (Breathing f : fromDatabase) {
                if(f.getServerId() == breathing.getServerId()){
                    breathing.setId(f.getId());
                    if (f.isDeleted() || f.isChanged()) breathing = f;
                    break;
                }
            }

            breathes.add(breathing);
        }

        try {
            helper.updateObjects(Breathing.class, breathes);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as breathing, with the rows stored as Meditation.
     */
    public static void syncMeditationRecords(String userId, DbHelper helper, List<MeditationResult.MeditationRecord> meditationRecords){
        if(meditationRecords == null || meditationRecords.size() == 0) return;
        ArrayList<Meditation> meditations = new ArrayList<>();
        List<Meditation> fromDatabase = getItems(helper, Meditation.class);

        for (MeditationResult.MeditationRecord record : meditationRecords) {
            Meditation meditation = new Meditation(userId);
            meditation.setDate(new Date(record.datetime * 1000L));
            meditation.setTotalTime(record.total);
            meditation.setSynced(true);
            meditation.setServerId(record.recordId);

            for (Meditation f : fromDatabase) {
                if(f.getServerId() == meditation.getServerId()){
                    meditation.setId(f.getId());
                    if (f.isDeleted() || f.isChanged()) meditation = f;
                    break;
                }
            }

            meditations.add(meditation);
        }

        try {
            helper.updateObjects(Meditation.class, meditations);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * CAN rows also get a display name built from the app's current user, which is read once for
     * the whole batch.
     */
    public static void syncCANRecords(String userId, DbHelper helper, List<CANResult.CANRecords> records){
        if(records == null || records.size() == 0) return;
        ArrayList<CANTest> cans = new ArrayList<>();
        List<CANTest> fromDatabase = getItems(helper, CANTest.class);
        User user = TheApp.getApp().getCurrentUser();
        for (CANResult.CANRecords record : records) {
            CANTest can = new CANTest(userId);
            // With no current user, the name is left unset.
            if(user != null)
                can.setName(user.getFirstName() + " " + user.getLastName());
            can.setDate(new Date(record.datetime * 1000L));
            can.setRatio3015(record.ratio3015);
            can.setRatioE1(record.ratioEI);
            can.setRhr(record.rhr);
            can.setSynced(true);
            can.setServerId(record.recordId);

            for (CANTest f : fromDatabase) {
                if(f.getServerId() == can.getServerId()){
                    can.setId(f.getId());
                    if (f.isDeleted() || f.isChanged()) can = f;
                    break;
                }
            }

            cans.add(can);
        }

        try {
            helper.updateObjects(CANTest.class, cans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
