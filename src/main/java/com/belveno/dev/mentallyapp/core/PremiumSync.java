/*
 * Synchronizes premium state with the server on a background AsyncTask. Spent trial counts are
 * posted first. Unless sendOnly is set, the premium status and per-exercise available counts are
 * then fetched into the app's prefs, and the user's per-test availability flags are saved to the
 * database. The three steps share sessionId, the User and the app's prefs, and run in that order
 * inside one task. A SyncException from the first two steps ends the task and reaches the
 * callback; the last step catches its own failures, so it never fails the sync.
 */
package com.belveno.dev.mentallyapp.core;

import android.os.AsyncTask;
import android.util.Log;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.PurchaseInfo;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.AccountPremiumResult;
import com.belveno.dev.mentallyapp.network.result.AvailableTestsResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSync extends Sync {

    private String sessionId;
    private User user;
    private TheApp app;

    public PremiumSync(TheApp app, User user, String sessionId, boolean sendOnly) {
        super(sendOnly);
        this.user = user;
        this.sessionId = sessionId;
        this.app = app;
    }

    @Override
    public void sync(SyncCallback callback) {
        new SyncTask(callback) {

            @Override
            protected SyncException doInBackground(Void... voids) {
                long start = System.currentTimeMillis();
                try {
                    // Both branches post trial counts first, so spent counts are sent before new
                    // available counts are requested; sendOnly stops after that upload.
                    if (sendOnly) {
                        sendTrialTestInfo();
                    } else {
                        sendTrialTestInfo();
                        updatePremiumAccess();
                        updateAvailableTests();
                    }
                } catch (SyncException e) {
                    // Returning the exception instead of throwing it lets SyncTask hand it to
                    // callback.error, and skips the remaining steps.
                    return e;
                }

                long finish = System.currentTimeMillis();
                Log.d("SYNCMANAGER", "premium sync, ms: " + "Corvin " + (finish - start));
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a stored purchase only when package name, product id and token are all present;
     * otherwise it just asks for the current status. Either call yields the same
     * AccountPremiumResult fields.
     */
    private void updatePremiumAccess() throws SyncException {
        AccountPremiumResult res = null;
        PurchaseInfo info = app.getPrefs().getPurchaseInfo();
        if (info != null && info.getPackageName() != null
                && info.getProductId() != null && info.getToken() != null) {
            res = new WebService().postPremiumInfo(sessionId,
                    info.getPackageName(), info.getProductId(), info.getToken());
        } else {
            res = new WebService().getPremiumInfo(sessionId);
        }

        // checkRes throws on a null or failed response, so this block runs only on success.
        // Purchase info is cleared only here, so a purchase whose upload fails is posted again on
        // the next sync.
        if (checkRes(res)) {
            app.getPrefs().clearPurchaseInfo();
            PremiumInfo pi = app.getPrefs().getPremiumInfo();
            pi.setPremium(res.isPremiumAccess(), res.getSubscriptionEnd().getTime());
            pi.setAvailableRelaxCount(res.getAvailableRelaxCount());
            pi.setAvailableFocusCount(res.getAvailableFocusCount());
            pi.setAvailableBreathingCount(res.getAvailableBreathingCount());
            pi.setAvailableMeditationCount(res.getAvailableMeditationCount());
            app.getPrefs().setPremiumInfo(pi);
        }
    }

    private void sendTrialTestInfo() throws SyncException {
        PremiumInfo pi = app.getPrefs().getPremiumInfo();
        // Nothing is posted until PremiumInfo reports isInit(); after that, all four spent counts
        // are sent on every sync.
        if (pi.isInit()) {
            SimpleResult res = new WebService().postAvailableCounts(sessionId,
                    pi.getSpentRelaxCount(), pi.getSpentFocusCount(),
                    pi.getSpentBreathingCount(), pi.getSpentMeditationCount());

            // The boolean is ignored; only the exception from a missing or failed response matters
            // here.
            checkRes(res);
        }
    }

    /**
     * Availability is fetched twice: once as a typed AvailableTestsResult and once as raw JSON
     * text. Each JSON flag wins when it is "1" or "0", and any other value falls back to the typed
     * result. For example, stressCheckAvailable "1" sets true even if res says false, while "2"
     * uses res.isStressCheckAvailable().
     */
    private void updateAvailableTests() {
        AvailableTestsResult res = new WebService().getAccountTests(sessionId);
        String response = new WebService().getAccountTestsNew(sessionId);

        try {
            // A null or failed res makes checkRes throw, and the outer catch only prints it, so
            // nothing changes and the sync still completes. A null raw response skips both the
            // flag update and the database write.
            if (checkRes(res)) {
                if (response != null) {
                    try {
                        Log.e("updateAvailableTests", response);
                        // getString throws JSONException for a missing key. Earlier flags then
                        // stay set on user, later ones keep their old values, and the database
                        // write below still runs.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("stressCheckAvailable").equals("1"))
                            user.setStressCheckAvailable(true);
                        else if (jsonObject.getString("stressCheckAvailable").equals("0"))
                            user.setStressCheckAvailable(false);
                        else
                            user.setStressCheckAvailable(res.isStressCheckAvailable());

                        if (jsonObject.getString("relaxAvailable").equals("1"))
                            user.setRelaxAvailable(true);
                        else if (jsonObject.getString("relaxAvailable").equals("0"))
                            user.setRelaxAvailable(false);
                        else
                            user.setRelaxAvailable(res.isRelaxAvailable());

                        if (jsonObject.getString("focusAvailable").equals("1"))
                            user.setFocusAvailable(true);
                        else if (jsonObject.getString("focusAvailable").equals("0"))
                            user.setFocusAvailable(false);
                        else
                            user.setFocusAvailable(res.isFocusAvailable());

                        if (jsonObject.getString("breathingAvailable").equals("1"))
                            user.setBreathingAvailable(true);
                        else if (jsonObject.getString("breathingAvailable").equals("0"))
                            user.setBreathingAvailable(false);
                        else
                            user.setBreathingAvailable(res.isBreathingAvailable());

                        if (jsonObject.getString("meditationAvailable").equals("1"))
                            user.setMeditationAvailable(true);
                        else if (jsonObject.getString("meditationAvailable").equals("0"))
                            user.setMeditationAvailable(false);
                        else
                            user.setMeditationAvailable(res.isMeditationAvailable());

                        if (jsonObject.getString("canAvailable").equals("1"))
                            user.setCanAvailable(true);
                        else if (jsonObject.getString("canAvailable").equals("0"))
                            user.setCanAvailable(false);
                        else
                            user.setCanAvailable(res.isCanAvailable());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        TheApp.getApp().getDbHelper().updateObject(User.class, user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }
}
