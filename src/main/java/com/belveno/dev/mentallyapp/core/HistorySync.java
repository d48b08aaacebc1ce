/*
 * Runs a two-way history sync on a background AsyncTask. When not send-only, it first pulls each
 * history type from the server page by page, storing rows through HistoryDatabaseSync and
 * recording a pull time per type in Prefs. It then posts unsynced local rows, sends deletions and
 * removes those rows locally, and finally posts edited rows. Prefs supplies the current user and
 * session, DbHelper handles all row access, and a fresh WebService serves each request.
 */
package com.belveno.dev.mentallyapp.core;

import android.os.AsyncTask;
import android.util.Log;

import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.model.Breathing;
import com.belveno.dev.mentallyapp.model.CANTest;
import com.belveno.dev.mentallyapp.model.Focus;
import com.belveno.dev.mentallyapp.model.Meditation;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.BreatheResult;
import com.belveno.dev.mentallyapp.network.result.CANResult;
import com.belveno.dev.mentallyapp.network.result.HistoryPostResult;
import com.belveno.dev.mentallyapp.network.result.MeditationResult;
import com.belveno.dev.mentallyapp.network.result.RecordsResult;
import com.belveno.dev.mentallyapp.network.result.RelaxFocusResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.network.result.StressResult;
import com.belveno.dev.mentallyapp.utils.Constants.HistoryType;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.Prefs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistorySync extends Sync {

    private Prefs prefs;
    private DbHelper helper;

    /**
     * sendOnly is passed to Sync and, when true, skips the pull from the server.
     */
    public HistorySync(Prefs prefs, DbHelper helper, boolean sendOnly){
        super(sendOnly);
        this.helper = helper;
        this.prefs = prefs;
    }

    /**
     * Steps run in a fixed order, so server data is merged before local changes are pushed. The
     * first exception ends the run and is returned instead of thrown.
     */
    @Override
    public void sync(SyncCallback callback) {
        SyncTask syncTask = new SyncTask(callback) {
            @Override
            protected SyncException doInBackground(Void... voids) {
                long time = System.currentTimeMillis();
                try {
                    if(!sendOnly){
                        loadHistory();
                    }
                    syncOfflineHistory();
                    syncDeletedRecords();
                    syncChangedRecords();
                } catch (SQLException e) {
                    e.printStackTrace();
                    return new SyncException();
                } catch (SyncException e){
                    return e;
                }
                Log.d("SYNCMANAGER", "history sync, ms: "+(System.currentTimeMillis() - time));
                // Null is returned only when every step finished without an exception.
                return null;
            }
        };
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting on the serial default executor.
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Types are pulled one after another, each from its own stored time. If one throws, the later
     * types are not fetched in this run.
     */
    private void loadHistory() throws SyncException {
        int lastUpdate = prefs.getHistoryLastUpdate(HistoryType.STRESS);
        getHistory(HistoryType.STRESS, lastUpdate);

        lastUpdate = prefs.getHistoryLastUpdate(HistoryType.RELAX);
        getHistory(HistoryType.RELAX, lastUpdate);

        lastUpdate = prefs.getHistoryLastUpdate(HistoryType.FOCUS);
        getHistory(HistoryType.FOCUS, lastUpdate);

        lastUpdate = prefs.getHistoryLastUpdate(HistoryType.BREATHE);
        getHistory(HistoryType.BREATHE, lastUpdate);

        lastUpdate = prefs.getHistoryLastUpdate(HistoryType.MEDITATION);
        getHistory(HistoryType.MEDITATION, lastUpdate);

        lastUpdate = prefs.getHistoryLastUpdate(HistoryType.CAN);
        getHistory(HistoryType.CAN, lastUpdate);
    }

    /**
     * Appends rows of all six types that match the same conditions. The map is read at each call,
     * so callers may change it between calls.
     */
    private void fillRecords(List<Synchronizable> items, HashMap<String, Object> conditions) throws SQLException {
        items.addAll(helper.query(Stress.class, conditions));
        items.addAll(helper.query(Relax.class, conditions));
        items.addAll(helper.query(Focus.class, conditions));
        items.addAll(helper.query(Breathing.class, conditions));
        items.addAll(helper.query(Meditation.class, conditions));
        items.addAll(helper.query(CANTest.class, conditions));
    }

    private void syncOfflineHistory() throws SQLException, SyncException {
        List<Synchronizable> items = new ArrayList<>();

        // Selects rows not yet on the server and not flagged deleted. It does this first for the
        // current user and then, after changing the user id in the same map, for the guest id.
        HashMap<String, Object> where = DbHelper.where("isSynced", false);
        where.put("recordDeleted", false);
        where.put("userId", prefs.getCurrentUserId());

        fillRecords(items, where);
        where.put("userId", "guest_user_id");
        fillRecords(items, where);
        // Each row is posted on its own. If the check fails without throwing, the row stays
        // unsynced and is sent again on a later run.
        for (Synchronizable item : items) {
            WebService webService = new WebService();
            HistoryPostResult res = webService.postHistoryItem(item);
            if (checkRes(res)) {
                item.setSynced(true);
                item.setServerId(res.getRecordId());
                // Setting the current user id moves guest rows to the signed-in account once they
                // reach the server.
                item.setUserId(prefs.getCurrentUserId());

                helper.updateObject(item.getClazz(), item);
            }
        }
    }

    private void syncDeletedRecords() throws SQLException, SyncException {
        List<Synchronizable> items = new ArrayList<>();
        List<Synchronizable> deleted = new ArrayList<>();

        HashMap<String, Object> where = DbHelper.where("recordDeleted", true);
        where.put("userId", prefs.getCurrentUserId());
        fillRecords(items, where);
        where.put("userId", "guest_user_id");
        fillRecords(items, where);
        // Rows that reached the server must be deleted there first, while rows never synced are
        // only removed locally.
        for (Synchronizable item : items) {
            if(item.isSynced()){
                WebService webService = new WebService();
                if(checkRes(webService.deleteHistoryItem(item, prefs.getSessionId()))){
                    deleted.add(item);
                }
            }else {
                deleted.add(item);
            }
        }
        // Local deletes happen after all server calls, and a row whose server delete failed keeps
        // its flag for the next run.
        for (Synchronizable synchronizable : deleted) {
            helper.deleteById(synchronizable.getClazz(), synchronizable.getId());
        }
    }

    private void syncChangedRecords() throws SQLException, SyncException {
        List<Synchronizable> items = new ArrayList<>();

        HashMap<String, Object> where = DbHelper.where("recordChanged", true);
        where.put("recordDeleted", false);
        where.put("isSynced", true);
        where.put("userId", prefs.getCurrentUserId());

        // Only Stress rows of the current user are queried here, so edits to other types or to
        // guest rows are not sent by this step.
        items.addAll(helper.query(Stress.class, where));

        for (Synchronizable item : items) {
            WebService webService = new WebService();
            HistoryPostResult res = webService.postHistoryItem(item);
            if(checkRes(res)){
                // The change flag is cleared only after the server accepts the post.
                item.setChanged(false);
                helper.updateObject(item.getClazz(), item);
            }

        }
    }

    private void getHistory(HistoryType type, int lastUpdate) throws SyncException {
        // A stored time of 0 triggers a full download. Synced rows of this type for the current
        // user are deleted first, while unsynced rows are kept for upload.
        if(lastUpdate == 0){
            HashMap<String, Object> where = DbHelper.where("isSynced", true);
            where.put("userId", prefs.getCurrentUserId());
            try {
                helper.queryDelete(getClassByType(type), where);
            } catch (SQLException e) {
                // A failed delete is only printed, and the download still proceeds.
                e.printStackTrace();
            }
        }
        WebService webService;
        RecordsResult res;
        webService = new WebService();
        res = webService.getHistory(type, prefs.getSessionId(), null, lastUpdate);
        if(checkRes(res)){
            // Page 1 has already been fetched; its page count drives the requests for pages 2
            // through the last one. A failed page is skipped in this run.
            int pages = startSync(res, type);
            boolean allPagesLoaded = true;
            for (int i = 2; i <= pages; i++) {
                webService = new WebService();
                res = webService.getHistory(type, prefs.getSessionId(), i, lastUpdate);
                if(checkRes(res)){
                    startSync(res, type);
                } else {
                    allPagesLoaded = false;
                }
            }

            // The timestamp is stored in seconds only when every page succeeded, so a later pull
            // fetches the same range again if any page failed.
            if (allPagesLoaded) {
                // Stores whole seconds, for example 1,700,000,000,123 ms becomes 1,700,000,000.
                int time = (int) (new Date().getTime() / 1000);
                prefs.setHistoryLastUpdate(type, time);
            }
        }
    }

    /**
     * Maps a type to its table class for the full-download delete; any type not listed falls back
     * to Relax.
     */
    private Class getClassByType(HistoryType type){
        switch (type){
            case RELAX:
                return Relax.class;
            case FOCUS:
                return Focus.class;
            case BREATHE:
                return Breathing.class;
            case MEDITATION:
                return Meditation.class;
            case STRESS:
                return Stress.class;
            case CAN:
                return CANTest.class;
            default:
                return Relax.class;
        }
    }

    /**
     * Casts the result to the class for the given type, so the result must match that type or the
     * cast throws. It returns the page count, or 0 for an unlisted type, which stops further page
     * requests.
     */
    private int startSync(SimpleResult res, HistoryType type){
        int pages = 0;
        switch (type){
            case RELAX: {
                HistoryDatabaseSync.syncRelaxRecords(prefs.getCurrentUserId(), helper, ((RelaxFocusResult) res).getRecords());
                pages = ((RelaxFocusResult) res).getPagesCount();
                break;
            }
            case FOCUS: {
                HistoryDatabaseSync.syncFocusRecords(prefs.getCurrentUserId(), helper, ((RelaxFocusResult) res).getRecords());
                pages = ((RelaxFocusResult) res).getPagesCount();
                break;
            }
            case BREATHE: {
                HistoryDatabaseSync.syncBreatheRecords(prefs.getCurrentUserId(), helper, ((BreatheResult) res).getRecords());
                pages = ((BreatheResult) res).getPagesCount();
                break;
            }
            case MEDITATION: {
                HistoryDatabaseSync.syncMeditationRecords(prefs.getCurrentUserId(), helper, ((MeditationResult) res).getRecords());
                pages = ((MeditationResult) res).getPagesCount();
                break;
            }
            case STRESS: {
                HistoryDatabaseSync.syncStressRecords(prefs.getCurrentUserId(), helper, ((StressResult) res).getRecords());
                pages = ((StressResult) res).getPagesCount();
                break;
            }
            case CAN: {
                HistoryDatabaseSync.syncCANRecords(prefs.getCurrentUserId(), helper, ((CANResult) res).getRecords());
                pages = ((CANResult) res).getPagesCount();
                break;
            }
        }
        return pages;
    }
}
